/*
 * Lists the MainTitle rows for one pid in a RecyclerView, under a header image switcher and over a
 * themed background. Toolbar actions open popups for font, brightness, config and search mode. pid
 * and title come from the launching intent and are saved in the instance state. The fields
 * snapshot shared GlobalVariable and MainGlobalVariable settings when the object is built, and
 * onResume compares them with the live values so it redraws only what changed elsewhere. Popup
 * results return through onActivityResult, keyed by request code. Typing a number and tapping the
 * hide button scrolls to that row.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.nineoldandroids.mygs.MainGlobalVariable;

import ir.obsatra.attar_l2.BaseActivity;
import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.adapter.SecondAdapter;
import ir.obsatra.attar_l2.buying.AnimationItem;
import ir.obsatra.attar_l2.buying.ItemOffsetDecoration;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.model.MainTitle;
import ir.obsatra.attar_l2.toolbar.ToolbarMenu;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SecondActivity extends BaseActivity implements GlobalMenuListener {
    /**
     * These snapshots are taken when the activity object is created; onResume compares each one
     * with its live global and reloads the matching part when they differ.
     */
    private int headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
    private int backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
    private int fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
    private int fontType = MainGlobalVariable.SELECTED_FONT_TYPE;
    private int lightAlpha = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
    private int darkAlpha = GlobalVariable.BACKGROUND_ALPHA_DARK;
    private List<MainTitle> titles = null;
    RecyclerView recyclerView;
    /**
     * Placeholder until onCreate reads the pid extra; if the extra is missing, the default is
     * GlobalVariable.PID_LAST.
     */
    int pid = 1;
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_activity);
        ImageSwitcher headerimageswitcher = (ImageSwitcher) findViewById(R.id.main_header_imageSwitcher);
        // The factory builds the two image views the switcher flips between; each fills the
        // switcher and stretches its image with FIT_XY.
        headerimageswitcher
                .setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        AppCompatImageView myView = new AppCompatImageView(SecondActivity.this);
                        myView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                        myView.setScaleType(ImageView.ScaleType.FIT_XY);
                        return myView;
                    }
                });
        // Applies the current background surface to the toolbar-and-background layout before the
        // list is set up.
        updateBackgroundAlpha();
        Intent intent = getIntent();
        if (intent != null) {
            pid = intent.getIntExtra("pid", GlobalVariable.PID_LAST);
            // title is null if the extra is missing, and it is passed to SecondAdapter as it is.
            title = intent.getStringExtra("title");
        } else
            pid = GlobalVariable.PID_LAST;

        recyclerView = (RecyclerView) findViewById(R.id.second_activity_recyclerView);
        // Rows for this pid come from the application object held in
        // GlobalVariable.ROOT_Application.
        titles = GlobalVariable.ROOT_Application.getMainTitleWhithBID(pid);
        SecondAdapter adapter = new SecondAdapter(title, titles);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.generateLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size,
        // so it can skip full relayouts.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int itemOffset = getResources()
                .getDimensionPixelOffset(R.dimen.item_offset);
        ItemOffsetDecoration decoration = new ItemOffsetDecoration(itemOffset);
        recyclerView.addItemDecoration(decoration);
        // The controller built here is scheduled so the rows slide in from the bottom on their
        // first layout.
        AnimationItem animationItem = new AnimationItem("Slide from bottom",
                R.anim.layout_animation_from_bottom);
        LayoutAnimationController controller = MyAnimationUtils
                .loadLayoutAnimation(recyclerView.getContext(), animationItem
                        .getResourceId());
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
        // These BaseActivity steps run before the toolbar setup and before the lookups below,
        // which read weak view references and fade animations inherited from BaseActivity.
        initAnimations(this);
        bindViews();
        inflateResultViews(this);
        ToolbarMenu.getInstance(this).setupmainmenu(-1);
        changeHeader();
        changeBackground();
        View toggle = toggleButton.get();
        // The toggle animates only if its weak reference still holds a view.
        if (toggle != null)
            MyAnimationUtils.OpenAnimateView(toggle, 1700);
        mSearchOptionOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each block resyncs one snapshot and redraws only that part, so returning from a screen
        // that changed nothing does no work.
        if (backgroundPosition != GlobalVariable.BACKGROUND_CURENT_POSITION) {
            backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
            changeBackground();
        }

        if (fontSize != MainGlobalVariable.SELECTED_FONT_SIZE || fontType != MainGlobalVariable.SELECTED_FONT_TYPE) {
            fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
            fontType = MainGlobalVariable.SELECTED_FONT_TYPE;
            // Rebinds every row so the list is drawn again after a font change.
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (headerPosition != GlobalVariable.HEADER_CURENT_POSITION) {
            headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
            changeHeader();
        }
        if (lightAlpha != GlobalVariable.BACKGROUND_ALPHA_LIGHT || darkAlpha != GlobalVariable.BACKGROUND_ALPHA_DARK) {
            lightAlpha = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
            darkAlpha = GlobalVariable.BACKGROUND_ALPHA_DARK;
            updateBackgroundAlpha();
        }
    }

    @Override
    public void changeFont() {
        startActivityForResult(new Intent(this, FontPopUpActivity.class), GlobalVariable.changeFontRequestCode);
    }

    @Override
    public void shareMesra() {

    }

    @Override
    public boolean togglefavor() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the screen unchanged; a back press in a popup gives
        // RESULT_CANCELED by default.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GlobalVariable.changeSeartchModeRequestCode) {
                performSearch();
            } else if (requestCode == GlobalVariable.changeFontRequestCode) {
                recyclerView.getAdapter().notifyDataSetChanged();
            } else if (requestCode == GlobalVariable.changeBrightnessRequestCode) {
                updateBackgroundAlpha();
            } else if (requestCode == GlobalVariable.callConfigRequestCode) {
                // Only the first true flag, checked in the order font, light, header, background,
                // is acted on. For example, fontChange and lightChange both true only rebinds the
                // list.
                if (data.getBooleanExtra("fontChange", false)) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else if (data.getBooleanExtra("lightChange", false)) {
                    SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.LIGHT_CHANGE);
                    updateBackgroundAlpha();
                } else if (data.getBooleanExtra("headerChange", false)) {
                    SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.IMAGE_CHANGE);
                    updateBackgroundAlpha();
                } else if (data.getBooleanExtra("backgroundChange", false)) {
                    SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.IMAGE_CHANGE);
                    changeBackground();
                }
            }
        }
    }

    @Override
    public void changeBrightness() {
        startActivityForResult(new Intent(this, AdjusPopup.class), GlobalVariable.changeBrightnessRequestCode);
    }

    @Override
    public void changeConfig() {
        startActivityForResult(new Intent(this, ConfigPopup.class), GlobalVariable.callConfigRequestCode);
    }

    public void mSearchOptionOnClick() {
        // The search bar opens the search-mode popup; its OK result runs performSearch in
        // onActivityResult.
        View searchBar = searchBarLayout.get();
        if (searchBar != null) {
            searchBar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent showSearchOption = new Intent(SecondActivity.this, ChangeSeartchOptionPopup.class);
                    startActivityForResult(showSearchOption, GlobalVariable.changeSeartchModeRequestCode);
                }
            });
        }
        View button = hideButton.get();
        // If the weak reference was cleared, the button is looked up again and cached in a new
        // reference.
        if (button == null) {
            button = findViewById(R.id.hideKeyBoard);
            hideButton = new WeakReference<View>(button);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollToLine();
            }
        });
    }

    private void updateBackgroundAlpha() {
        View layout = findViewById(R.id.second_toolbar_and_background_layout);
        applySurfaceBackground(layout);
    }

    @Override
    public void changeBackground() {
        View layout = findViewById(R.id.second_background_layout);
        changeBackground(layout);
    }

    @Override
    public void changeHeader() {
        final ImageSwitcher headerimageswitcher = (ImageSwitcher) findViewById(R.id.main_header_imageSwitcher);
        headerimageswitcher.setInAnimation(fadeInAnimation);
        headerimageswitcher.setOutAnimation(fadeOutAnimation);
        headerimageswitcher
                .postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        headerimageswitcher
                                .setImageResource(GlobalVariable.imageHeaderResourceID[GlobalVariable.HEADER_CURENT_POSITION]);
                    }
                }, 150);

    }

    public void ScrollToLine() {
        EditText searchEditText = this.searchEditText.get();
        // Same pattern as the hide button: a cleared weak reference is refilled from the layout.
        if (searchEditText == null) {
            searchEditText = (EditText) findViewById(R.id.searchTextView);
            this.searchEditText = new WeakReference<EditText>(searchEditText);
        }
        String str = searchEditText.getText().toString().trim();
        int lineNumber = 0;
        try {
            // Text that is not a whole number, including empty text, leaves lineNumber at 0, which
            // scrolls to the top.
            lineNumber = Integer.valueOf(str);
        } catch (NumberFormatException ignored) {
        }
        int max = recyclerView.getAdapter().getItemCount();
        // Values above the row count are capped at the count: 500 with 120 rows gives 120. The
        // delayed scroll is wrapped so an exception shows ShowError instead of crashing.
        final int position = lineNumber > max ? max : lineNumber;
        new Handler().postDelayed(new Runnable() {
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
        // pid and title are saved so a recreated activity can load the same list.
        outState.putInt("pid", pid);
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Reads back the keys written in onSaveInstanceState; this runs after onCreate, so the
        // list already built there is not rebuilt.
        title = savedInstanceState.getString("title");
        pid = savedInstanceState.getInt("pid");
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // As in the other overrides, the transition call must come right after the call it applies
        // to.
        overridePendingTransition(2130771993, 2130771994);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the exit transition is then
        // replaced.
        super.onBackPressed();
        overridePendingTransition(2130771993, 2130771994);
    }
}
