/*
 * Checks, under Robolectric, that each toolbar action opens the right screen, that the font,
 * brightness, header, background and lines settings reach the screens and are saved, and that they
 * survive a restart. Toolbar actions are reached two ways, through menuButton on the floating menu
 * or by id on the bottom bar, and checkStartActions runs the same expectations through either.
 * Popups are driven by tapping their views, then back hands their result to the caller between a
 * pause and a resume. Settings live in GlobalVariable and MainGlobalVariable statics and in the
 * Config preferences. resetSettings restores the statics after each test, and restart does the
 * same before reloading from the preferences.
 */
package ir.obsatra.attar_l2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.FloatingActionButton;
import com.fentezo.SubActionButton;
import com.nineoldandroids.mygs.FontUtil;
import com.nineoldandroids.mygs.MainGlobalVariable;

import java.io.File;
import java.io.FileInputStream;
import java.util.function.IntFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.obsatra.apps.AllAppActivity;
import ir.obsatra.attar_l2.activity.AdjusPopup;
import ir.obsatra.attar_l2.activity.ConfigPopup;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.activity.FavorateActivity;
import ir.obsatra.attar_l2.activity.FontPopUpActivity;
import ir.obsatra.attar_l2.activity.ScreenShotPopup;
import ir.obsatra.attar_l2.activity.SecondActivity;
import ir.obsatra.attar_l2.activity.SherActivity;
import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.musicplayer.PlayerActivity;
import ir.obsatra.attar_l2.util.GlobalVariable;

