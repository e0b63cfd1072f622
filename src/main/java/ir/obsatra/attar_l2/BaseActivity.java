/*
 * Supplies the search bar, search results, translation, screenshot, background and purchase-check
 * behaviour that subclasses share. bindViews wires the search bar and toggle, and
 * inflateResultViews inflates the result drawer. Both must run before a search or a toggle close,
 * because performSearch and the close branch call get() on fields that only those two methods
 * assign. Views are held through weak references, and several readers look a cleared view up again
 * by id and store a fresh reference. The last searched text lives in query: performSearch writes
 * it, and each opening of the bar puts it back into the field.
 */
package ir.obsatra.attar_l2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SlidingDrawer;

import ir.obsatra.attar_l2.activity.PersianSuportPopup;
import ir.obsatra.attar_l2.activity.ScreenShotPopup;
import ir.obsatra.attar_l2.activity.TranslatePopup;
import ir.obsatra.attar_l2.adapter.SeartchResultAdapter;
import ir.obsatra.attar_l2.fragments.HeaderImage;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.util.CustomToast;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements GlobalMenuListener {

    protected static boolean initialized = false;

    protected MediaPlayer mediaPlayer;
    /**
     * Length in milliseconds given to both fade animations by initAnimations.
     */
    protected final int animationDuration = 150;

    /**
     * searchEditText and searchButton are looked up again by id when get() returns null. Toggle,
     * bar, hide and translate views are simply skipped when cleared.
     */
    protected WeakReference<EditText> searchEditText;
    protected WeakReference<View> toggleButton;
    protected WeakReference<View> searchBarLayout;
    protected WeakReference<View> hideButton;
    protected WeakReference<View> translateButton;
    protected WeakReference<View> searchButton;
    /**
     * Assigned only by inflateResultViews. Until then these four fields are null rather than empty
     * references, so performSearch and closing the bar need that call first.
     */
    protected WeakReference<SlidingDrawer> resultDrawer;
    protected WeakReference<RecyclerView> resultRecyclerView;
    protected WeakReference<AppCompatTextView> emptyResultText;
    protected WeakReference<RecyclerView.LayoutManager> resultLayoutManager;


    /**
     * Starts empty, so the first opening of the bar shows an empty field. performSearch overwrites
     * it with the untrimmed field text.
     */
    protected String query = "";
    /**
     * Chooses whether the next toggle tap closes or opens the bar. It is flipped only at the end
     * of each toggle branch and is not reset by bindViews.
     */
    protected boolean searchVisible = false;
    protected Animation fadeInAnimation;
    protected Animation fadeOutAnimation;

    /**
     * Loads the platform fade-in and fade-out and sets both to animationDuration. It also has
     * HeaderImage set up its header view pager with main. The animations are loaded from this
     * activity, not from main.
     */
    protected final void initAnimations(Activity main) {
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeInAnimation.setDuration(animationDuration);
        fadeOutAnimation.setDuration(animationDuration);
        HeaderImage.getInstance().initHeaderViewPager(main);
    }

    /**
     * Finds the search views, keeps weak references to them and attaches listeners. The search
     * button and Enter run performSearch, the translate button runs translateQuery, and the toggle
     * opens or closes the bar. The field is cleared and the keyboard hidden at the end. The
     * hide-keyboard view gets no listener here.
     */
    protected final void bindViews() {
        EditText searchTextView = (EditText) findViewById(R.id.searchTextView);
        searchEditText = new WeakReference<>(searchTextView);
        searchTextView.setText("");
        View searchViewBarLayout = findViewById(R.id.searchViewBar);
        searchBarLayout = new WeakReference<>(searchViewBarLayout);

        View toggleSearchButton = findViewById(R.id.searchToggle);
        toggleButton = new WeakReference<>(toggleSearchButton);

        View searchButtonView = findViewById(R.id.searchButton);
        searchButton = new WeakReference<>(searchButtonView);
        searchButtonView.setOnClickListener(v -> performSearch());

        View hideButtonView = findViewById(R.id.hideKeyBoard);
        hideButton = new WeakReference<>(hideButtonView);

        View translateButtonView = findViewById(R.id.translate);
        translateButton = new WeakReference<>(translateButtonView);
        translateButtonView.setOnClickListener(v -> translateQuery());

        // Closing hides the field, button, bar, hide and translate views, sets the search icon
        // back, closes the result drawer and hides the keyboard. Opening shows the views, sets the
        // cancel icon, restores query, focuses the field and raises the keyboard.
        toggleSearchButton.setOnClickListener((View v) -> {
            if (searchVisible) {
                // CLOSE
                View mToggle = toggleButton.get();
                View mLayout = searchBarLayout.get();
                View mHideButtonView = hideButton.get();
                View mTranslateView = translateButton.get();
                EditText mSearchText = searchEditText.get();
                if (mSearchText == null) {
                    mSearchText = (EditText) findViewById(R.id.searchTextView);
                    searchEditText = new WeakReference<>(mSearchText);
                }

                mSearchText.setVisibility(View.INVISIBLE);
                View mSearchBtn = searchButton.get();
                if (mSearchBtn == null) {
                    mSearchBtn = findViewById(R.id.searchButton);
                    searchButton = new WeakReference<>(mSearchBtn);
                }
                mSearchBtn.setVisibility(View.INVISIBLE);
                if (mToggle != null) {
                    mLayout.setVisibility(View.INVISIBLE);
                }
                if (mToggle != null) {
                    mToggle.setBackgroundResource(R.drawable.abic_ic_action_search_selector);
                }
                if (mHideButtonView != null) {
                    mHideButtonView.setVisibility(View.INVISIBLE);
                }
                if (mTranslateView != null) {
                    mTranslateView.setVisibility(View.INVISIBLE);
                }
                searchVisible = false;
                SlidingDrawer mResultDrawer = resultDrawer.get();
                if (mResultDrawer == null) {
                    mResultDrawer = (SlidingDrawer) findViewById(R.id.resultDrawer);
                    resultDrawer = new WeakReference<>(mResultDrawer);
                }
                // Needs inflateResultViews to have run first, since get() is called on
                // resultDrawer directly.
                mResultDrawer.close();
                hideSoftKeyboard(mSearchText);
            } else {
                // OPEN
                View mToggle = toggleButton.get();
                View mLayout = searchBarLayout.get();
                View mHideButtonView = hideButton.get();
                View mTranslateView = translateButton.get();
                EditText mSearchText = searchEditText.get();
                if (mSearchText == null) {
                    mSearchText = (EditText) findViewById(R.id.searchTextView);
                    searchEditText = new WeakReference<>(mSearchText);
                }
                View mSearchBtn = searchButton.get();
                if (mSearchBtn == null) {
                    mSearchBtn = findViewById(R.id.searchButton);
                    searchButton = new WeakReference<>(mSearchBtn);
                }
                mSearchBtn.setVisibility(View.VISIBLE);

                mSearchText.setVisibility(View.VISIBLE);
                // Refills the field with the last search: after searching for "rose", reopening
                // the bar shows "rose" again.
                mSearchText.setText(query);

                mSearchText.requestFocus();
                showSoftKeyboard(mSearchText);


                if (mToggle != null) {
                    mToggle.setBackgroundResource(R.drawable.icon_cancel1_selector);
                }
                if (mLayout != null) {
                    mLayout.setVisibility(View.VISIBLE);
                }

                if (mHideButtonView != null) {
                    mHideButtonView.setVisibility(View.VISIBLE);
                }
                if (mTranslateView != null) {
                    mTranslateView.setVisibility(View.VISIBLE);
                }
                searchVisible = true;
            }
        });

        // Only the key-down of Enter or the D-pad centre runs a search and consumes the event.
        // Other keys return false, so the field still handles typing.
        searchTextView.setOnKeyListener((v, keyCode, event) -> {
            boolean result = false;
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                performSearch();
                result = true;
            }
            return result;
        });
        hideSoftKeyboard(searchTextView);
    }

    /**
     * Reads the field into query, asks the application object for matching Mesra entries and shows
     * them. It then opens the result drawer whether or not anything matched.
     */
    protected final void performSearch() {
        EditText mSearchText = searchEditText.get();
        if (mSearchText == null) {
            mSearchText = (EditText) findViewById(R.id.searchTextView);
            searchEditText = new WeakReference<>(mSearchText);
        }
        hideSoftKeyboard(mSearchText);
        // Stored untrimmed, unlike translateQuery, which trims before sending.
        query = mSearchText.getText().toString();
        List<Mesra> result = GlobalVariable.ROOT_Application.findEqualString(query);
        RecyclerView mResultRecyclerView = resultRecyclerView.get();
        if (mResultRecyclerView == null) {
            mResultRecyclerView = (RecyclerView) findViewById(R.id.resultRecyclerView);
            resultRecyclerView = new WeakReference<>(mResultRecyclerView);
        }
        AppCompatTextView mEmptyResultView = emptyResultText.get();
        // With no match, the empty-result text is shown if still reachable, and the list is
        // removed from the layout.
        if (result.size() == 0) {
            if (mEmptyResultView != null) {
                mEmptyResultView.setVisibility(View.VISIBLE);
            }
            mResultRecyclerView.setVisibility(View.GONE);
        } else {
            if (mEmptyResultView != null) {
                mEmptyResultView.setVisibility(View.GONE);
            }
            RecyclerView.LayoutManager mLayoutManager = resultLayoutManager.get();
            if (mLayoutManager == null) {
                // A cleared layout manager is rebuilt from GlobalVariable.RM and kept weakly
                // again.
                mLayoutManager = new LinearLayoutManager(GlobalVariable.RM);
                resultLayoutManager = new WeakReference<>(mLayoutManager);
            }
            // A new adapter is built for every search from this result list and query.
            SeartchResultAdapter searchResultArrayAdapter = new SeartchResultAdapter(result, query);
            mResultRecyclerView.setVisibility(View.VISIBLE);
            mResultRecyclerView.setAdapter(searchResultArrayAdapter);
            mResultRecyclerView.setLayoutManager(mLayoutManager);
            mResultRecyclerView.setItemAnimator(new DefaultItemAnimator());

        }
        SlidingDrawer mResultDrawer = resultDrawer.get();
        if (mResultDrawer == null) {
            mResultDrawer = (SlidingDrawer) findViewById(R.id.resultDrawer);
            resultDrawer = new WeakReference<>(mResultDrawer);
        }
        // Reached after both branches, so a search with no match still opens the drawer showing
        // its empty text.
        mResultDrawer.open();
    }

    /**
     * Uses the view's window token, so any view in the window will do. HIDE_NOT_ALWAYS leaves a
     * keyboard shown with SHOW_FORCED in place.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focus is requested first so the input method has a focused target. The keyboard is then
     * shown with no flags.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * Inflates the result stub and assigns the four result fields from the inflated layout. The
     * layout manager is built on the given activity. It must run only once: after inflating, the
     * stub leaves the hierarchy and a second lookup of resultStub returns null.
     */
    protected final void inflateResultViews(Activity activity) {
        ViewStub stub = (ViewStub) findViewById(R.id.resultStub); // Until you inflate, this part does not exist in View hierarchy
        View layout = stub.inflate();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        resultLayoutManager = new WeakReference<>(mLayoutManager);

        RecyclerView mResultRecyclerView = (RecyclerView) layout.findViewById(R.id.resultRecyclerView);
        resultRecyclerView = new WeakReference<>(mResultRecyclerView);

        AppCompatTextView mEmptyResultView = (AppCompatTextView) layout.findViewById(R.id.emptyResultText);
        emptyResultText = new WeakReference<>(mEmptyResultView);

        SlidingDrawer mResultDrawer = (SlidingDrawer) layout.findViewById(R.id.resultDrawer);
        resultDrawer = new WeakReference<>(mResultDrawer);
    }

    /**
     * The argument must be an AppCompatImageView, or the cast throws. The weak reference is read
     * at once, so the null check only catches a null argument. The posted task puts the light
     * surface drawable in the background and the dark one in the image, on the view's UI thread.
     */
    protected final void applySurfaceBackground(View view) {
        final AppCompatImageView MBackgroundView = (AppCompatImageView) new WeakReference<>(view).get();
        if (MBackgroundView != null) {
            // run on ui
            MBackgroundView.post(new Runnable() {
                @Override
                public void run() {
                    MBackgroundView.setBackgroundDrawable(GlobalVariable.SURFACE_BACKGROUND_LIGHT);
                    MBackgroundView.setImageDrawable(GlobalVariable.SURFACE_BACKGROUND_DARK);
                }
            });
        }
    }


    /**
     * The resource index is read when the posted task runs, not when this is called. A change to
     * BACKGROUND_CURENT_POSITION in between is therefore picked up.
     */
    public void changeBackground(View view) {
        final View mView = new WeakReference<>(view).get();
        if (mView != null) {
            // run on ui
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.setBackgroundResource(GlobalVariable.imageBackgroundResourceID[GlobalVariable.BACKGROUND_CURENT_POSITION]);
                }
            });
        }
    }

    /**
     * Opens PersianSuportPopup with fromSound set to true and the given title under dtitle.
     */
    public void showSoundDialog(String title) {
        Intent intnt = new Intent(this, PersianSuportPopup.class);
        intnt.putExtra("fromSound", true);
        intnt.putExtra("dtitle", title);
        startActivity(intnt);
    }

    /**
     * Trims the field text and does nothing if the result is empty. Otherwise it hides the
     * keyboard and starts a Translate task with the text as its only element: "  rose " is sent as
     * "rose".
     */
    protected final void translateQuery() {
        EditText mSearchText = searchEditText.get();
        if (mSearchText == null) {
            mSearchText = (EditText) findViewById(R.id.searchTextView);
            searchEditText = new WeakReference<>(mSearchText);
        }
        String q = mSearchText.getText().toString().trim();
        if (q.length() > 0) {
            hideSoftKeyboard(mSearchText);
            new Translate().execute(new String[]{q});
        }
    }

    /**
     * Shows the save-error toast; takeScreenShot calls it when creating or writing the file
     * throws.
     */
    public void ShowError() {
        CustomToast.getInstance().ShowToast(this, R.string.save_error, R.drawable.mssg);
    }


    /**
     * Saves the whole window as a JPEG at quality 95 under external storage. The preview opens
     * only if the write succeeded; otherwise the save error is shown. The time is appended to the
     * name without a separator: at 123 ms the file is _MYGS/ir.obsatra.attar_l2123.jpg.
     */
    @Override
    public void takeScreenShot() {
        View view = getWindow().getDecorView().getRootView();
        // The drawing cache is enabled first so getDrawingCache returns a bitmap of the whole
        // window.
        view.setDrawingCacheEnabled(true);
        Bitmap b = view.getDrawingCache();
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, byteArrayBitmapStream);
        String path = Environment.getExternalStorageDirectory() + "/_MYGS/ir.obsatra.attar_l2" + System.currentTimeMillis() + ".jpg";

        boolean saved = false;
        File file = new File(path);
        try {
            // A missing _MYGS folder is created, with any missing parents, before the file.
            File dirFile = new File(file.getParent());
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            // finally closes the stream even when the write throws. The exception then reaches the
            // outer catch, which shows the error and leaves saved false.
            try {
                fo.write(byteArrayBitmapStream.toByteArray());
            } finally {
                fo.close();
            }
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            ShowError();
        }
        if (saved) {
            Intent intent = new Intent(this, ScreenShotPopup.class);
            intent.putExtra("BitmapImageSRC", path);
            startActivityForResult(intent, -1);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public AlertDialog mAlertDialog = null;

    /**
     * Returns true only when the market app named by MBuy is installed and the device is online.
     * If the app is missing, the application shows setting_dialog. If offline, the internet dialog
     * opens. Both cases return false.
     */
    public boolean canBuy() {

        if (GlobalFanction.isPackageInstalled(GlobalVariable.MBuy.getMarketPackage())) {
            if (GlobalFanction.isOnline()) {
                return true;
            } else {
                showBaseInternetDailog();
                return false;
            }
        } else {
            GlobalVariable.ROOT_Application.displayDialog(R.string.setting_dialog);
        }
        return false;
    }

    /**
     * Builds a cancelable dialog with the problem title, ending in a colon, and the no-internet
     * message, ending in a period. The positive button opens the Wi-Fi picker, and the negative
     * one tries to switch mobile data on.
     */
    public void showBaseInternetDailog() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        String message = getString(R.string.inter_nodiagni_menu) + ".";
        String title = getString(R.string.prob_menu) + ":";

        builder1.setTitle(title)
                .setMessage(message)
                .setCancelable(true)

                .setPositiveButton(R.string.set_inter_menu,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                                // Opens the system Wi-Fi network picker by its action string.
                                startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                            }
                        })
                .setNegativeButton(R.string.use_gprs_menu,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                                // Any failure here, such as a missing field or method or a denied
                                // call, is swallowed, and the dialog has already been dismissed.
                                try {
                                    ConnectivityManager dataManager;
                                    dataManager = (ConnectivityManager) BaseActivity.this.getSystemService(CONNECTIVITY_SERVICE);
                                    // reach the hidden connectivity service and enable mobile data through reflection
                                    Field serviceField = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
                                    serviceField.setAccessible(true);
                                    Object service = serviceField.get(dataManager);
                                    Method dataMtd = Class.forName(service.getClass().getName())
                                            .getDeclaredMethod("setMobileDataEnabled", boolean.class);
                                    dataMtd.setAccessible(true);
                                    dataMtd.invoke(service, true);

                                } catch (Exception e) {
                                }

                            }
                        });

        builder1.create().show();

    }

    /**
     * Raw AsyncTask whose first parameter must be a String[] with the text as its first element.
     * doInBackground looks up the translation off the main thread. onPostExecute casts the result
     * to String and opens TranslatePopup with the text as word and the translation as content.
     */
    public class Translate extends AsyncTask {

        /**
         * The task's own field, which hides the activity's query inside this class. It is set in
         * doInBackground and read on the main thread in onPostExecute.
         */
        String query;

        @Override
        protected Object doInBackground(Object[] params) {
            query = ((String[]) params)[0];
            return GlobalVariable.ROOT_Application.getTranslatesWithText(query);
        }

        @Override
        protected void onPostExecute(Object result) {
            String translation = (String) result;

            Intent intent = new Intent(BaseActivity.this, TranslatePopup.class);

            intent.putExtra("word", query);
            intent.putExtra("content", translation);
            BaseActivity.this.startActivity(intent);
            super.onPostExecute(translation);
        }

    }
}
