/*
 * Shows one poem, picked by the "sid" intent extra, as a list of lines, and plays its recitation
 * file once that file has been downloaded. onCreate starts SherLoader, which fetches the poem off
 * the main thread and then, on the main thread, either builds the list and the play or download
 * control, or shows the no-credit dialog. The popups this screen opens report back through
 * onActivityResult, matched by request code. Header, background, font and layout settings live in
 * shared global values; the screen keeps its own copies to notice changes made elsewhere. Playback
 * progress is drawn by a self-reposting runnable that stops while the screen is paused.
 */
package ir.obsatra.attar_l2.activity;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nineoldandroids.mygs.MainGlobalVariable;

import ir.obsatra.attar_l2.BaseActivity;
import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.adapter.BaseMesraAdapter;
import ir.obsatra.attar_l2.adapter.ContentAdapter;
import ir.obsatra.attar_l2.adapter.RTLLayoutManager;
import ir.obsatra.attar_l2.adapter.SeartchResultClickAdapter;
import ir.obsatra.attar_l2.buying.AnimationItem;
import ir.obsatra.attar_l2.buying.BuySelectPopup;
import ir.obsatra.attar_l2.buying.DeclamMediaPlayer;
import ir.obsatra.attar_l2.buying.DownloadDeclamService;
import ir.obsatra.attar_l2.buying.ItemOffsetDecoration;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.musicplayer.PlayerUtilities;
import ir.obsatra.attar_l2.toolbar.ToolbarMenu;
import ir.obsatra.attar_l2.util.CustomToast;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalMenuListener;
import ir.obsatra.attar_l2.util.GlobalVariable;
import ir.obsatra.attar_l2.util.MyAnimationUtils;
import ir.obsatra.attar_l2.util.RecyclerItemClickListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class ContentActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, GlobalMenuListener {
    SeekBar seekBar;
    TextView currentTimeText;
    TextView totalTimeText;
    PlayerUtilities playerUtilities;
    RecyclerView recyclerView;
    BaseMesraAdapter adapter;
    Sher sher;
    int sherId;
    /**
     * Duration of the loaded recitation in milliseconds. It is set in onPrepared and
     * onStopTrackingTouch, and progressRunnable reads it for the total time and the percentage.
     */
    int totalDuration;
    ImageButton actionButton;
    /**
     * Local path of the recitation, always BASE_FILE_PATH + sherId + ".mp3". It is set by
     * SherLoader and again after a successful download.
     */
    String filePath = "";
    /**
     * Null means no track is set up. playSong fills it from the shared DeclamMediaPlayer instance,
     * and it goes back to null when playback completes or preparation fails, so the next press
     * sets the player up again.
     */
    MediaPlayer declamPlayer = null;
    /**
     * Copies of the global display settings taken when the screen is built. onResume compares them
     * with the current globals to redraw only what another screen changed.
     */
    private int headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
    private int backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
    private int fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
    private int fontType = MainGlobalVariable.SELECTED_FONT_TYPE;
    private int lightAlpha = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
    private int darkAlpha = GlobalVariable.BACKGROUND_ALPHA_DARK;
    private int linesShowType = GlobalVariable.LINES_SHOW_TYPE;

    public Sher getSher() {
        return sher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the last poem shown is opened again.
            sherId = intent.getIntExtra("sid", GlobalVariable.SID_LAST);
        } else
            sherId = GlobalVariable.SID_LAST;
        // The loader starts before setContentView, but onPostExecute runs on the main thread, so
        // it can only run after onCreate has returned and the views it looks up exist.
        new SherLoader(this).execute(sherId);
        // Records this poem as the last one shown, which is the fallback id above.
        GlobalVariable.SID_LAST = sherId;
        GlobalFanction.addToSeen("" + sherId);
        setContentView(R.layout.activity_content);
        ImageSwitcher imageSwitcher = (ImageSwitcher) findViewById(R.id.image_header);
        // Each of the switcher's two views is a full-size image stretched to fill it, so the
        // header cross-fades between images of any aspect ratio.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                AppCompatImageView imgView = new AppCompatImageView(ContentActivity.this);
                imgView.setLayoutParams(new ImageSwitcher.LayoutParams(
                        ImageSwitcher.LayoutParams.FILL_PARENT,
                        ImageSwitcher.LayoutParams.FILL_PARENT));
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imgView;

            }
        });
        updateBackgroundAlpha();
        initAnimations(this);
        bindViews();
        actionButton = (ImageButton) findViewById(R.id.actionButton);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) findViewById(R.id.currentTimeText);
        totalTimeText = (TextView) findViewById(R.id.totalTimeText);
        playerUtilities = new PlayerUtilities();
        inflateResultViews(this);
        changeHeader();
        changeBackground();
        // The toggle is held weakly, so it may already be gone; the opening animation is skipped
        // in that case.
        View toggle = toggleButton.get();
        if (toggle != null) {
            MyAnimationUtils.OpenAnimateView(toggle, 1700);
        }
        mSearchOptionOnClick();

    }

    /**
     * Offers the download. The PendingIntent carries DOWNLOAD_REQUEST_CODE, so the service's
     * answer arrives in onActivityResult under that code. The poem id goes under the "orgin" key.
     * The button is hidden after the tap, so no second download can start until onActivityResult
     * shows it again.
     */
    public void showDownload() {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("zzzz", "requestDataOX" + sherId);

                PendingIntent pendingResult = createPendingResult(DownloadDeclamService.DOWNLOAD_REQUEST_CODE,
                        new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

                final Intent intent = new Intent(getApplicationContext(), DownloadDeclamService.class);
                intent.putExtra("orgin", sherId);
                intent.putExtra("pending_result", pendingResult);
                startService(intent);
                Snackbar.make(findViewById(R.id.rootview), getString(R.string.downloading_please_wait), Snackbar.LENGTH_LONG).show();
                actionButton.setVisibility(View.INVISIBLE);
            }
        });

    }
    /**
     * Reveals the seek bar and time labels and replaces the download click handler, so from now on
     * the same button toggles playback through playSong.
     */
    public  void showPlayer(){
        Log.e("zzzz", "showPlayer" + sherId);
        actionButton.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.VISIBLE);
        totalTimeText.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSong();
            }
        });
    }

    @Override
    protected void onResume() {
        // Each block below compares a saved copy with its global value, adopts the new value and
        // redraws only that part. For example, if the font size changed from 14 to 16 elsewhere,
        // the list is rebound once, even if the font type also changed.
        super.onResume();

        // Changing BackgroundImage
        if (backgroundPosition != GlobalVariable.BACKGROUND_CURENT_POSITION) {
            backgroundPosition = GlobalVariable.BACKGROUND_CURENT_POSITION;
            changeBackground();
        }
        // Changing FontSize
        boolean fontChanged = false;
        if (fontSize != MainGlobalVariable.SELECTED_FONT_SIZE) {
            fontSize = MainGlobalVariable.SELECTED_FONT_SIZE;
            fontChanged = true;
        }

        // Changing FontType
        if (fontType != MainGlobalVariable.SELECTED_FONT_TYPE) {
            fontType = MainGlobalVariable.SELECTED_FONT_TYPE;
            fontChanged = true;
        }
        if (fontChanged) recyclerView.getAdapter().notifyDataSetChanged();

        // Changing HeaderImage
        if (headerPosition != GlobalVariable.HEADER_CURENT_POSITION) {
            headerPosition = GlobalVariable.HEADER_CURENT_POSITION;
            changeHeader();
        }

        // Changing BackgroundAlpha
        if (lightAlpha != GlobalVariable.BACKGROUND_ALPHA_LIGHT
                || darkAlpha != GlobalVariable.BACKGROUND_ALPHA_DARK) {

            lightAlpha = GlobalVariable.BACKGROUND_ALPHA_LIGHT;
            darkAlpha = GlobalVariable.BACKGROUND_ALPHA_DARK;
            updateBackgroundAlpha();
        }

        // Changing LinesShowType

        if (linesShowType != GlobalVariable.LINES_SHOW_TYPE) {
            linesShowType = GlobalVariable.LINES_SHOW_TYPE;
            updateLayoutManager();
        }
        // onPause cleared isActive, also before the first play. The progress loop restarts only if
        // audio is still playing.
        isActive = true;
        if (declamPlayer!=null) {
            if (isPlaying()) {
                updateProgressBar();
            }

        }
    }

    /**
     * The 200 ms delay gives the list time to lay out first. The position is
     * GlobalVariable.SEARTCH_ID, and any scrolling exception is dropped.
     */
    final void scrollToSearchResult() {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {
                    recyclerView.smoothScrollToPosition(GlobalVariable.SEARTCH_ID);
                } catch (Exception e) {
                }
            }
        }, 200);

    }

    @Override
    public void changeFont() {
        startActivityForResult(new Intent(this, FontPopUpActivity.class), GlobalVariable.changeFontRequestCode);
    }

    @Override
    public void changeBrightness() {
        startActivityForResult(new Intent(this, AdjusPopup.class), GlobalVariable.changeBrightnessRequestCode);
    }

    @Override
    public void shareMesra() {
        // The text shared is the content of the lines the user selected by long-pressing.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, adapter.getSelectedItemsContent());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.sharemesra)));

    }

    /**
     * With lines selected, only those lines are saved, and the result is always true. With none
     * selected, the whole poem's favourite state is toggled. changeFavorate's result is negated,
     * so its false return counts as an addition, and the return value tells the caller whether the
     * poem is now a favourite.
     */
    @Override
    public boolean togglefavor() {
        if (adapter.getSelectedItemCount() > 0) {
            adapter.saveSelectedMesra();
            CustomToast.getInstance().ShowToast(this, R.string.favor_selected_mesra,
                    R.drawable.icon_save);
            return true;
        } else {
            boolean isadded = !GlobalFanction.changeFavorate(sher);
            if (isadded)
                CustomToast.getInstance().ShowToast(this, R.string.favor_added_mesra,
                        R.drawable.icon_save_red);
            else
                CustomToast.getInstance().ShowToast(this, R.string.favor_removed_mesra,
                        R.drawable.icon_save_white);
            return isadded;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A change of search mode re-runs the search whatever the result code, including when the
        // popup was cancelled.
        if (requestCode == GlobalVariable.changeSeartchModeRequestCode) {
            performSearch();
            return;
        }
        // The download service answers through the pending result made in showDownload. On success
        // the known file path is set and the player is shown. On failure the download button comes
        // back with an error message.
        if (requestCode == DownloadDeclamService.DOWNLOAD_REQUEST_CODE) {


            boolean result = data.getBooleanExtra("result", false);
            String text = getString(R.string.downloading_complete);
            if (result) {
                filePath = GlobalVariable.BASE_FILE_PATH + sherId + ".mp3";

                showPlayer();

            } else {
                text = getString(R.string.error_file_read);
                showDownload();
            }
            Snackbar.make(findViewById(R.id.rootview), text, Snackbar.LENGTH_LONG).show();
            return;
        }
        // Other popups are ignored when cancelled.
        if (resultCode == RESULT_OK) {
            if (requestCode == GlobalVariable.changeFontRequestCode) {
                recyclerView.getAdapter().notifyDataSetChanged();
            } else if (requestCode == GlobalVariable.changeBrightnessRequestCode) {
                updateBackgroundAlpha();
            } else if (requestCode == GlobalVariable.callConfigRequestCode) {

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
                } else if (data.getBooleanExtra("linesChange", false)) {
                    updateLayoutManager();
                }
            } else if (requestCode == GlobalVariable.persianSuportRequestCode) {
                boolean isCorrect = data.getBooleanExtra("isCorrect", true);
                if (isCorrect) {
                    scrollToSearchResult();
                } else {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                SharedPriferencesHelper.getInstance().saveChanges(GlobalVariable.SUPORT_CHANGE);
                recyclerView.getAdapter().notifyDataSetChanged();

            }
        }
    }

    @Override
    public void changeConfig() {

        startActivityForResult(new Intent(this, ConfigPopup.class), GlobalVariable.callConfigRequestCode);
    }

    /**
     * The search bar opens the search-option popup, whose result re-runs the search. The
     * hide-keyboard button is reused as a go-to-line action. If its weak reference has been
     * cleared, it is looked up again and stored, so the listener is always attached.
     */
    public void mSearchOptionOnClick() {

        View search = searchBarLayout.get();
        if (null != search) {
            search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ContentActivity.this, ChangeSeartchOptionPopup.class);
                    startActivityForResult(intent, GlobalVariable.changeSeartchModeRequestCode);
                }
            });
        }
        View hide = hideButton.get();
        if (hide == null) {
            hide = findViewById(R.id.hideKeyBoard);
            hideButton = new WeakReference<>(hide);
        }
        hide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScrollToLine();
            }
        });
    }

    /**
     * Applies the current light and dark alpha to the wrapper behind the lines, using the
     * inherited applySurfaceBackground.
     */
    private void updateBackgroundAlpha() {
        View mainView = findViewById(R.id.mainWrappingContent);
        applySurfaceBackground(mainView);
    }

    @Override
    public void changeBackground() {
        View mainRootView = findViewById(R.id.rootview);
        changeBackground(mainRootView);
    }

    /**
     * The new image is set 150 ms later, after the fade animations are in place, so the switch
     * cross-fades instead of jumping. The image comes from imageHeaderResourceID at the current
     * global header position.
     */
    @Override
    public void changeHeader() {
        final ImageSwitcher imageHeaderSwitcher = (ImageSwitcher) findViewById(R.id.image_header);
        imageHeaderSwitcher.setInAnimation(fadeInAnimation);
        imageHeaderSwitcher.setOutAnimation(fadeOutAnimation);
        imageHeaderSwitcher.postDelayed(new Runnable() {
            public void run() {
                int imageId = GlobalVariable.imageHeaderResourceID[GlobalVariable.HEADER_CURENT_POSITION];
                imageHeaderSwitcher.setImageResource(imageId);
            }
        }, 150);
    }

    /**
     * Type 1 shows the lines in a single vertical list. Any other value uses RTLLayoutManager with
     * a gap strategy that moves items between spans.
     */
    final void updateLayoutManager() {
        if (1 == GlobalVariable.LINES_SHOW_TYPE) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
        } else {
            RTLLayoutManager rtlLayoutManager = new RTLLayoutManager(2, 1);
            rtlLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(rtlLayoutManager);
        }
        // Recycled rows keep the old manager's layout params, which the adapter casts.
        recyclerView.getRecycledViewPool().clear();
    }

    /**
     * Reads the typed line number. Text that is empty or not a number leaves it at 0, which
     * scrolls to the top. A scroll failure shows the inherited error instead of crashing.
     */
    public void ScrollToLine() {
        EditText editText = searchEditText.get();
        if (editText == null) {
            editText = (EditText) findViewById(R.id.searchTextView);
            searchEditText = new WeakReference<>(editText);
        }
        String line = editText.getText().toString().trim();
        int selectedLine = 0;
        try {
            selectedLine = Integer.valueOf(line);
        } catch (NumberFormatException ex) {
        }
        // Values past the last position are capped at it. With 30 items, 50 becomes 29.
        // Negative values are not changed.
        final int position = (selectedLine >= recyclerView.getAdapter().getItemCount()) ? recyclerView.getAdapter().getItemCount() - 1 : selectedLine;
        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {
                    recyclerView.smoothScrollToPosition(position);
                } catch (Exception e) {
                    ShowError();
                }

            }
        }, 200);

    }


    /**
     * Only the poem id is saved, under the same "sid" key the intent uses.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("sid", sherId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        sherId = savedInstanceState.getInt("sid");
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    /**
     * The dialog can't be dismissed by tapping outside. The negative button opens the purchase
     * screen when canBuy allows it, and the positive button closes both the dialog and this
     * screen, since without credit the poem isn't shown.
     */
    public void showLowSizeDialog() {
        String msg = getString(R.string.you_have_no_credit_try_agian);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.ic_key_white_24dp).setTitle(R.string.buy_credit).setMessage(msg).setCancelable(false).setNegativeButton(R.string.buy_credit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (canBuy()) {
                    Intent pqIntent = new Intent(ContentActivity.this, BuySelectPopup.class);
                    startActivity(pqIntent);
                }
            }
        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Every startActivity from this screen, the share chooser and the purchase screen included,
     * gets the slide transition. Calls to startActivityForResult don't go through this method.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Both players are paused and reset before leaving. declamPlayer is a shared instance, so
     * without the reset it would keep holding this poem's file after the screen closes.
     */
    @Override
    public void onBackPressed() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            mediaPlayer.reset();
        }

        if (declamPlayer != null) {
            if (declamPlayer.isPlaying()) declamPlayer.pause();
            declamPlayer.reset();
        }
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
    /**
     * Starts the progress loop with its first tick 100 ms from now. After that, progressRunnable
     * reposts itself.
     */
    public void updateProgressBar() {
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Returns 0 when no track is set up, for example after onCompletion cleared the player, so the
     * labels and bar show the start.
     */
    public int getCurrentDuration() {
        if (declamPlayer != null) {
            return declamPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    /**
     * Stops the progress loop while the thumb is dragged, so a tick doesn't move the bar back
     * under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Requires declamPlayer to be set. The only caller, onStopTrackingTouch, calls it only after
     * isPlaying returned true, which implies that.
     */
    public void seekTo(int timeInSMillis) {
        declamPlayer.seekTo(timeInSMillis);
    }

    public int getTotalDuration() {
        if (declamPlayer != null) {
            return declamPlayer.getDuration();
        }
        return 0;
    }

    /**
     * While playing, the bar's progress is turned into milliseconds of the current track and the
     * loop resumes from there. When not playing, the drop starts playback through playSong
     * instead, and the dragged position is not applied.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        ContentActivity.this.handler.removeCallbacks(progressRunnable);

        if (isPlaying()) {
            totalDuration = getTotalDuration();
            int currentPosition = playerUtilities.progressToTimer(seekBar.getProgress(), totalDuration);
            seekTo(currentPosition);
            updateProgressBar();

        } else {
            playSong();
        }

    }

    /**
     * Created with the activity on the main thread, so progressRunnable runs on the UI thread and
     * may touch views.
     */
    Handler handler = new Handler();
    /**
     * Gates the progress loop. While it is false, ticks neither update the views nor repost.
     */
    boolean isActive = true;
    /**
     * Clearing isActive and removing pending ticks stops the loop while the screen is hidden.
     * onResume restarts it if audio is still playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Loads the poem on a background thread and builds the screen on the main thread. It keeps a
     * strong reference to the activity for the task's whole run.
     */
    public class SherLoader extends AsyncTask<Integer, Void, Void> {
        final ContentActivity activity;

        public SherLoader(ContentActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Integer... ids) {
            activity.sher = GlobalVariable.ROOT_Application
                    .getContentWithSid(ids[0]);
            return null;

        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // canGo decides from the poem's id whether it may be shown. If not, the low-credit
            // dialog appears instead of the content.
            if (GlobalVariable.canGo(activity.sher.id)) {
                ToolbarMenu.getInstance(activity).setupmainmenu(-1);
                // The recitation: play a downloaded file, else offer its download.
                activity.filePath = GlobalVariable.BASE_FILE_PATH + activity.sherId + ".mp3";
                if (new File(activity.filePath).exists()) activity.showPlayer();
                else activity.showDownload();
                activity.recyclerView = (RecyclerView) activity
                        .findViewById(R.id.recycler);
                // Arriving from a search, the adapter is given the hit's "id" extra and the search
                // key. Otherwise it shows the poem plainly.
                boolean fromSeartch = activity.getIntent().getBooleanExtra(
                        "fromSeartch", false);
                if (fromSeartch) {
                    final int sherId = activity.getIntent().getIntExtra("id",
                            -1);
                    final String seartchKey = activity.getIntent()
                            .getStringExtra("seartchKey");
                    activity.adapter = new SeartchResultClickAdapter(
                            activity.sher, sherId, seartchKey);
                } else {

                    activity.adapter = new ContentAdapter(activity.sher);

                }
                // The adapter is attached before the layout manager, so updateLayoutManager can
                // later read the item count and clear recycled rows against it.
                activity.recyclerView.setAdapter(activity.adapter);
                activity.updateLayoutManager();

                activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
                activity.recyclerView.setHasFixedSize(true);
                activity.recyclerView.setLongClickable(true);
                int spacing = activity.getResources().getDimensionPixelOffset(
                        R.dimen.item_offset);
                ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(
                        spacing);
                activity.recyclerView.addItemDecoration(itemDecoration);
                AnimationItem animItem = new AnimationItem("Fall down",
                        R.anim.layout_animation_fall_down);
                LayoutAnimationController controller = MyAnimationUtils
                        .loadLayoutAnimation(
                                activity.recyclerView.getContext(),
                                animItem.getResourceId());
                activity.recyclerView.setLayoutAnimation(controller);
                activity.recyclerView.scheduleLayoutAnimation();
                // Taps do nothing. A long press toggles a line's selection, and shareMesra and
                // togglefavor then act on that selection.
                activity.recyclerView
                        .addOnItemTouchListener(new RecyclerItemClickListener(
                                activity, activity.recyclerView,
                                new RecyclerItemClickListener.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(View view,
                                                            int position) {

                                    }

                                    @Override
                                    public void onItemLongClick(View view,
                                                                int position) {
                                        activity.adapter
                                                .toggleSelection(position);
                                    }
                                }));
                // From a search, the script-support question may be asked first. Its result,
                // handled in onActivityResult, decides whether to scroll to the hit.
                if (fromSeartch) {
                    if (GlobalVariable.PHONE_SUPPURT_ASK) {
                        activity.startActivityForResult(new Intent(activity,
                                PersianSuportPopup.class), GlobalVariable.persianSuportRequestCode);

                    } else {
                        activity.scrollToSearchResult();
                    }
                }
            } else {
                String error = activity.sher.id + "";
                activity.showLowSizeDialog();
            }
        }
    }

    /**
     * A player in a state that doesn't allow the query throws, and that is reported as not
     * playing.
     */
    public boolean isPlaying() {
        if (declamPlayer != null) {
            try {
                return declamPlayer.isPlaying();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Toggles playback. When playing, it pauses and shows the play icon. Otherwise it shows the
     * pause icon and either sets up a new track or resumes the existing one.
     */
    public void playSong() {
        if (isPlaying()) {
            pause();
            actionButton.setImageResource(R.drawable.exo_controls_play);
        } else {
            actionButton.setImageResource(R.drawable.exo_controls_pause);
            Uri uri = Uri.parse(filePath);
            Log.e("MUSICSERVICE0", filePath);

            // The first press, and the first after the track ended or failed, takes the shared
            // DeclamMediaPlayer instance and attaches the listeners. Nothing here calls start
            // after preparing, so playback begins in onPrepared. If the synchronous prepare
            // throws, prepareAsync is tried as a fallback.
            if (declamPlayer == null) {

                declamPlayer = DeclamMediaPlayer.getInstance();
                declamPlayer.setOnPreparedListener(this);
                declamPlayer.setOnCompletionListener(this);
                declamPlayer.setOnErrorListener(this);
                try {
                    declamPlayer.setDataSource(getApplicationContext(),uri);
                    declamPlayer.prepare();
                } catch (Exception ex) {
                    Log.e("MUSICSERVICE", "Error setting data source", ex);
                    try {
                        declamPlayer.prepareAsync();
                    } catch (Exception ex2) {
                        Log.e("MUSICSERVICE2", "Error setting data source", ex);
                        // The broken player is dropped, so the next press sets it up again.
                        declamPlayer.reset();
                        declamPlayer = null;
                        actionButton.setImageResource(R.drawable.exo_controls_play);
                    }
                }

            } else {
                // Resuming after a pause: start and restart the progress loop. Any failure is
                // ignored, and the pause icon stays.
                try {
                    declamPlayer.start();
                    updateProgressBar();
                } catch (Exception ex) {

                }
            }

        }

    }

    /**
     * Each tick refreshes both time labels and the bar, then reposts itself 100 ms later while
     * isActive holds. For example, 30000 ms into a 120000 ms track, the bar gets the percentage
     * getProgressPercentage computes from those two values.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (isActive) {
                long currentDuration = getCurrentDuration();
                totalTimeText.setText(""
                        + playerUtilities.milliSecondsToTimer(ContentActivity.this.totalDuration));

                // Displaying time completed playing
                currentTimeText.setText("" + playerUtilities.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = playerUtilities.getProgressPercentage(
                        currentDuration,
                        ContentActivity.this.totalDuration);
                seekBar.setProgress(progress);
                // Running this again after 100 milliseconds
                handler.postDelayed(this, 100);


            }
        }
    };

    /**
     * Requires declamPlayer to be set. playSong calls it only when isPlaying returned true, which
     * implies that.
     */
    public void pause() {
        declamPlayer.pause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        // A stopped player can't start again: it is reset, and the next press sets it up anew.
        mp.reset();
        declamPlayer = null;
    }
    /**
     * The duration is read before starting, so the first progress tick already has the total. This
     * is where playback actually begins for a newly set-up track.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        totalDuration = getTotalDuration();

        mp.start();
        updateProgressBar();
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion, which resets and clears the
     * player, so a failed track is set up again on the next press.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