/** Settings, the toolbar (floating menu and bottom bar), the font, brightness, settings and screenshot popups. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppRun {

    @After
    public void resetSettings() {
        // These are the values every test starts from. restart calls this method too, so anything
        // read back after it must come from saved preferences.
        GlobalVariable.FLOATING_MENUE = GlobalVariable.FLOATING_MENUE_TEMP = true;
        GlobalVariable.LINES_SHOW_TYPE = 1;
        GlobalVariable.HEADER_CURENT_POSITION = 0;
        GlobalVariable.BACKGROUND_CURENT_POSITION = 4;
        GlobalVariable.BACKGROUND_ALPHA_LIGHT = 90;
        GlobalVariable.BACKGROUND_ALPHA_DARK = 70;
        MainGlobalVariable.SELECTED_FONT_TYPE = 0;
        MainGlobalVariable.SELECTED_FONT_SIZE = 2;
    }

    /** The floating menu's button with the given icon, the menu opened by a tap on its main button. */
    static View menuButton(Activity a, int icon) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Every FloatingActionButton under the content view is clicked first, opening the menu so
        // that its sub-buttons can be searched among the same children.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof FloatingActionButton) content.getChildAt(i).performClick();
        for (int i = 0; i < content.getChildCount(); i++) {
            View b = content.getChildAt(i);
            // A sub-button matches when its first child is an ImageView whose drawable was created
            // from the icon. The method returns null when no button has that icon, and the tests
            // use this to show a button is absent.
            if (b instanceof SubActionButton && icon == shadowOf(((ImageView) ((ViewGroup) b).getChildAt(0)).getDrawable()).getCreatedFromResId())
                return b;
        }
        return null;
    }

    static void tap(View v) {
        v.performClick();
        run(300);
    }

    /** Taps the row's view with the given id in a list. */
    static void tapRow(RecyclerView list, int id, int row) {
        // The rows are read first, for their effect only, so the list has laid-out children.
        AppRun.rows(list, id);
        // getChildAt counts attached child views, which matches the adapter position only while
        // the list shows its first item.
        tap(list.getChildAt(row).findViewById(id));
    }

    static ContentActivity reader(StartActivity start) {
        // Row 1 of each list leads one screen deeper: start, titles, poems, then the reader.
        tapRow(start.findViewById(R.id.cardList), R.id.title, 1);
        SecondActivity second = next(start, SecondActivity.class);
        tapRow(second.findViewById(R.id.second_activity_recyclerView), R.id.tv_play, 1);
        SherActivity sher = next(second, SherActivity.class);
        tapRow(sher.findViewById(R.id.list_data), R.id.tv_play, 1);
        return next(sher, ContentActivity.class);
    }

    /** The popup has closed: as on Android, its caller gets the result and comes to the front again. */
    static void back(Activity caller, Activity popup) {
        // The popup must have finished itself before its result is passed on.
        assertTrue(popup.isFinishing());
        Instrumentation android = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // The caller is paused, given the result and resumed, in that order, so work done in its
        // onResume sees the state the result set.
        android.callActivityOnPause(caller);
        shadowOf(caller).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        android.callActivityOnResume(caller);
        run(500);
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_toast)).getText().toString();
    }

    static SharedPreferences config() {
        return GlobalVariable.ROOT_Application.getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    /** Whether the header switcher holds the picture (Robolectric's ViewAnimator does not say which view shows). */
    static boolean headerShows(Activity a, int picture) {
        ImageSwitcher header = a.findViewById(R.id.headerSwitcher);
        for (int i = 0; i < header.getChildCount(); i++) {
            Drawable d = ((ImageView) header.getChildAt(i)).getDrawable();
            // Children with no drawable yet are skipped; any child built from the picture counts,
            // whichever one is in front.
            if (d != null && shadowOf(d).getCreatedFromResId() == picture) return true;
        }
        return false;
    }

    static int shadeAlpha(Activity a) {
        // The shade's first gradient colour carries the alpha in its top byte. The unsigned shift
        // by 24 yields it as 0 to 255, e.g. 0xC8 in the top byte gives 200.
        return ((GradientDrawable) a.findViewById(R.id.main_content).getBackground()).getColors()[0] >>> 24;
    }

    /** Taps each action of the start screen's toolbar and checks what it opens. */
    static void checkStartActions(StartActivity start, IntFunction<View> button) {
        // Button i must start opens[i]: screenshot, font, brightness, settings, favourites. The
        // callers pass icons and ids in this same order.
        Class<?>[] opens = {ScreenShotPopup.class, FontPopUpActivity.class, AdjusPopup.class, ConfigPopup.class, FavorateActivity.class};
        for (int i = 0; i < opens.length; i++) {
            tap(button.apply(i));
            // getNextStartedActivity takes the intent off the queue, so each step reads only what
            // its own tap started; a tap that starts nothing returns null and fails the test.
            assertEquals(opens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
        // Button 5 starts no screen here and shows the nosher toast instead.
        tap(button.apply(5));
        assertEquals(start.getString(R.string.nosher), toast());
    }

    @Test
    public void floatingMenuRunsEachAction() {
        StartActivity start = start();
        // With the floating menu on, the main_menuu bottom bar is hidden.
        assertEquals(View.GONE, start.findViewById(R.id.main_menuu).getVisibility());
        int[] icons = {R.drawable.camera, R.drawable.ic_sorn3, R.drawable.ic_light2, R.drawable.ic_gear, R.drawable.favorite, R.drawable.ic_recent};
        checkStartActions(start, i -> menuButton(start, icons[i]));
        // The start screen's menu has no share button; the reader's has one.
        assertEquals(null, menuButton(start, R.drawable.generic_share));

        ContentActivity reader = reader(start);
        tap(menuButton(reader, R.drawable.generic_share));
        // Share goes through a chooser that wraps a send intent with non-empty text.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
        assertFalse(GlobalVariable.ROOT_Application.isFavShers(reader.getSher().id));
        // The grey star adds the reader's current poem to the favourites.
        tap(menuButton(reader, R.drawable.star_grey));
        assertTrue(GlobalVariable.ROOT_Application.isFavShers(reader.getSher().id));
    }

    @Test
    public void bottomBarRunsEachActionWithTheFloatingMenuOff() {
        // The flag is cleared before the screen is built, so the screen comes up with the bottom
        // bar instead of the menu.
        GlobalVariable.FLOATING_MENUE = false;
        StartActivity start = start();
        assertEquals(View.VISIBLE, start.findViewById(R.id.main_menuu).getVisibility());
        // The bottom bar's share button is hidden on the start screen.
        assertEquals(View.GONE, start.findViewById(R.id.share).getVisibility());
        int[] ids = {R.id.screenShot, R.id.font, R.id.brightness, R.id.config, R.id.favorites, R.id.recent};
        checkStartActions(start, i -> start.findViewById(ids[i]));

        ContentActivity reader = reader(start);
        tap(reader.findViewById(R.id.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(reader).getNextStartedActivity().getAction());
        tap(reader.findViewById(R.id.togglefav));
        assertTrue(GlobalVariable.ROOT_Application.isFavShers(reader.getSher().id));
        // After the toggle, the favourite button's background is the filled star drawable.
        assertEquals(R.drawable.star, shadowOf(reader.findViewById(R.id.togglefav).getBackground()).getCreatedFromResId());
    }

    @Test
    public void fontChosenInSettingsRedrawsTheListAndIsSaved() {
        StartActivity start = start();
        tap(menuButton(start, R.drawable.ic_gear));
        ConfigPopup config = next(start, ConfigPopup.class);
        // The font popup is opened from the settings popup, so its result goes back there first.
        tap(config.findViewById(R.id.config_font));
        FontPopUpActivity font = next(config, FontPopUpActivity.class);
        // Each radio group is the first child of its layout; child 1 of the types and child 4 of
        // the sizes are chosen by position.
        RadioGroup types = (RadioGroup) ((ViewGroup) font.findViewById(R.id.font_type_layout)).getChildAt(0);
        RadioGroup sizes = (RadioGroup) ((ViewGroup) font.findViewById(R.id.font_size_layout)).getChildAt(0);
        tap(types.getChildAt(1));
        tap(sizes.getChildAt(4));
        // OK is found by its text, not by an id.
        tap(withText(font.findViewById(android.R.id.content), font.getString(R.string.ok)));
        // Results go back in nesting order: font to settings, then settings to start.
        back(config, font);
        back(start, config);

        // A fresh TextView set up by FontUtil with type 1 and size 4 gives the expected look; the
        // list title must use the very same Typeface object and the same size.
        TextView probe = new TextView(start);
        FontUtil.getInstance().setFont(1, 4, probe);
        RecyclerView list = start.findViewById(R.id.cardList);
        AppRun.rows(list, R.id.title);
        TextView title = list.getChildAt(1).findViewById(R.id.title);
        assertSame(probe.getTypeface(), title.getTypeface());
        assertEquals(probe.getTextSize(), title.getTextSize(), 0.01);
        // Both choices are saved as their positions, 1 and 4.
        assertEquals(1, config().getInt("fonttype", -1));
        assertEquals(4, config().getInt("fontSize", -1));
    }

    @Test
    public void longPressOnAFontAppliesItAtOnce() {
        StartActivity start = start();
        tap(menuButton(start, R.drawable.ic_sorn3));
        FontPopUpActivity font = next(start, FontPopUpActivity.class);
        RadioGroup sizes = (RadioGroup) ((ViewGroup) font.findViewById(R.id.font_size_layout)).getChildAt(0);
        // A long press on size 0 applies it without OK; resetSettings left the size at 2, so 0
        // shows the change took effect.
        sizes.getChildAt(0).performLongClick();
        back(start, font);
        assertEquals(0, MainGlobalVariable.SELECTED_FONT_SIZE);
        assertEquals(0, config().getInt("fontSize", -1));
    }

    @Test
    public void brightnessBarsOpenAtTheCurrentShadeAndOnlyOkChangesIt() {
        StartActivity start = start();
        // The starting values are the ones resetSettings set, 90 and 70.
        int light = GlobalVariable.BACKGROUND_ALPHA_LIGHT, dark = GlobalVariable.BACKGROUND_ALPHA_DARK;
        // Moved, then cancelled: nothing changes.
        tap(menuButton(start, R.drawable.ic_light2));
        AdjusPopup adjust = next(start, AdjusPopup.class);
        ((SeekBar) adjust.findViewById(R.id.LightAlphaSeekber)).setProgress(200);
        tap(adjust.findViewById(R.id.buttoncancel));
        back(start, adjust);
        assertEquals(light, GlobalVariable.BACKGROUND_ALPHA_LIGHT);
        // The shade still has the light value as its alpha, so the moved bar had no effect.
        assertEquals(light, shadeAlpha(start));
        // OK without moving the bars keeps the values they opened at.
        tap(menuButton(start, R.drawable.ic_light2));
        adjust = next(start, AdjusPopup.class);
        // The bars open at the current values.
        assertEquals(light, ((SeekBar) adjust.findViewById(R.id.LightAlphaSeekber)).getProgress());
        assertEquals(dark, ((SeekBar) adjust.findViewById(R.id.DarkAlphaSeekber)).getProgress());
        tap(adjust.findViewById(R.id.button_BACK));
        back(start, adjust);
        assertEquals(light, GlobalVariable.BACKGROUND_ALPHA_LIGHT);
        assertEquals(dark, GlobalVariable.BACKGROUND_ALPHA_DARK);
        // Moved and OK, here from the settings popup: the shade changes and is saved.
        tap(menuButton(start, R.drawable.ic_gear));
        ConfigPopup config = next(start, ConfigPopup.class);
        tap(config.findViewById(R.id.config_adjust));
        adjust = next(config, AdjusPopup.class);
        ((SeekBar) adjust.findViewById(R.id.LightAlphaSeekber)).setProgress(200);
        ((SeekBar) adjust.findViewById(R.id.DarkAlphaSeekber)).setProgress(10);
        tap(adjust.findViewById(R.id.button_BACK));
        back(config, adjust);
        back(start, config);
        // The shade takes the new light value 200, and both values are saved under alphaL and
        // alphaD.
        assertEquals(200, shadeAlpha(start));
        assertEquals(200, config().getInt("alphaL", -1));
        assertEquals(10, config().getInt("alphaD", -1));
    }

    @Test
    public void headerAndBackgroundChoosersChangeTheScreenAndAreSaved() {
        StartActivity start = start();
        tap(menuButton(start, R.drawable.ic_gear));
        ConfigPopup config = next(start, ConfigPopup.class);
        // The header list shows only after its toggle is tapped.
        tap(config.findViewById(R.id.test_toggle));
        RecyclerView headers = config.findViewById(R.id.headerRecview);
        assertEquals(View.VISIBLE, headers.getVisibility());
        // Row 2 is tapped, so header picture 2 must show and 2 be saved under headerP.
        tapRow(headers, R.id.imagView, 2);
        back(start, config);
        assertTrue(headerShows(start, GlobalVariable.imageHeaderResourceID[2]));
        assertEquals(2, config().getInt("headerP", -1));

        tap(menuButton(start, R.drawable.ic_gear));
        config = next(start, ConfigPopup.class);
        tap(config.findViewById(R.id.background_toggle));
        RecyclerView backgrounds = config.findViewById(R.id.backgroundRecview);
        // Thumbnail i shows background i.
        RecyclerView.Adapter adapter = backgrounds.getAdapter();
        // There is one thumbnail per background resource.
        assertEquals(GlobalVariable.imageBackgroundResourceID.length, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh holder, independent of what the list has laid
            // out, always with view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(backgrounds, 0);
            adapter.bindViewHolder(holder, i);
            Bitmap shown = ((BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.imagView)).getDrawable()).getBitmap();
            Bitmap wanted = BitmapFactory.decodeResource(start.getResources(), GlobalVariable.imageBackgroundResourceID[i]);
            // The shown thumbnail and the decoded resource must agree at pixel (5, 5); the message
            // names the failing index.
            assertEquals("thumbnail " + i, wanted.getPixel(5, 5), shown.getPixel(5, 5));
        }
        tapRow(backgrounds, R.id.imagView, 1);
        back(start, config);
        // Row 1 makes background 1 the start screen's mainlayout background and saves 1 under
        // backgroundp.
        assertEquals(GlobalVariable.imageBackgroundResourceID[1], shadowOf(start.findViewById(R.id.mainlayout).getBackground()).getCreatedFromResId());
        assertEquals(1, config().getInt("backgroundp", -1));
    }

    @Test
    public void linesChoiceChangesTheReadersLayoutAndIsSaved() {
        ContentActivity reader = reader(start());
        tap(menuButton(reader, R.drawable.ic_gear));
        ConfigPopup config = next(reader, ConfigPopup.class);
        tap(config.findViewById(R.id.linesToggle));
        // The lines group appears after its toggle is tapped.
        assertEquals(View.VISIBLE, config.findViewById(R.id.lines_group).getVisibility());
        tap(config.findViewById(R.id.radio_and_list));
        back(reader, config);
        // The and-list option turns the reader's list into a staggered grid and saves 2 under
        // lines.
        assertTrue(((RecyclerView) reader.findViewById(R.id.recycler)).getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertEquals(2, config().getInt("lines", -1));
    }

    @Test
    public void settingsOpenTheMusicPlayerAndTheOtherApps() {
        StartActivity start = start();
        tap(menuButton(start, R.drawable.ic_gear));
        ConfigPopup config = next(start, ConfigPopup.class);
        tap(config.findViewById(R.id.config_more));
        // config_more starts the music player and closes the settings popup.
        assertEquals(PlayerActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertTrue(config.isFinishing());
        tap(menuButton(start, R.drawable.ic_gear));
        config = next(start, ConfigPopup.class);
        tap(config.findViewById(R.id.close));
        // The close view starts the other-apps screen.
        assertEquals(AllAppActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatingMenuSwitchIsSavedAndTheBottomBarShowsAfterARestart() {
        StartActivity start = start();
        tap(menuButton(start, R.drawable.ic_gear));
        ConfigPopup config = next(start, ConfigPopup.class);
        // The switch closes the popup at once and shows the auto-updated toast.
        tap(config.findViewById(R.id.floatingMenueToggle));
        assertTrue(config.isFinishing());
        assertEquals(start.getString(R.string.setting_auto_updated), toast());
        assertFalse(config().getBoolean("menu", true));
        // restart sets the menu flag back to true, so a missing camera button afterwards shows
        // that the saved false was loaded.
        restart();
        StartActivity again = start();
        assertEquals(null, menuButton(again, R.drawable.camera));
        assertEquals(View.VISIBLE, again.findViewById(R.id.screenShot).getVisibility());
    }

    /** As a new process: the settings back at their defaults, then the Application's loadChange. */
    void restart() {
        // The statics go back to their reset values first, so whatever differs afterwards was read
        // from the preferences by loadChange.
        resetSettings();
        GlobalVariable.ROOT_Application.loadChange();
        run(100);
    }

    @Test
    public void settingsLastAcrossARestart() {
        start();
        // Every value set here differs from its reset value, so the checks after restart show it
        // was loaded back.
        MainGlobalVariable.SELECTED_FONT_TYPE = 2;
        MainGlobalVariable.SELECTED_FONT_SIZE = 1;
        GlobalVariable.BACKGROUND_ALPHA_LIGHT = 30;
        GlobalVariable.BACKGROUND_ALPHA_DARK = 20;
        GlobalVariable.HEADER_CURENT_POSITION = 5;
        GlobalVariable.BACKGROUND_CURENT_POSITION = 7;
        GlobalVariable.LINES_SHOW_TYPE = 3;
        // The test relies on saveChanges for types 0, 1, 2 and 6 together storing all the values
        // set above.
        for (int type : new int[]{0, 1, 2, 6}) SharedPriferencesHelper.getInstance().saveChanges(type);
        restart();
        assertEquals(2, MainGlobalVariable.SELECTED_FONT_TYPE);
        assertEquals(1, MainGlobalVariable.SELECTED_FONT_SIZE);
        assertEquals(20, GlobalVariable.BACKGROUND_ALPHA_DARK);
        assertEquals(3, GlobalVariable.LINES_SHOW_TYPE);
        StartActivity again = start();
        // The saved light value 30 shows as the shade's alpha, header 5 shows in the switcher and
        // background 7 is on mainlayout.
        assertEquals(30, shadeAlpha(again));
        assertTrue(headerShows(again, GlobalVariable.imageHeaderResourceID[5]));
        assertEquals(GlobalVariable.imageBackgroundResourceID[7], shadowOf(again.findViewById(R.id.mainlayout).getBackground()).getCreatedFromResId());
    }

    /** The view under root that shows the given text. */
    static View withText(View root, String text) {
        // contentEquals compares the string with any CharSequence, styled or not; the search is
        // depth first and returns the first match, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void screenshotIsSavedAndItsPopupMeasuresShowsAndSendsIt() throws Exception {
        StartActivity start = start();
        tap(menuButton(start, R.drawable.camera));
        ScreenShotPopup popup = next(start, ScreenShotPopup.class);
        // The popup gets the saved file's path in the BitmapImageSRC extra.
        File shot = new File(popup.getIntent().getStringExtra("BitmapImageSRC"));
        assertEquals("_MYGS", shot.getParentFile().getName());
        byte[] head = new byte[2];
        // Only the first two bytes are read.
        try (FileInputStream in = new FileInputStream(shot)) { in.read(head); }
        // Masking with 0xFF undoes sign extension, so a byte 0xFF counts as 255, not -1; the two
        // bytes must form 0xFFD8, the JPEG start-of-image marker.
        assertEquals(0xFFD8, (head[0] & 0xFF) << 8 | head[1] & 0xFF);

        View root = popup.findViewById(android.R.id.content);
        SeekBar quality = popup.findViewById(R.id.screen_shot_popup_quality_seekBar);
        // The popup writes its shareable copy beside the shot, with _share before the extension.
        File copy = new File(shot.getPath().replace(".jpg", "_share.jpg"));
        quality.setProgress(100);
        // Tapping the button with this label at quality 100 writes the copy, and its length is
        // kept as the largest.
        tap(withText(root, "\u062d\u062c\u0645"));
        long best = copy.length();
        // At quality 40 the quality text changes, and a second tap must give a smaller copy whose
        // size text equals the popup's getFileSize for that path.
        quality.setProgress(40);
        assertEquals("\u06a9\u06cc\u0641\u06cc\u062a%40", ((TextView) popup.findViewById(R.id.screen_shot_popup_quality_textview)).getText().toString());
        tap(withText(root, "\u062d\u062c\u0645"));
        assertTrue(copy.length() < best);
        assertEquals(popup.getFileSize(copy.getPath()), ((TextView) popup.findViewById(R.id.screen_shot_popup_size_text_view)).getText().toString());

        // The next labelled button opens the copy for viewing through a content URI of the app's
        // provider, named after the copy.
        tap(withText(root, "\u0646\u0645\u0627\u06cc\u0634"));
        Intent view = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://ir.obsatra.attar_l2.provider/mygs/" + copy.getName()), view.getData());
        // Querying that URI reports the copy's length in OpenableColumns.SIZE.
        try (Cursor shown = popup.getContentResolver().query(view.getData(), null, null, null, null)) {
            shown.moveToFirst();
            assertEquals(copy.length(), shown.getLong(shown.getColumnIndex(OpenableColumns.SIZE)));
        }

        // The next labelled button sends the same URI as the stream of a chooser's send intent and
        // closes the popup.
        tap(withText(root, "\u0627\u0631\u0633\u0627\u0644"));
        Intent chooser = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(popup.isFinishing());

        tap(menuButton(start, R.drawable.camera));
        popup = next(start, ScreenShotPopup.class);
        // A fresh popup is closed by its last labelled button.
        tap(withText(popup.findViewById(android.R.id.content), "\u0628\u0633\u062a\u0646"));
        assertTrue(popup.isFinishing());
    }
}
