/*
 * Shows the favourites screen, whose two entries open SherActivity and FavorateMesraActivity, both
 * with GlobalVariable.FAVORATES_SHOW as the "bid" extra. onCreate builds the layout, the header
 * ImageSwitcher, the toolbar menu and the BaseActivity search bar, then draws the header and
 * background from the shared GlobalVariable settings. The activity copies the header position,
 * background position and both alpha values when it is created. onResume compares those copies
 * with the globals and redraws only what another screen changed. The font, brightness, config and
 * search-option popups are started for a result, and onActivityResult handles their replies.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageSwitcher;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.BaseActivity;
import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.toolbar.ToolbarMenu;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.lang.ref.WeakReference;

public class FavorateActivity extends BaseActivity implements
        GlobalMenuListener {

    /**
     * These hold the shared appearance settings as they were when the activity was created;
     * onResume compares them with the current globals to decide what to redraw.
     */
    private int headerPosition = GlobalVariable.HEADER_CURENT_POSITION;

    private int backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
    private int lightAlpha = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
    private int darkAlpha = GlobalVariable.BACKGROUND_ALPHA_DARK;

    /**
     * These are saved and restored under the keys "pid" and "title" by the instance-state methods,
     * and nothing else in this class reads them.
     */
    int pid = 1;
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.favorate_items);

        ImageSwitcher header = (ImageSwitcher) findViewById(R.id.header_switcher);
        // The factory must be set before changeHeader posts an image, because the ImageSwitcher
        // creates its child image views through it.
        header.setFactory(new FavorateViewFactory(FavorateActivity.this));

        applyAlpha();

        // The toggle animation and mSearchOptionOnClick below read weak references held by
        // BaseActivity, so they run after this setup; each read is null-checked because a
        // WeakReference can be empty.
        initAnimations(FavorateActivity.this);
        bindViews();
        inflateResultViews(FavorateActivity.this);

        // The menu gets -1 as its book id here, while FavorateMesraActivity passes its own bookId.
        ToolbarMenu.getInstance(FavorateActivity.this).setupmainmenu(-1);

        changeHeader();
        changeBackground();

        // The toggle view opens with a 1700 ms animation only when its weak reference still holds
        // it.
        View toogle = toggleButton.get();
        if (toogle != null)
            MyAnimationUtils.OpenAnimateView(toogle, 1700);

        mSearchOptionOnClick();

        AppCompatTextView bookTitle = (AppCompatTextView)
                findViewById(R.id.book_title);
        AppCompatTextView sherTitle = (AppCompatTextView)
                findViewById(R.id.sher_title);
        AppCompatTextView mesraTitle = (AppCompatTextView)
                findViewById(R.id.mesra_title);

        FontUtil.getInstance().setDefaultFont(bookTitle, sherTitle, mesraTitle);

        View sherIcon = findViewById(R.id.sher_icon);
        View mesraIcon = findViewById(R.id.mesra_icon);

        // Each entry's title and icon both navigate, so each entry has two listeners that behave
        // the same.
        sherTitle.setOnClickListener(new SherButtonListener(FavorateActivity.this));
        mesraTitle.setOnClickListener(new MesraButtonListener(FavorateActivity.this));
        sherIcon.setOnClickListener(new SherIconListener(FavorateActivity.this));
        mesraIcon.setOnClickListener(new MesraIconListener(FavorateActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each block updates its copy before redrawing, so a later onResume with unchanged globals
        // does nothing; for example, if the background position moved from 2 to 5 elsewhere, this
        // redraws once and stores 5.
        if (backgroundPosition != GlobalVariable.BACKGROUND_CURENT_POSITION) {
            backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
            changeBackground();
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

    @Override
    public boolean togglefavor() {
        return false;
    }

    @Override
    public void changeFont() {
        // The reply arrives under changeFontRequestCode, and onActivityResult has no branch for
        // that code in this class.
        startActivityForResult(new Intent(this, FontPopUpActivity.class), GlobalVariable.changeFontRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies other than RESULT_OK, such as a cancelled popup, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GlobalVariable.changeSeartchModeRequestCode) {
                performSearch();
            } else if (requestCode == GlobalVariable.changeBrightnessRequestCode
                    /* ADJUS BRIGHTNESS */) {
                applyAlpha();
            } else if (requestCode == GlobalVariable.callConfigRequestCode
                    /* MORE SETTING POPUP */) {

                // The config flags are checked in the order light, header, background, and each
                // branch returns, so only the first true flag is acted on; data is read directly,
                // so this branch expects a non-null Intent.
                boolean yes = data.getBooleanExtra("lightChange",
                        false);
                if (yes) {

                    // The change is stored through SharedPriferencesHelper before the surface is
                    // redrawn.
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
    public void changeConfig() {
        startActivityForResult(new Intent(this, ConfigPopup.class), GlobalVariable.callConfigRequestCode);
    }

    public void ScrollToLine() {
    }

    public void mSearchOptionOnClick() {
        // The search bar opens the search-option popup, and the hide-keyboard button is wired to
        // ScrollToLine through FavorateScrollListener.
        View leftSearchButton = searchBarLayout.get();
        if (leftSearchButton != null)
            leftSearchButton
                    .setOnClickListener(new FavorateSearchOptionListener(FavorateActivity.this));
        View hidebutton = hideButton.get();
        // If the weak reference was cleared, the view is looked up again and rewrapped so that
        // later calls can reuse it.
        if (hidebutton == null) {
            hidebutton = findViewById(R.id.hideKeyBoard);
            hideButton = new WeakReference<View>(hidebutton);
        }
        hidebutton.setOnClickListener(new FavorateScrollListener(FavorateActivity.this));

    }

    @SuppressWarnings("deprecation")
    private void applyAlpha() {

        // Brightness is applied to the whole parent view through
        // BaseActivity.applySurfaceBackground.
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
        // The image is not set here; FavorateHeaderUpdater sets it 100 ms later and reads the
        // header position when it runs.
        header.postDelayed(new FavorateHeaderUpdater(FavorateActivity.this, header), 100);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("pid", pid);
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This reads back what onSaveInstanceState stored; title becomes null and pid 0 if the
        // keys are absent.
        title = savedInstanceState.getString("title");
        pid = savedInstanceState.getInt("pid");
        super.onRestoreInstanceState(savedInstanceState);
    }
}
