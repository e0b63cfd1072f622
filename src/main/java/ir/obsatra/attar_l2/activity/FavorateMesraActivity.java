/*
 * Lists favourite Mesra items in a RecyclerView filled from
 * GlobalVariable.ROOT_Application.getFavMesra, in one of two orders that the two order buttons
 * select through changeOrder. onCreate reads the book id from the intent and records it in
 * GlobalVariable.SBID_LAST. It then builds the list with item spacing and a fall-down layout
 * animation, and runs the same header, background, toolbar and search setup as FavorateActivity.
 * As on that screen, onResume compares stored settings with the globals and redraws only what
 * changed, including font size and type, which rebind the list. The hide-keyboard button scrolls
 * the list to the number typed in the search field.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageSwitcher;

import com.nineoldandroids.mygs.FontUtil;
import com.nineoldandroids.mygs.MainGlobalVariable;

import ir.obsatra.attar_l2.BaseActivity;
import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.adapter.FavorateSimpleMesraAdapter;
import ir.obsatra.attar_l2.buying.AnimationItem;
import ir.obsatra.attar_l2.buying.ItemOffsetDecoration;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.toolbar.ToolbarMenu;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class FavorateMesraActivity extends BaseActivity implements GlobalMenuListener {
    private int headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
    private int backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
    /**
     * The font copies come from MainGlobalVariable rather than GlobalVariable, and a change to
     * either one makes onResume rebind the whole list.
     */
    private int fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
    private int fontType = MainGlobalVariable.SELECTED_FONT_TYPE;
    private int lightAlpha = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
    private int darkAlpha = GlobalVariable.BACKGROUND_ALPHA_DARK;
    RecyclerView recyclerView;
    String sectionName;
    int bookId;
    Button firstOrderButton;
    Button secondOrderButton;
    /**
     * This is the order last loaded into the list, 0 or 1 as sent by FirstOrderListener and
     * SecondOrderListener; it starts at 0, the order onCreate loads.
     */
    int currentOrder = 0;

    List<Mesra> mesras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.favore_mesra_layout);

        firstOrderButton = (Button) findViewById(R.id.first_order_button);
        secondOrderButton = (Button) findViewById(R.id.second_order_button);

        FontUtil.getInstance().setSmallFont(firstOrderButton, secondOrderButton);

        firstOrderButton.setOnClickListener(new FirstOrderListener(FavorateMesraActivity.this));
        secondOrderButton.setOnClickListener(new SecondOrderListener(FavorateMesraActivity.this));

        ImageSwitcher header = (ImageSwitcher) findViewById(R.id.header_switcher);
        header.setFactory(new MesraViewFactory(FavorateMesraActivity.this));

        applyAlpha();

        // Without an intent the last book id is reused; with one, a missing "bid" extra also falls
        // back to SBID_LAST, and the value read is written back to SBID_LAST.
        if (getIntent() != null) {
            bookId = getIntent()
                    .getIntExtra("bid", GlobalVariable.SBID_LAST);
            GlobalVariable.SBID_LAST = bookId;
            sectionName = getIntent().getStringExtra("sname");
        } else {
            bookId = GlobalVariable.SBID_LAST;
        }


        recyclerView = (RecyclerView) findViewById(R.id.item_list_view);


        // This sets sectionName to the favourites string resource, replacing any value read from
        // the "sname" extra above.
        sectionName = getString(R.string.favore_section);

        // Order 0 is loaded first to match the initial currentOrder.
        mesras = GlobalVariable.ROOT_Application.getFavMesra(0);

        FavorateSimpleMesraAdapter adapter = new FavorateSimpleMesraAdapter(mesras);
        recyclerView.setAdapter(adapter);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size, so
        // it can skip relaying out the container.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The gap between items comes from the item_spacing dimension.
        recyclerView.addItemDecoration(new
                ItemOffsetDecoration(getResources().getDimensionPixelOffset(R.dimen.item_spacing)));
        // set layout animation
        AnimationItem item = new AnimationItem("Fall down", R.anim.layout_animation_fall_down);
        // Only the resource id of the AnimationItem is used; its label is not read here.
        LayoutAnimationController animation = MyAnimationUtils.loadLayoutAnimation(recyclerView.getContext(), item.getResourceId());


        recyclerView.setLayoutAnimation(animation);
        // scheduleLayoutAnimation makes the fall-down animation play on the next layout pass, when
        // the first rows appear.
        recyclerView.scheduleLayoutAnimation();


        // The toolbar menu is set up for this book id, unlike FavorateActivity, which passes -1.
        ToolbarMenu.getInstance(FavorateMesraActivity.this).setupmainmenu(bookId);

        initAnimations(FavorateMesraActivity.this);
        bindViews();
        inflateResultViews(FavorateMesraActivity.this);

        changeHeader();
        changeBackground();

        View toogle = toggleButton.get();
        if (toogle != null)
            MyAnimationUtils.OpenAnimateView(toogle, 1700);

        mSearchOptionOnClick();

    }


    @Override
    protected void onResume() {
        super.onResume();

        if (backgroundPosition != GlobalVariable.BACKGROUND_CURENT_POSITION) {
            backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
            changeBackground();
        }

        // A change to either font value only calls notifyDataSetChanged, which redraws every row;
        // the list data itself stays the same.
        if (fontSize != MainGlobalVariable.SELECTED_FONT_SIZE || fontType != MainGlobalVariable.SELECTED_FONT_TYPE) {
            fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
            fontType = MainGlobalVariable.SELECTED_FONT_TYPE;

            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (headerPosition != GlobalVariable.HEADER_CURENT_POSITION) {
            headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
            changeHeader();
        }
        if (lightAlpha != GlobalVariable.BACKGROUND_ALPHA_LIGHT || darkAlpha != GlobalVariable.BACKGROUND_ALPHA_DARK) {
            lightAlpha = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
            darkAlpha = GlobalVariable.BACKGROUND_ALPHA_DARK;
            applyAlpha();
        }

    }

    @Override
    public void shareMesra() {

    }

    /**
     * The list reloads only when the order differs, so pressing the active button again leaves the
     * list as it is. For example, with currentOrder 0 and type 1, it loads getFavMesra(1), stores
     * 1 and installs a new adapter around the new list.
     */
    public void changeOrder(int type) {
        if (currentOrder != type) {
            mesras = GlobalVariable.ROOT_Application.getFavMesra(type);
            currentOrder = type;
            FavorateSimpleMesraAdapter adapter = new FavorateSimpleMesraAdapter(mesras);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void changeFont() {
        startActivityForResult(new Intent(this, FontPopUpActivity.class), GlobalVariable.changeFontRequestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GlobalVariable.changeSeartchModeRequestCode) {
                performSearch();
            } else if (requestCode == GlobalVariable.changeFontRequestCode) {
                recyclerView.getAdapter().notifyDataSetChanged();
            } else if (requestCode == GlobalVariable.changeBrightnessRequestCode) {
                applyAlpha();
            } else if (requestCode == GlobalVariable.callConfigRequestCode
                    /* MORE SETTING POPUP */) {

                // The flags are checked in the order font, light, header, background, and each
                // branch returns, so only the first true flag is handled even if the popup set
                // several.
                boolean yes = data.getBooleanExtra("fontChange",
                        false);
                if (yes) {

                    recyclerView.getAdapter().notifyDataSetChanged();
                    return;
                }
                yes = data.getBooleanExtra("lightChange",
                        false);
                if (yes) {

                    SharedPriferencesHelper.getInstance()
                            .saveChanges(GlobalVariable.LIGHT_CHANGE);
                    applyAlpha();
                    return;
                }
                yes = data.getBooleanExtra("headerChange",
                        false);
                if (yes) {
                    SharedPriferencesHelper.getInstance()
                            .saveChanges(GlobalVariable.IMAGE_CHANGE);
                    applyAlpha();
                    return;
                }
                yes = data.getBooleanExtra("backgroundChange",
                        false);
                if (yes) {
                    SharedPriferencesHelper.getInstance()
                            .saveChanges(GlobalVariable.IMAGE_CHANGE);
                    changeBackground();
                    return;
                }

            }

        }
    }

    @Override
    public void changeBrightness() {
        startActivityForResult(new Intent(this, AdjusPopup.class), GlobalVariable.changeBrightnessRequestCode);
    }

    @Override
    public boolean togglefavor() {
        return false;
    }

    @Override
    public void changeConfig() {
        startActivityForResult(new Intent(this, ConfigPopup.class), GlobalVariable.callConfigRequestCode);
    }


    public void mSearchOptionOnClick() {
        View leftSearchButton = searchBarLayout.get();
        if (leftSearchButton != null)
            leftSearchButton
                    .setOnClickListener(new MesraSearchOptionListener(FavorateMesraActivity.this));
        View hidebutton = hideButton.get();
        if (hidebutton == null) {
            hidebutton = findViewById(R.id.hideKeyBoard);
            hideButton = new WeakReference<View>(hidebutton);
        }
        hidebutton.setOnClickListener(new MesraScrollListener(FavorateMesraActivity.this));

    }

    @SuppressWarnings("deprecation")
    private void applyAlpha() {

        View parent = findViewById(R.id.parent_view);
        applySurfaceBackground(parent);

    }

    @Override
    public void changeBackground() {
        changeBackground(findViewById(R.id.fragment_holder));
    }

    @Override
    public void changeHeader() {
        ImageSwitcher header = (ImageSwitcher) findViewById(R.id.header_switcher);
        header.postDelayed(new MesraHeaderUpdater(FavorateMesraActivity.this, header), 100);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void ScrollToLine() {
        // If the weak reference was cleared, the search field is looked up again and rewrapped.
        EditText editText = searchEditText.get();
        if (editText == null) {
            editText = (EditText) findViewById(R.id.searchTextView);
            searchEditText = new WeakReference<EditText>(editText);
        }
        // Empty or non-numeric input leaves pos at 0, the top of the list. Values past the last
        // position are capped; for example, "250" with 120 items gives 119.
        String text = editText.getText().toString().trim();

        int pos = 0;
        try {
            pos = Integer.valueOf(text);
        } catch (NumberFormatException e1) {
        }

        // With an empty adapter, size is 0, so any non-negative parsed position becomes -1 in the
        // check below.
        int size = recyclerView.getAdapter().getItemCount();

        if (pos >= size) {
            pos = size - 1;
        }


        Handler mHandler = new Handler();
        // The scroll is delayed 200 ms through a Handler on the calling thread's looper;
        // SmoothScrollRunnable performs it and reports any exception.
        mHandler.postDelayed(new SmoothScrollRunnable(FavorateMesraActivity.this, pos), 200);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // bid and sname are stored under the same keys as the launch extras.
        outState.putInt("bid", bookId);
        outState.putString("sname", sectionName);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // bookId becomes 0 and sectionName null if the bundle lacks their keys.
        sectionName = savedInstanceState.getString("sname");
        bookId = savedInstanceState.getInt("bid");
        super.onRestoreInstanceState(savedInstanceState);
    }


}
