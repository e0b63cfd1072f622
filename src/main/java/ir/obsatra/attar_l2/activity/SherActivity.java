/*
 * Shows a scrollable list of poems chosen by an id from the launching intent: a favourites list, a
 * recently read list, or the poems stored under that id. onCreate builds the list, the header
 * switcher, the toolbar menu and the search controls. onResume then compares cached settings with
 * the shared globals and redraws only the parts whose setting changed. Popups for font,
 * brightness, configuration and search mode are started for a result, and onActivityResult routes
 * each returned request code to the matching refresh. The search box also serves as a jump-to-row
 * field that scrolls the list to a typed position.
 */
package ir.obsatra.attar_l2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.nineoldandroids.mygs.MainGlobalVariable;

import ir.adad.client.Adad;
import ir.adad.client.InterstitialAdListener;
import ir.obsatra.attar_l2.BaseActivity;
import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.adapter.SherAdapter;
import ir.obsatra.attar_l2.buying.AnimationItem;
import ir.obsatra.attar_l2.buying.ItemOffsetDecoration;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.model.Title;
import ir.obsatra.attar_l2.toolbar.ToolbarMenu;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class SherActivity extends BaseActivity implements GlobalMenuListener {


    /**
     * Snapshot of the shared display settings taken at construction. onResume compares each one
     * with the current global value to decide which parts of the screen to redraw, then stores the
     * new value so the same change is not applied twice.
     */
    private int headerPosition = GlobalVariable.HEADER_CURENT_POSITION,
            backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION,
            fontSize = MainGlobalVariable.SELECTED_FONT_SIZE,
            fontType = MainGlobalVariable.SELECTED_FONT_TYPE,
            alphaLight = GlobalVariable.BACKGROUND_ALPHA_LIGHT,
            alphaDark = GlobalVariable.BACKGROUND_ALPHA_DARK;

    RecyclerView recyclerView;
    List<Sher> shers;
    int bid;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sher);
        // The factory must be set before changeHeader calls setImageResource, because the switcher
        // creates its image views from it. Each view fills the switcher and stretches the picture
        // with FIT_XY.
        ImageSwitcher imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                View view = new AppCompatImageView(SherActivity.this);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ((AppCompatImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                return view;
            }
        });

        applyBrightness();
        if (getIntent() != null) {
            // When the intent carries no bid extra, the last shown id is reused. The chosen id is
            // written back to SBID_LAST, so a later launch without the extra reopens the same
            // list.
            bid = getIntent().getIntExtra("bid", GlobalVariable.SBID_LAST);
            GlobalVariable.SBID_LAST = bid;
            title = getIntent().getStringExtra("sname");
        } else
            bid = GlobalVariable.SBID_LAST;
        Title currentTitle = new Title();

        // 999 lists the favourites, 888 the recently read poems
        if (GlobalVariable.FAVORATES_SHOW == bid) {
            // Both special lists replace any title from the intent with a fixed string resource.
            title = SherActivity.this.getString(R.string.favor_title);
            shers = GlobalVariable.ROOT_Application.getFavShers();
        } else if (GlobalVariable.RECENTS_SHOW == bid) {
            title = SherActivity.this.getString(R.string.str_recently_read);
            shers = GlobalVariable.RECENT_LIST;
        } else {
            // Any other id is taken as a collection id, and its poems are loaded from the
            // application object.
            shers = GlobalVariable.ROOT_Application.getShersWithbId(bid);
        }


        currentTitle.name = title;
        currentTitle.shers = shers;
        SherAdapter adapter = new SherAdapter(currentTitle);

        recyclerView = (RecyclerView) findViewById(R.id.list_data);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // The RecyclerView's own size does not depend on its rows, so changing rows does not force
        // a relayout of the whole view.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int spacing = getResources().getDimensionPixelOffset(R.dimen.card_padding_small);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(spacing));

        AnimationItem animationItem = new AnimationItem("Slide from bottom", R.anim.layout_animation_slid_from_bottom);
        LayoutAnimationController controller = MyAnimationUtils.loadLayoutAnimation(recyclerView.getContext(), animationItem.getResourceId());

        // The slide-from-bottom layout animation is scheduled so the rows animate in on the first
        // layout pass.
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();

        ToolbarMenu.getInstance(SherActivity.this).setupmainmenu(bid);

        // These base-class setup calls run before changeHeader and the toggle and search-bar
        // lookups below. Those steps read fade animations and weak view references held by the
        // base class.
        initAnimations(SherActivity.this);
        bindViews();
        inflateResultViews(this);

        changeHeader();
        changeBackground();

        // The reference is weak and may be empty, so the 1700 ms open animation runs only when the
        // toggle view is still there.
        View toggle = toggleButton.get();
        if (toggle != null) {
            MyAnimationUtils.OpenAnimateView(toggle, 1700);

        }

        mSearchOptionOnClick();

        // The interstitial ad is requested only when showTabligh is set. Any exception from the
        // Adad library is swallowed so the screen still opens, and the listener below shows the ad
        // once it loads.
        if (GlobalVariable.showTabligh)
            try {
                Adad.prepareInterstitialAd(adListener);
            } catch (Exception ignored) {
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backgroundPosition != GlobalVariable.BACKGROUND_CURENT_POSITION) {
            backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
            changeBackground();
        }

        // A changed font size or type re-binds every row through notifyDataSetChanged, so the
        // adapter draws the text with the new font.
        if (fontSize != MainGlobalVariable.SELECTED_FONT_SIZE || fontType != MainGlobalVariable.SELECTED_FONT_TYPE) {

            fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
            fontType = MainGlobalVariable.SELECTED_FONT_TYPE;
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (headerPosition != GlobalVariable.HEADER_CURENT_POSITION) {
            headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
            changeHeader();
        }


        // A change in either alpha value re-applies the background surface through
        // applyBrightness.
        if (alphaLight != GlobalVariable.BACKGROUND_ALPHA_LIGHT || alphaDark != GlobalVariable.BACKGROUND_ALPHA_DARK) {
            alphaLight = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
            alphaDark = GlobalVariable.BACKGROUND_ALPHA_DARK;
            applyBrightness();
        }

    }

    @Override
    public void shareMesra() {

    }

    @Override
    public void changeFont() {
        Intent intent = new Intent(SherActivity.this, FontPopUpActivity.class);
        startActivityForResult(intent, GlobalVariable.changeFontRequestCode);

    }

    /**
     * Only RESULT_OK results are handled, and each request code ends in its own early return. For
     * the config popup the flags are checked in order and only the first true one acts, so a
     * result with both fontChange and lightChange set refreshes the font alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == GlobalVariable.changeSeartchModeRequestCode) {
                performSearch();
                return;
            }
            if (requestCode == GlobalVariable.changeFontRequestCode) {
                recyclerView.getAdapter().notifyDataSetChanged();
                return;
            }

            if (requestCode == GlobalVariable.changeBrightnessRequestCode) {
                applyBrightness();

                return;
            }

            if (requestCode == GlobalVariable.callConfigRequestCode) {

                if (data.getBooleanExtra("fontChange", false)) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else if (data.getBooleanExtra("lightChange", false)) {
                    // The kind of change is recorded through the preferences helper before the
                    // view is refreshed.
                    SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.LIGHT_CHANGE);

                    applyBrightness();

                } else if (data.getBooleanExtra("headerChange", false)) {
                    SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.IMAGE_CHANGE);
                    applyBrightness();
                } else if (data.getBooleanExtra("backgroundChange", false)) {
                    SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.IMAGE_CHANGE);
                    changeBackground();
                }

            }

        }


    }

    @Override
    public void changeBrightness() {
        Intent intent = new Intent(SherActivity.this, AdjusPopup.class);
        startActivityForResult(intent, GlobalVariable.changeBrightnessRequestCode);
    }

    @Override
    public void changeConfig() {
        Intent intent = new Intent(SherActivity.this, ConfigPopup.class);
        startActivityForResult(intent, GlobalVariable.callConfigRequestCode);
    }

    /**
     * Tapping the search bar opens the search-mode popup, and its OK result makes onActivityResult
     * call performSearch. When the old weak reference to the hide button is empty, the button is
     * looked up by id and cached in a new reference. It is then wired to ScrollToLine.
     */
    public void mSearchOptionOnClick() {

        View searchBar = searchBarLayout.get();
        if (searchBar != null) {
            searchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(SherActivity.this,
                            ChangeSeartchOptionPopup.class);
                    startActivityForResult(intent,
                            GlobalVariable.changeSeartchModeRequestCode);
                }
            });
        }
        View button = hideButton.get();
        if (null == button) {
            button = findViewById(R.id.hideKeyBoard);
            hideButton = new WeakReference<View>(button);
        }

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ScrollToLine();
            }
        });
    }


    private void applyBrightness() {
        applySurfaceBackground(findViewById(R.id.content_Parent));
    }

    @Override
    public void changeBackground() {
        changeBackground(findViewById(R.id.mainView));
    }

    /**
     * The fade animations are set first so the switch animates. The image is set 150 ms later, and
     * the header index is read when the delayed task runs, not when it is posted.
     */
    @Override
    public void changeHeader() {
        final ImageSwitcher imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
        imageSwitcher.setInAnimation(fadeInAnimation);
        imageSwitcher.setOutAnimation(fadeOutAnimation);

        imageSwitcher.postDelayed(new Runnable() {
            public void run() {
                imageSwitcher.setImageResource(GlobalVariable.imageHeaderResourceID[GlobalVariable.HEADER_CURENT_POSITION]);
            }
        }, 150);
    }

    /**
     * Reads the search text as a row number. Empty or non-numeric text keeps the default 0, so for
     * example "abc" scrolls to the first row. The scroll is posted 200 ms later, and any exception
     * it throws goes to ShowError.
     */
    public void ScrollToLine() {
        EditText editText = searchEditText.get();
        if (null == editText) {
            editText = (EditText) findViewById(R.id.searchTextView);
            searchEditText = new WeakReference<EditText>(editText);
        }

        String lineNumStr = editText.getText().toString().trim();
        int lineNum = 0;
        try {
            lineNum = Integer.valueOf(lineNumStr);

        } catch (NumberFormatException e) {
        }

        final int totalLine = recyclerView.getAdapter().getItemCount();

        // Numbers past the last position are cut down to it. For example, 50 with 30 items
        // becomes 29.
        if (lineNum >= totalLine) lineNum = totalLine - 1;
        final int position = lineNum;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    recyclerView.smoothScrollToPosition(position);
                } catch (Exception e) {
                    ShowError();
                }

            }
        }, 200);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves bid and title under the same keys the launching intent uses.
        outState.putInt("bid", bid);
        outState.putString("sname", title);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {

        title = savedInstanceState.getString("sname");
        bid = savedInstanceState.getInt("bid");
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void startActivity(Intent intent) {
        // Activities started through startActivity get this slide transition, and onBackPressed
        // below uses the same pair when leaving.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
    }

    @Override
    public boolean togglefavor() {
        // Reports false without toggling anything.
        return false;
    }


    /**
     * Only onAdLoaded acts: it shows the interstitial as soon as it has loaded, and the other
     * callbacks are empty.
     */
    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onMessageReceive(JSONObject message) {
        }

        @Override
        public void onAdLoaded() {
            Adad.showInterstitialAd(SherActivity.this);
        }

        @Override
        public void onAdFailedToLoad() {
        }

        @Override
        public void onInterstitialAdDisplayed() {
        }

        @Override
        public void onInterstitialClosed() {
        }

        @Override
        public void onRemoveAdsRequested() {
        }
    };
}
