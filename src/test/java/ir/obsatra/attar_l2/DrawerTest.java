/*
 * Checks the start screen's right-side drawer and every screen and dialog it opens: help, about,
 * email, other apps, app settings, the exit dialog, the permission flow and the auto-start prompt.
 * Each test builds a fresh StartActivity through start(), after coldStart resets the static
 * globals so the start screen does its first-launch work again. The private helpers find a showing
 * dialog by its text and press a button, read the latest toast from either its custom view or its
 * plain text, and draw frames so the drawer's slide animation can finish. The permission helper
 * replays Android's permission screen reply to the activity, and phoneWithImei gives the telephony
 * shadow a device id.
 */
package ir.obsatra.attar_l2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.WaveDrawable;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.obsatra.apps.AllAppActivity;
import ir.obsatra.apps.EmailActivity;
import ir.obsatra.attar_l2.activity.AboutActivity;
import ir.obsatra.attar_l2.activity.HelpActivity;
import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.musicplayer.MusicService;
import ir.obsatra.attar_l2.util.DateConvertor;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

/** The start screen's drawer, its small screens and its dialogs (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppRun {

    /**
     * The device id the phone reports once phoneWithImei runs; the permission test expects it
     * copied into GlobalVariable.DeviceKey.
     */
    private static final String IMEI = "356938035643809";
    /**
     * Requested together and in this order; answer compares the exact order.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void coldStart() {
        // Resetting these statics makes each start() go through the start screen's full startup,
        // including the permission request.
        GlobalVariable.ProgramIsRunning = false;
        GlobalVariable.DeviceKey = "";
    }

    @After
    public void resetManufacturer() {
        // autoStartPromptOpensTheMakersSettingsOnce changes the manufacturer globally, so it is
        // restored after every test.
        ShadowBuild.setManufacturer("unknown");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The showing dialog whose title, message or first button reads the given text, or null. */
    private static AlertDialog dialog(String text) {
        // Checks the title, message and first button, so a dialog can be found by any of these
        // texts.
        int[] views = {android.support.v7.appcompat.R.id.alertTitle, android.R.id.message, android.R.id.button1};
        // Shown dialogs include dismissed ones, so each must still be showing to count.
        for (Dialog d : ShadowDialog.getShownDialogs())
            for (int id : views)
                if (d.isShowing() && d.findViewById(id) instanceof TextView
                        && ((TextView) d.findViewById(id)).getText().toString().equals(text))
                    return (AlertDialog) d;
        return null;
    }

    private static void press(String dialogText, int button) {
        dialog(dialogText).getButton(button).performClick();
        run(300);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast made with setText has no custom view and is read from Robolectric's record; the
        // app's custom toasts carry their text in title_toast.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.title_toast)).getText().toString();
    }

    /** Draws ten frames (Robolectric draws none itself), so that the drawer's slide runs. */
    private static boolean drawerOpen(StartActivity activity) {
        // A tiny bitmap is enough; drawing only pushes the drawer animation on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            run(100);
            activity.getWindow().getDecorView().draw(canvas);
        }
        // The drawer opens from the right side of the layout.
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT);
    }

    private static void tap(StartActivity activity, int id) {
        // Opens the drawer, taps the item, and checks that the tap also closes the drawer.
        activity.findViewById(R.id.leftDrawerButton).performClick();
        assertTrue(drawerOpen(activity));
        activity.findViewById(id).performClick();
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void drawerButtonAndMenuKeyOpenAndCloseTheDrawer() {
        StartActivity activity = start();
        View button = activity.findViewById(R.id.leftDrawerButton);
        // The drawer button's background is a WaveDrawable.
        assertTrue(button.getBackground() instanceof WaveDrawable);
        assertFalse(drawerOpen(activity));
        button.performClick();
        assertTrue(drawerOpen(activity));
        button.performClick();
        assertFalse(drawerOpen(activity));
        // The same key-down event is sent twice: the menu key opens a closed drawer and closes an
        // open one.
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        activity.dispatchKeyEvent(menu);
        assertTrue(drawerOpen(activity));
        activity.dispatchKeyEvent(menu);
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void helpAndAboutOpenAndClose() {
        StartActivity activity = start();
        tap(activity, R.id.helpButton);
        HelpActivity help = next(activity, HelpActivity.class);
        assertNotNull(help.findViewById(R.id.help_10_textview));
        help.findViewById(R.id.help_ok_textview).performClick();
        assertTrue(help.isFinishing());

        tap(activity, R.id.about_me);
        AboutActivity about = next(activity, AboutActivity.class);
        String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
        // The about text is the string resource with each underscore turned into a line break.
        assertEquals(activity.getString(R.string.aboutInfo).replace('_', '\n'), text);
        assertTrue(text.contains("\n"));
        about.findViewById(R.id.back_btn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void emailOpensAMailChooserOrSaysTheMessageIsShort() {
        StartActivity activity = start();
        tap(activity, R.id.email);
        EmailActivity email = next(activity, EmailActivity.class);
        EditText content = email.findViewById(R.id.mail_content);
        // The fourth child of the content field's parent holds the send and cancel buttons, send
        // first.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getParent()).getChildAt(3);
        content.setText("کوتاه");
        buttons.getChildAt(0).performClick();
        assertEquals(R.string.email_text_short, 2131623969);
        // The short-message warning comes as a custom toast; no chooser is started.
        assertEquals(email.getString(R.string.email_text_short), toastText());
        Intent none = shadowOf(email).getNextStartedActivity();
        // Either nothing was started or what was started is not a chooser.
        assertTrue(none == null || !Intent.ACTION_CHOOSER.equals(none.getAction()));

        ((EditText) email.findViewById(R.id.mail_subject)).setText("پیشنهاد");
        content.setText("این برنامه بسیار خوب است");
        buttons.getChildAt(0).performClick();
        Intent chooser = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:support@apps.example"), mail.getData());
        assertEquals("پیشنهاد", mail.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("این برنامه بسیار خوب است"));
        // The body starts with the user's text and then has device details and today's date from
        // GlobalFanction.pDate appended.
        assertTrue(text, text.contains("SDK_INT=35") && text.contains("MODEL=") && text.contains(GlobalFanction.pDate()));

        buttons.getChildAt(1).performClick();
        assertTrue(email.isFinishing());
    }

    @Test
    public void otherAppsListsAppsAndOpensTheirMarketPage() {
        StartActivity activity = start();
        tap(activity, R.id.allApps);
        AllAppActivity apps = next(activity, AllAppActivity.class);
        RecyclerView list = apps.findViewById(R.id.listview);
        // The adapter shows every entry in the activity's appList.
        assertEquals(apps.appList.size(), list.getAdapter().getItemCount());
        List<String> titles = rows(list, R.id.app_title);
        assertTrue(titles.contains("504\u200cواژه\u200c"));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            ImageView icon = r.findViewById(R.id.app_logo);
            assertNotNull(icon.getDrawable());
            if (((TextView) r.findViewById(R.id.app_title)).getText().toString().equals("504\u200cواژه\u200c")) {
                // The row's icon is built from the matching drawable resource.
                assertEquals(R.drawable.mygs_504_words_l2, shadowOf(icon.getDrawable()).getCreatedFromResId());
                row = r;
            }
        }
        assertEquals(2131231304, R.drawable.mygs_504_words_l2);

        row.findViewById(R.id.app_logo).performClick();
        Intent market = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("bazaar://details?id=ir.obsatra.mygs_504_words_l2", market.getDataString());
        assertEquals("com.farsitel.bazaar", market.getPackage());

        // From here an activity that nothing can resolve fails to start, so the title tap takes
        // the app's no-store path.
        shadowOf(app()).checkActivities(true);
        row.findViewById(R.id.app_title).performClick();
        run(300);
        // The failure toast ends with the store package name it could not reach.
        assertTrue(toastText().endsWith("com.farsitel.bazaar"));
    }

    @Test
    public void appSettingsOpensThisAppsSystemScreen() {
        StartActivity activity = start();
        tap(activity, R.id.daftar_Button);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings intent names this app's own package.
        assertEquals(Uri.parse("package:ir.obsatra.attar_l2"), intent.getData());
    }

    @Test
    public void startScreenShowsTodaysIranianDate() {
        // The month argument counts from zero, as the expected results show; the cases cover a new
        // year's first day, the day before it in a leap year (the 30th of the twelfth month) and
        // an older date.
        assertEquals("1405/1/1", date(2026, 2, 21));
        assertEquals("1404/9/24", date(2025, 11, 15));
        assertEquals("1403/12/30", date(2025, 2, 20));
        assertEquals("1404/1/1", date(2025, 2, 21));
        assertEquals("1358/11/22", date(1980, 1, 11));

        StartActivity activity = start();
        // ICU's Persian calendar gives the expected text independently of DateConvertor; its month
        // is zero-based, hence the + 1.
        Calendar persian = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        persian.setTime(new java.util.Date());
        String today = persian.get(Calendar.YEAR) + "/" + (persian.get(Calendar.MONTH) + 1) + "/"
                + persian.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, ((TextView) activity.findViewById(R.id.dateText)).getText().toString());
    }

    private static String date(int year, int month, int day) {
        // Prints the converted date as year/month/day without zero padding.
        DateConvertor d = new DateConvertor(year, month, day);
        return d.getIranianYear() + "/" + d.getIranianMonth() + "/" + d.getIranianDay();
    }

    @Test
    public void backShowsTheExitDialog() {
        StartActivity activity = start();
        String exit = activity.getString(R.string.exit_title);
        activity.onBackPressed();
        run(300);
        // Back stops MusicService before the exit dialog appears.
        assertEquals(MusicService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        // The negative button dismisses the dialog and the activity stays open.
        assertNull(dialog(exit));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        press(exit, DialogInterface.BUTTON_NEUTRAL);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("http://cafebazaar.ir/app/ir.obsatra.attar_l2/?l=fa", rate.getDataString());

        // Makes the rating intent unresolvable, so the neutral button takes its failure path and
        // shows a toast instead.
        shadowOf(app()).checkActivities(true);
        activity.onBackPressed();
        press(exit, DialogInterface.BUTTON_NEUTRAL);
        // The toast text is checked for a fixed fragment only.
        assertTrue(toastText().contains("\u0645\u0627\u0631\u06a9\u062a"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAsksForPermissionsAndRetriesOrLeavesOnRefusal() {
        StartActivity activity = start();
        // The refusal dialog's message is the permission string followed by a period.
        String refusal = activity.getString(R.string.category_permission) + ".";
        answer(activity, PackageManager.PERMISSION_DENIED);
        press(refusal, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // A second, fresh activity tests the retry path after the first one finished.
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        answer(activity, PackageManager.PERMISSION_DENIED);
        press(refusal, DialogInterface.BUTTON_POSITIVE);
        // Granting before the retry's reply makes the checks that follow see the permissions held.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        phoneWithImei();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // A granted reply stores permission=true in the Config preferences and copies the device
        // id into DeviceKey.
        assertTrue(app().getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("permission", false));
        assertEquals(IMEI, GlobalVariable.DeviceKey);
        assertFalse(activity.isFinishing());
    }

    /** Answers the start screen's permission request as Android's permission screen does. */
    private static void answer(StartActivity activity, int result) {
        run(300);
        // The start screen must ask for both permissions under its own request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(StartActivity.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, asked.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked.requestedPermissions));
        // Robolectric records the request as a started activity with Android's permission action,
        // which the reply below answers.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // The names and results arrays go in the same order; both entries get the same result.
        Intent reply = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // Delivering the result to this request reaches the activity's permission callback as
        // Android would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, reply);
        run(300);
    }

    /** A phone that tells its IMEI (Robolectric's has none, and the app reads it as a String). */
    private static void phoneWithImei() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    @Test
    public void startExplainsPermissionsWhereAndroidSaysTo() {
        // Android asks for a rationale for every permission, so the start screen explains first.
        for (String p : PERMISSIONS)
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        StartActivity activity = start();
        // No request is made until the explanation is accepted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        String reasons = activity.getString(R.string.permis_phone_state)
                + activity.getString(R.string.connector_and) + activity.getString(R.string.permis_storage);
        // The explanation joins the phone state and storage reasons with the connector string into
        // the explain message.
        press(activity.getString(R.string.permis_need_explain, reasons), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void autoStartPromptOpensTheMakersSettingsOnce() {
        // Each pair is a manufacturer name and the action or component package its settings intent
        // must carry.
        String[][] makers = {{"Xiaomi", "miui.intent.action.APP_PERM_EDITOR"},
                {"HUAWEI", "com.huawei.systemmanager"}, {"asus", "com.asus.mobilemanager"}};
        shadowOf(app()).grantPermissions(PERMISSIONS);
        phoneWithImei();
        SharedPreferences config = app().getSharedPreferences("Config", Context.MODE_PRIVATE);
        String title = start().getString(R.string.auto_start_dialog_title);
        for (String[] maker : makers) {
            // Clearing protected makes each manufacturer's fresh start show the prompt.
            config.edit().remove("protected").commit();
            // The prompt chooses its intent from the device's manufacturer.
            ShadowBuild.setManufacturer(maker[0]);
            StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
            run(300);
            press(title, DialogInterface.BUTTON_POSITIVE);
            Intent settings = shadowOf(again).getNextStartedActivity();
            // Some makers' intents carry an action, others only an explicit component; either one
            // must match.
            assertTrue(maker[1], maker[1].equals(settings.getAction())
                    || maker[1].equals(settings.getComponent().getPackageName()));
            // The package extra's key depends on the intent: package when there is no action,
            // extra_pkgname when there is.
            assertEquals(again.getPackageName(), settings.getStringExtra(
                    settings.getAction() == null ? "package" : "extra_pkgname"));
            assertTrue(config.getBoolean("protected", false));

            // A later start, with protected now set, must not show the prompt again.
            Robolectric.buildActivity(StartActivity.class).setup();
            run(300);
            assertNull(dialog(title));
        }
    }
}
