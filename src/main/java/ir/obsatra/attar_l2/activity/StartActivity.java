/*
 * Runs the app's start screen: a list of books in a RecyclerView under a switchable header image,
 * a right-hand drawer of menu buttons, a search bar that jumps to a list position, and exit,
 * rating, permission and auto-start dialogs. onCreate reads a device key when permitted and passes
 * any "CBody" extra to the application object. It then builds the views and either shows a loading
 * dialog or fills the list at once, depending on the global ProgramIsRunning flag. Appearance
 * settings live in static fields of GlobalVariable and MainGlobalVariable. The activity keeps
 * snapshots of them and reapplies only what changed, in onResume or after a popup returns.
 */
package ir.obsatra.attar_l2.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.nineoldandroids.mygs.FontUtil;
import com.nineoldandroids.mygs.MainGlobalVariable;
import com.nineoldandroids.mygs.OtherApp;

import ir.obsatra.apps.AllAppActivity;
import ir.obsatra.apps.EmailActivity;
import ir.obsatra.attar_l2.BaseActivity;
import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.adapter.FirstAdapter;
import ir.obsatra.attar_l2.buying.AnimationItem;
import ir.obsatra.attar_l2.buying.BuySelectPopup;
import ir.obsatra.attar_l2.buying.ItemOffsetDecoration;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.model.Book;
import ir.obsatra.attar_l2.musicplayer.MusicService;
import ir.obsatra.attar_l2.musicplayer.SMediaPlayer;
import ir.obsatra.attar_l2.toolbar.ToolbarMenu;
import ir.obsatra.attar_l2.util.CustomToast;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity implements View.OnClickListener, GlobalMenuListener {
    /**
     * Request code passed to requestPermissions in checkPermission; onRequestPermissionsResult
     * handles results carrying it itself and skips the superclass call for them.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 105;
    RecyclerView recyclerView;
    protected AppCompatTextView dateText;
    protected String dateString = "";
    View rightDrawerButton;
    private DrawerLayout drawerLayout;
    View allAppButton;
    /**
     * Starts empty so the first call of mSearchOptionOnClick looks the arrow view up with
     * findViewById and caches it here.
     */
    private WeakReference<View> arrowWidget = new WeakReference<>(null);
    /**
     * Snapshots of the global header, background, font and alpha settings, taken when the activity
     * object is built. onResume compares each with the current global value, reapplies only the
     * ones that differ and then stores the new value.
     */
    private int headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
    private int backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
    private int fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
    private int fontType = MainGlobalVariable.SELECTED_FONT_TYPE;
    private int alphaLight = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
    private int alphaDark = GlobalVariable.BACKGROUND_ALPHA_DARK;
    /**
     * Null until doStartWordsAndTranslate first runs; from then on it is the application's list,
     * the same list handed to the adapter.
     */
    private List<Book> daftars = null;
    /**
     * Set when the exit dialog is shown and reset to null when the search key dismisses it.
     */
    AlertDialog exitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A device key shorter than three characters counts as not yet read. Below API 23 it is
        // read at once. From API 23 on it is read only when checkPermission reports nothing
        // missing; otherwise checkPermission has already started the request flow. getPermis on
        // the application runs in both cases.
        if(GlobalVariable.DeviceKey.length() < 3) {
            if (Build.VERSION.SDK_INT < 23 || checkPermission())
                GlobalVariable.DeviceKey = GlobalFanction.getIMEI();
            GlobalVariable.ROOT_Application.getPermis();
        }

        // A "CBody" string extra is forwarded to the application before the layout is set. Any
        // exception from that handling is swallowed so the screen still opens.
        Intent inn = getIntent();
        if (inn != null) {
            Bundle basket = inn.getExtras();
            if (basket != null) {
                try {
                    String content = basket.getString("CBody");
                    if (content != null)
                        GlobalVariable.ROOT_Application.handleData(content);
                }catch (Exception e){}
            }
        }

        setContentView(R.layout.activity_start);

        GlobalVariable.ROOT_Application.updateActivity(StartActivity.this);

        ImageSwitcher headerSwitcher = (ImageSwitcher) findViewById(R.id.headerSwitcher);
        // ImageSwitcher needs a factory before setImageResource can be used. This one supplies
        // full-size image views stretched with FIT_XY, and changeHeader cross-fades between them.
        headerSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Create a new ImageView set it's properties
                AppCompatImageView imageView = new AppCompatImageView(StartActivity.this);
                imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
                        ImageSwitcher.LayoutParams.MATCH_PARENT,
                        ImageSwitcher.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }
        });
        refreshBrightness();
        initAnimations(this);
        bindViews();
        inflateResultViews(this);

        // When ProgramIsRunning is false, a non-cancelable loading dialog is stored in
        // mAlertDialog and the list is not built here. The dialog stays until
        // doStartWordsAndTranslate dismisses it. Otherwise the list is built now and the
        // auto-start prompt is checked.
        if (!GlobalVariable.ProgramIsRunning) {
            AlertDialog.Builder loadingDialog = new AlertDialog.Builder(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setView(R.layout.loading_screen);
            // Create AlertDialog from AlertDialog.Builder
            mAlertDialog = loadingDialog.create();
            // show AlertDialog
            mAlertDialog.show();
        } else {
            doStartWordsAndTranslate();
            checkAutoStart();
        }

        ToolbarMenu.getInstance(this).setupmainmenu(-1);
        changeHeader();
        changeBackground();
        // toggleButton is a weak reference, so its view may be gone; the 1700 ms open animation
        // runs only while it is present.
        final View arrowButton = toggleButton.get();
        if (arrowButton != null)
            MyAnimationUtils.OpenAnimateView(arrowButton, 1700);

        mSearchOptionOnClick();

        // The drawer must be bound before any button below can reach closeRightDrawer or
        // rightDrawerStateChanged, which use it without a null check.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The view with id leftDrawerButton is the one that toggles the right-hand drawer; its
        // background animation runs over 15000 ms.
        rightDrawerButton = findViewById(R.id.leftDrawerButton);
        MyAnimationUtils.backgroundAnimator(rightDrawerButton, 1, 50, 15000L);
        rightDrawerButton.setOnClickListener(this);

        allAppButton = findViewById(R.id.allAppButton);
        allAppButton.setOnClickListener(this);

        final AppCompatButton helpButton = (AppCompatButton) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(this);

        final AppCompatButton configButton = (AppCompatButton) findViewById(R.id.configButton);
        configButton.setOnClickListener(this);

        final AppCompatButton importDaftarButton = (AppCompatButton) findViewById(R.id.daftar_Button);
        importDaftarButton.setOnClickListener(this);

        final AppCompatButton about_me = (AppCompatButton) findViewById(R.id.about_me);
        about_me.setOnClickListener(this);

        final AppCompatButton email = (AppCompatButton) findViewById(R.id.email);
        email.setOnClickListener(this);

        final AppCompatButton allApps = (AppCompatButton) findViewById(R.id.allApps);
        allApps.setOnClickListener(this);

        // The date text is built once here and is not refreshed in onResume.
        dateString = GlobalFanction.pDate();
        dateText = (AppCompatTextView) findViewById(R.id.dateText);
        dateText.setText(dateString);

        final AppCompatButton buyButton = (AppCompatButton) findViewById(R.id.buyButton);
        buyButton.setOnClickListener(this);

        FontUtil.getInstance().setMediumFont( importDaftarButton, about_me, email, helpButton, configButton, allApps, dateText, buyButton);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new random pick is requested on every resume, and again each time the drawer is
        // opened.
        OtherApp.generateNextRandom();


        if(backgroundPosition != GlobalVariable.BACKGROUND_CURENT_POSITION){
            backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
            changeBackground();
        }

        // A font change only needs the adapter to rebind its rows. Example: stored size 2 and
        // global size now 3, so both fields are updated and the visible rows are redrawn; a later
        // resume with no change does nothing.
        if(fontSize != MainGlobalVariable.SELECTED_FONT_SIZE || fontType != MainGlobalVariable.SELECTED_FONT_TYPE){
            fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
            fontType = MainGlobalVariable.SELECTED_FONT_TYPE;
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if(headerPosition != GlobalVariable.HEADER_CURENT_POSITION){
            headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
            changeHeader();
        }

        // A change in either alpha value leads to a single refreshBrightness call.
        if(alphaLight != GlobalVariable.BACKGROUND_ALPHA_LIGHT || alphaDark != GlobalVariable.BACKGROUND_ALPHA_DARK){
            alphaLight = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
            alphaDark = GlobalVariable.BACKGROUND_ALPHA_DARK;
            refreshBrightness();
        }
    }

    @Override
    public void changeFont() {
        // The popup reports back to onActivityResult under changeFontRequestCode, where RESULT_OK
        // only rebinds the list.
        Intent intent = new Intent(this, FontPopUpActivity.class);
        startActivityForResult(intent, GlobalVariable.changeFontRequestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GlobalVariable.changeSeartchModeRequestCode) {
                performSearch();
            } else if (requestCode == GlobalVariable.changeFontRequestCode) {
                recyclerView.getAdapter().notifyDataSetChanged();
            } else if (requestCode == GlobalVariable.changeBrightnessRequestCode) {
                refreshBrightness();
            } else if (requestCode == GlobalVariable.callConfigRequestCode) {
                boolean fontChange = data.getBooleanExtra("fontChange", false);
                if (fontChange) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    boolean lightChange = data.getBooleanExtra("lightChange", false);
                    if (lightChange) {
                        // The kind of change is saved through SharedPriferencesHelper before the
                        // screen is updated.
                        SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.LIGHT_CHANGE);
                        refreshBrightness();
                    } else {
                        boolean headerChange = data.getBooleanExtra("headerChange", false);
                        if (headerChange) {
                            SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.IMAGE_CHANGE);
                            refreshBrightness();
                        } else {
                            boolean backgroundChange = data.getBooleanExtra("backgroundChange", false);
                            if (backgroundChange) {
                                SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.IMAGE_CHANGE);
                                changeBackground();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void changeBrightness() {
        // The brightness popup reports back under changeBrightnessRequestCode and the config popup
        // under callConfigRequestCode; both are handled in onActivityResult.
        Intent intent = new Intent(this, AdjusPopup.class);
        startActivityForResult(intent, GlobalVariable.changeBrightnessRequestCode);
    }

    @Override
    public void changeConfig() {
        Intent intent = new Intent(this, ConfigPopup.class);
        startActivityForResult(intent, GlobalVariable.callConfigRequestCode);
    }

    @Override
    public void shareMesra() {

    }

    @Override
    public boolean togglefavor() {

        return false;
    }


    /**
     * Wires the search bar to the search-option popup, whose OK result makes onActivityResult call
     * performSearch. Also wires the arrow widget to ScrollToLine. The search bar listener is set
     * only if its weak reference still holds a view.
     */
    public void mSearchOptionOnClick() {
        final View searchButton = searchBarLayout.get();
        if (searchButton != null)
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(StartActivity.this, ChangeSeartchOptionPopup.class);
                    startActivityForResult(intent, GlobalVariable.changeSeartchModeRequestCode);
                }
            });
        View arrowButton = arrowWidget.get();
        if (arrowButton == null) {
            arrowButton = findViewById(R.id.arrowWidget);
            arrowWidget = new WeakReference<>(arrowButton);
        }
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollToLine();
            }
        });
    }

    /**
     * Applies the surface background to main_content. It runs on create, on resume when an alpha
     * changed, and after the brightness popup or a matching config popup result.
     */
    private void refreshBrightness() {

        final View contentParent = findViewById(R.id.main_content);
        applySurfaceBackground(contentParent);

    }

    /************************ Background ****************************/
    @Override
    public void changeBackground() {
        // The background goes to mainlayout, while refreshBrightness works on main_content.
        changeBackground(findViewById(R.id.mainlayout));
    }


    /************************ Header ****************************/
    @Override
    public void changeHeader() {
        // The fade animations are set on each call, and the image swap is posted 150 ms later on
        // the switcher. The image index is read from the global HEADER_CURENT_POSITION when the
        // post runs, not from the headerPosition field.
        final ImageSwitcher headerSwitcher = (ImageSwitcher) findViewById(R.id.headerSwitcher);

        headerSwitcher.setInAnimation(fadeInAnimation);
        headerSwitcher.setOutAnimation(fadeOutAnimation);
        headerSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerSwitcher.setImageResource(GlobalVariable.imageHeaderResourceID[GlobalVariable.HEADER_CURENT_POSITION]);
            }
        }, 150);
    }

    public void AllAppOnClick() {
        Intent intent = new Intent(StartActivity.this, AllAppActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.leftDrawerButton:
                rightDrawerStateChanged();
                break;
            case R.id.allAppButton:
                AllAppOnClick();
                break;
            case R.id.helpButton:
                startActivity(new Intent(StartActivity.this, HelpActivity.class));
                closeRightDrawer();
                break;
            case R.id.configButton:
                changeConfig();
                closeRightDrawer();
                break;
            case R.id.daftar_Button:
                GlobalFanction.moveToSD();
                closeRightDrawer();
                break;
            case R.id.about_me:
                startActivity(new Intent(StartActivity.this, AboutActivity.class));
                closeRightDrawer();
                break;
            case R.id.email:
                closeRightDrawer();
                Intent intent = new Intent(StartActivity.this, EmailActivity.class);
                startActivity(intent);
                break;
            case R.id.allApps:
                AllAppOnClick();
                closeRightDrawer();
                break;
            case R.id.buyButton:
                tryBuy();
                closeRightDrawer();
                break;
        }
    }

    /**
     * DrawerLayout throws when no drawer exists at the given gravity; that and any other exception
     * from closing are ignored here.
     */
    private void closeRightDrawer() {
        try {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }catch (Exception ignored){}
    }

    /**
     * Opening requests a new random pick first. Failures to open are swallowed, as in
     * closeRightDrawer.
     */
    public void rightDrawerStateChanged() {

        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) closeRightDrawer();
        else {
            OtherApp.generateNextRandom();
            try {
                drawerLayout.openDrawer(Gravity.RIGHT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the book list and dismisses the loading dialog if one exists. A signature check
     * result of 1 first shows a dialog whose OK finishes the activity, and the list is still built
     * behind that dialog.
     */
    public void doStartWordsAndTranslate() {
        int checkSiganture = GlobalFanction.checkAppSignature(getApplicationContext());

        if (1 == checkSiganture) showDialog(getString(R.string.app_Crack_Title), getString(R.string.app_Crack), true);

        recyclerView = (RecyclerView) findViewById(R.id.cardList);
        // The application's list is loaded only on first use and only when it is empty, so later
        // calls reuse what is already loaded.
        if (daftars == null && GlobalVariable.ROOT_Application.getDaftars().size() <= 0){
            GlobalVariable.ROOT_Application.loadDaftars();
        }
        daftars = GlobalVariable.ROOT_Application.getDaftars();

        FirstAdapter mAdapter = new FirstAdapter(daftars);
        recyclerView.setAdapter(mAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutManager.generateLayoutParams(lp);
        recyclerView.setLayoutManager(layoutManager);

        // Tells the RecyclerView that adapter changes do not change its own size, so it need not
        // remeasure itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Adds a one-pixel offset from resources around each item. The fall-down layout animation
        // is then scheduled to play on the next layout; AnimationItem only carries its resource id
        // here.
        int offsetResId = R.dimen.space_1px;
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getResources().getDimensionPixelOffset(offsetResId));
        recyclerView.addItemDecoration(itemDecoration);

        int resId = R.anim.layout_fall_down;

        AnimationItem current = new AnimationItem("Fall down", resId);
        LayoutAnimationController controller =
                MyAnimationUtils.loadLayoutAnimation(recyclerView.getContext(), current.getResourceId());
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();

        // The check covers the case where no loading dialog was created in onCreate.
        if (mAlertDialog != null) mAlertDialog.dismiss();

    }

    /**
     * Scrolls the list to the number typed in the search field. Non-integer text gives 0, and
     * values above the item count are cut to the count. Examples: "5" with 40 items goes to 5,
     * "abc" to 0, and "120" with 40 items to 40. The scroll runs 200 ms later, and any exception
     * it throws is reported through ShowError.
     */
    public void ScrollToLine() {
        int number;
        // If the weak reference has lost the field, it is looked up again and cached.
        EditText editText = searchEditText.get();
        if (editText == null) {
            editText = (EditText) findViewById(R.id.searchTextView);
            searchEditText = new WeakReference<>(editText);
        }
        final String text = editText.getText().toString().trim();
        try {
            number = Integer.valueOf(text);
        } catch (NumberFormatException e) {
            number = 0;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (number > count) number = count;
        final int finalNumber = number;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    recyclerView.smoothScrollToPosition(finalNumber);
                }catch (Exception e){
                    StartActivity.this.ShowError();
                }
            }
        }, 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The hardware menu key toggles the right drawer and is consumed; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            //Show your menu
            rightDrawerStateChanged();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    /**
     * Shows a cancelable dialog with one OK button. OK finishes this activity only when
     * finishActivity is true; cancelling with back or an outside touch never finishes it.
     */
    public void showDialog(String title, String message, final boolean finishActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title)
                .setMessage(message).setCancelable(true)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                                if (finishActivity) {
                                    StartActivity.this.finish();
                                }
                            }
                        });
        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();
    }

    /**
     * BuySelectPopup opens only when canBuy returns true; otherwise nothing happens.
     */
    public void tryBuy() {
        final Intent intent = new Intent(StartActivity.this, BuySelectPopup.class);
        if(canBuy())
            startActivity(intent);
    }

    /**
     * No only closes the dialog, and Yes finishes the activity. The neutral button opens the store
     * rating page from createRateIntent; if building or starting that intent throws, a toast is
     * shown instead. The search key dismisses the dialog and clears exitDialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.exit_title).setCancelable(true)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNeutralButton(R.string.rate_move, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            startActivity(createRateIntent());
                        } catch (Exception e) {
                            // Message shown when the rating page cannot be started.
                            CustomToast.getInstance().ShowToast(StartActivity.this, "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u0627\u0631\u06a9\u062a \u062f\u0631 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0646\u0635\u0628 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f", R.drawable.at);

                        }
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StartActivity.this.finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH) {
                    dialog.dismiss();
                    exitDialog = null;
                    return true;
                }
                return false;
            }
        });
        exitDialog = builder.create();
        exitDialog.show();
    }

    // Builds the intent that opens the rating page of this app in the configured market
    private static Intent createRateIntent() {
        // Each market case chooses the intent action and a URI carrying the app's package id. The
        // matching case runs on GlobalVariable.MARKET_NAME. One case also sets an explicit
        // component and FLAG_ACTIVITY_NEW_TASK so that a specific rating screen is launched
        // directly.
        String address = "";
        Intent intent = null;
        switch (GlobalVariable.MARKET_NAME) {
            case BAZAR:
                intent = new Intent(Intent.ACTION_EDIT);
                address = "http://cafebazaar.ir/app/" + "ir.obsatra.attar_l2" + "/?l=fa";
                break;
            case MYKET:
                intent = new Intent(Intent.ACTION_VIEW);
                address = "myket://comment/#Intent;scheme=comment;package="
                        + "ir.obsatra.attar_l2" + ";end";
                break;
            case IRAN:
                intent = new Intent(Intent.ACTION_VIEW);
                address = "iranapps://app/" + "ir.obsatra.attar_l2" + "?a=comment&r=5";
                break;
            case AVAL:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.hrm.android.market",
                        "com.hrm.android.market.main.view.RateActivity");
                intent.setComponent(comp);// for direct launch
                address = "market://rate?id=" + "ir.obsatra.attar_l2";
                break;
            case CANDO:
                intent = new Intent(Intent.ACTION_VIEW);
                address = "cando://leave-review?id=" + "ir.obsatra.attar_l2";
                break;
            case PARS:
                intent = new Intent(Intent.ACTION_VIEW);
                address = "jhoobin://comment?q=" + "ir.obsatra.attar_l2";
                break;
        }
        Uri uri = Uri.parse(address);
        intent.setData(uri);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only READ_PHONE_STATE is rechecked for this request code; the grant arrays are not read.
        // Other codes go to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                recheckPermissions();
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only READ_PHONE_STATE decides the outcome. On grant, a "permission" flag is committed to the
     * "Config" preferences, the device key is read and getPermis runs. On denial,
     * showPermissionsExit offers a retry that calls checkPermission again or an exit, so the user
     * loops until granting or leaving.
     */
    public void recheckPermissions() {
        if (ContextCompat.checkSelfPermission(StartActivity.this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            GlobalVariable.ROOT_Application.getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putBoolean("permission", true).commit();
            GlobalVariable.DeviceKey = GlobalFanction.getIMEI();
            GlobalVariable.ROOT_Application.getPermis();
        } else {
            showPermissionsExit();
        }
    }

    public void showPermissionsExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.category_permission) + ".";

        builder.setTitle(getString(R.string.permission_check_title) + ":").setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.permission_check_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermission();
                    }
                })
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // create alert dialog
        AlertDialog mAlert = builder.create();

        // show it
        mAlert.show();
    }

    /**
     * Returns true below API 23 or when nothing is missing; otherwise it starts a request and
     * returns false. Missing permissions whose rationale Android wants shown get an explanation
     * first. Their lines are joined with connector_and and placed into permis_need_explain by
     * String.format, and the request is made from that dialog's button. Example: phone state is
     * missing with a rationale and storage is granted, so one entry and one line lead to the
     * dialog, and false is returned.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> messages = new ArrayList<>();
            final List<String> permis = new ArrayList<>();
            boolean flag;
            // A false flag means the permission is missing and Android says to show a rationale.
            // Only those permissions get a line in the explanation message.
            flag = addPermissionIfNeeded(permis, Manifest.permission.READ_PHONE_STATE);
            if (!flag) messages.add(getString(R.string.permis_phone_state));
            flag = addPermissionIfNeeded(permis, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!flag) messages.add(getString(R.string.permis_storage));

            // permis is final because the dialog listener captures it and reads it later.
            if (permis.size() > 0) {
                if (messages.size() > 0) {
                    String mes = getString(R.string.permis_need_explain);
                    String perms = messages.get(0);
                    for (int i = 1; i < messages.size(); i++)
                        perms += getString(R.string.connector_and) + messages.get(i);
                    mes = String.format(mes, perms);
                    showMessageOKCancel(mes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // requestPermissions exists on Activity only from API 23, so
                                    // the check is repeated inside the listener.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        final String[] permArray = new String[permis.size()];
                                        permis.toArray(permArray);
                                        requestPermissions(permArray, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                    }
                                }
                            });
                    return false;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    final String[] permArray = new String[permis.size()];
                    permis.toArray(permArray);
                    requestPermissions(permArray, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Only permissions that are not yet granted are added to the list. Returns false only when the
     * permission is missing and a rationale should be shown.
     */
    private boolean addPermissionIfNeeded(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            // checkSelfPermission and shouldShowRequestPermissionRationale exist on Activity only
            // from API 23, which the version check guards.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                return !shouldShowRequestPermissionRationale(permission);
            }
            return true;
        }
        return true;
    }

    /**
     * Shows a non-cancelable message whose only button runs okListener. The button can be
     * recolored only after show, because AlertDialog creates its buttons then.
     */
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.view_in_setting), okListener)
                .create();

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * Shows a non-cancelable prompt on devices from three particular manufacturers; its button
     * opens that manufacturer's auto-start or app-protection settings screen with this app's
     * package name. All three share the "protected" flag in the "Config" preferences. The button
     * commits it after starting the screen, so the prompt never returns, even if
     * startActivityBtIntent swallowed a failed start.
     */
    public void checkAutoStart() {
        final SharedPreferences mySharedPreferences = GlobalVariable.ROOT_Application.getSharedPreferences("Config", Context.MODE_PRIVATE);
        if ("Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) &&
                !mySharedPreferences.getBoolean("protected", false)) {

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.auto_start_dialog_title)
                    .setMessage(R.string.auto_start_dialog_msg)
                    .setPositiveButton(R.string.auto_start_dialog_permis, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent loadIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            loadIntent.putExtra("extra_pkgname", StartActivity.this.getApplicationInfo().packageName);
                            startActivityBtIntent(loadIntent);
                            mySharedPreferences.edit().putBoolean("protected", true).commit();
                        }
                    }).create().show();
        }

        if ("huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER) &&
                !mySharedPreferences.getBoolean("protected", false)) {

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.auto_start_dialog_title)
                    .setMessage(R.string.auto_start_dialog_msg)
                    .setPositiveButton(R.string.auto_start_dialog_permis, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent loadIntent = new Intent();
                            loadIntent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                            loadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            loadIntent.putExtra("package", StartActivity.this.getApplicationInfo().packageName);
                            startActivityBtIntent(loadIntent);
                            mySharedPreferences.edit().putBoolean("protected", true).commit();
                        }
                    }).create().show();
        }

        if ("asus".equalsIgnoreCase(android.os.Build.MANUFACTURER) &&
                !mySharedPreferences.getBoolean("protected", false)) {

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.auto_start_dialog_title)
                    .setMessage(R.string.auto_start_dialog_msg)
                    .setPositiveButton(R.string.auto_start_dialog_permis, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent loadIntent = new Intent();
                            loadIntent.setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"));
                            loadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            loadIntent.putExtra("package", StartActivity.this.getApplicationInfo().packageName);
                            startActivityBtIntent(loadIntent);
                            mySharedPreferences.edit().putBoolean("protected", true).commit();
                        }
                    }).create().show();
        }
    }

    /**
     * Any exception is ignored, such as ActivityNotFoundException when the target screen does not
     * exist on the device. The slide transition from the startActivity override applies only when
     * the start succeeds.
     */
    public void startActivityBtIntent(Intent intent){
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears, and without waiting for an answer the music service is stopped
        // and any playing SMediaPlayer is stopped. The activity finishes only if Yes is pressed.
        showExitDialog();
        stopService(new Intent(StartActivity.this, MusicService.class));
        if (SMediaPlayer.getInstance().isPlaying())
            SMediaPlayer.getInstance().stop();
    }


    @Override
    public void startActivity(Intent intent) {
        // Every start from this activity gets the slide-in-right, slide-out-left transition,
        // including starts from the drawer items, tryBuy and startActivityBtIntent.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        // The same transition plays when the activity closes, whether from the exit dialog,
        // showDialog or the permission exit dialog.
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
