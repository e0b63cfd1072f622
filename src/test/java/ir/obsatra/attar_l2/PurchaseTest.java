/*
 * Exercises buying and licensing end to end under Robolectric. It covers the buy screen and its
 * dialogs, purchases fed in through IabHelper.setTestPurchases, restore and a hidden device-code
 * check, the subscription check run at start against a time server, push messages handed to
 * BackgroundService, and the uncaught-exception log. A loopback HTTP server answers the time for
 * the whole class. Before each test the device gets ids and permissions, is offline, and has its
 * GlobalVariable purchase statics reset; after each test the test purchases are emptied. Many
 * tests buy, then call restart, so only what the app stored can grant access again.
 */
package ir.obsatra.attar_l2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import ir.obsatra.MainApplication;
import ir.obsatra.attar_l2.activity.ContentActivity;
import ir.obsatra.attar_l2.activity.SecondActivity;
import ir.obsatra.attar_l2.activity.SherActivity;
import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.buying.BackgroundService;
import ir.obsatra.attar_l2.buying.BuySelectPopup;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;
import util.EncoderUtil;
import util.IabHelper;
import util.Purchase;

/** Buy screen, purchases, restore, the subscription check at start, messages and the crash log (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppRun {

    /**
     * Product ids for the full version and the two subscriptions. In these tests FULL sets
     * havePermission through btnBuyAll, SUB1 sets HAVE_PERMISSION4 through btnBuySub1, and SUB2
     * goes with HAVE_PERMISSION5 through btnBuySub2.
     */
    static final String FULL = "mygs_attar_l2ewD", SUB1 = "mygs_attar_y_1", SUB2 = "mygs_attar_y_2";
    static final String KING = "یکی پادشاه بود با داد و دین"; // first verse of the locked poem 1000
    static HttpServer timeServer;
    static volatile long serverAhead; // minutes that the time server is ahead of the device clock

    /** A loopback time service that answers the device's minutes since the epoch plus serverAhead. */
    @BeforeClass
    public static void serveTime() throws Exception {
        // Port 0 lets the system choose a free loopback port. The chosen port is written into the
        // attar.time.url property, which is where the app's time check sends its request in these
        // tests.
        timeServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        timeServer.createContext("/", exchange -> {
            // The body is the device's whole minutes since the epoch plus serverAhead. For
            // example, at 1,740,000,000,000 ms with serverAhead 0 the body is "29000000". The
            // length goes in the headers before the body is written.
            byte[] minutes = String.valueOf(System.currentTimeMillis() / 60000 + serverAhead).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, minutes.length);
            exchange.getResponseBody().write(minutes);
            exchange.close();
        });
        timeServer.start();
        System.setProperty("attar.time.url", "http://127.0.0.1:" + timeServer.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopTimeServer() {
        // stop(0) shuts the server down at once without waiting for open exchanges.
        timeServer.stop(0);
    }

    /** A device that has its ids and has granted the app's permissions, offline, as a new process. */
    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting phone-state and storage permissions and setting fixed ANDROID_ID and device ids
        // gives the id-reading code steady values. The device starts offline, so a test must call
        // online(true) before the buy screen can open.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        online(false);
        // serverAhead is static, and one test moves it a year ahead, so it is set back to 0 before
        // every test.
        serverAhead = 0;
        freshProcess();
    }

    @After
    public void noPurchases() {
        // Empties the purchases IabHelper hands out, so one test's purchase cannot grant anything
        // in the next.
        IabHelper.setTestPurchases();
    }

    /** The purchase state as a new process starts with it. */
    static void freshProcess() {
        // Clears all three grants, their user strings, the tokens and the device key. After this,
        // only what the application reloads in onCreate can set them again.
        GlobalVariable.havePermission = GlobalVariable.HAVE_PERMISSION4 = GlobalVariable.HAVE_PERMISSION5 = false;
        GlobalVariable.USER_HAVE_PERMISSION = GlobalVariable.USER_HAVE_PERMISSION4 = GlobalVariable.USER_HAVE_PERMISSION5 = "";
        GlobalVariable.tokenALL = GlobalVariable.tokenSub = GlobalVariable.tokenSub2 = GlobalVariable.DeviceKey = "";
        GlobalVariable.ProgramIsRunning = false;
        GlobalVariable.WEBT = 1L;
    }

    /** Starts the app again as after its process ended: the Application's onCreate, then the start screen. */
    static StartActivity restart() {
        // The order matters: the statics are cleared first, then onCreate reloads the stored
        // state, and only then is a new start screen built from it.
        freshProcess();
        GlobalVariable.ROOT_Application.onCreate();
        return AppRun.start();
    }

    /** Runs the action, then waits for the threads that it started: the time check runs on one of its own. */
    static void awaitTimeCheck(Runnable action) throws InterruptedException {
        // Takes a snapshot of the running threads before the action. Afterwards it joins every new
        // thread with the default "Thread-" name prefix for at most 20 seconds each, so the
        // assertions see the result of the background time check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(20000);
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; otherwise a connected mobile network is reported.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void installMarket() {
        PackageInfo market = new PackageInfo();
        // The package name comes from GlobalVariable.MBuy.getMarketPackage(). Installing a package
        // with that name is what lets the buy button go past the setting_dialog toast, as the
        // drawer test shows.
        market.packageName = GlobalVariable.MBuy.getMarketPackage();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
    }

    /** The buy screen as the drawer's buy button opens it, with the market app installed and online. */
    static BuySelectPopup openBuyScreen() {
        StartActivity start = AppRun.start();
        // The market app and the network must both be in place before the tap, or the button shows
        // a toast or a dialog instead of opening the buy screen.
        installMarket();
        online(true);
        start.findViewById(R.id.buyButton).performClick();
        return AppRun.next(start, BuySelectPopup.class);
    }

    static Purchase purchase(String sku, long time) throws Exception {
        // Builds a store purchase from JSON holding the product, the purchase time in
        // milliseconds, a fixed developer payload and a token made from the id. For example, SUB1
        // gives the token "token-mygs_attar_y_1".
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseTime", time)
                .put("developerPayload", "thankForVote").put("purchaseToken", "token-" + sku).toString());
    }

    /** Taps a buy button of the buy screen and agrees in the dialog it asks with. */
    static void buy(Activity popup, int button) {
        popup.findViewById(button).performClick();
        // Each buy button first asks in a dialog, and its positive button agrees. The run
        // afterwards lets the purchase flow finish before anything is asserted.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(500);
    }

    static AlertDialog dialog() {
        // Casts the latest dialog to the support AlertDialog, so the helper only works after a
        // dialog of that kind has been shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static <T extends Activity> T tap(Activity from, int listId, int position, int textId, Class<T> next) {
        RecyclerView list = from.findViewById(listId);
        AppRun.rows(list, textId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId).performClick();
        return AppRun.next(from, next);
    }

    /** Opens a poem of the second book's first title from the start screen: 1 is poem 542 (free), 2 is 1000. */
    static ContentActivity openPoem(StartActivity start, int poem) {
        // Book 2, title 1, then poem position 1 (poem 542, free) or 2 (poem 1000, locked).
        Activity second = tap(start, R.id.cardList, 2, R.id.title, SecondActivity.class);
        Activity sher = tap(second, R.id.second_activity_recyclerView, 1, R.id.tv_play, SherActivity.class);
        return tap(sher, R.id.list_data, poem, R.id.tv_play, ContentActivity.class);
    }

    static boolean shows(ContentActivity content, String verse) {
        RecyclerView list = content.findViewById(R.id.recycler);
        // A locked poem's reader has no adapter, so a null adapter counts as not showing the
        // verse. Otherwise the verse must be among the bound rows.
        return list.getAdapter() != null && AppRun.rows(list, R.id.mesra_content).contains(verse);
    }

    @Test
    public void drawerBuyButtonOpensTheBuyScreenOnlyWithTheMarketAppOnline() {
        StartActivity start = AppRun.start();
        View buy = start.findViewById(R.id.buyButton);
        // The same button has three outcomes. Without the market app it shows the setting_dialog
        // toast. With the app but offline it shows a dialog with inter_nodiagni_menu plus a full
        // stop and starts nothing. Online, it opens the buy screen.
        buy.performClick();
        assertEquals(start.getString(R.string.setting_dialog), ShadowToast.getTextOfLatestToast());
        installMarket();
        buy.performClick();
        assertEquals(start.getString(R.string.inter_nodiagni_menu) + ".", message(dialog()));
        assertNull(shadowOf(start).getNextStartedActivity());
        online(true);
        buy.performClick();
        AppRun.next(start, BuySelectPopup.class);
    }

    @Test
    public void lockedPoemOffersTheBuyScreen() {
        // Poem 1000 shows no verse and asks to buy in a dialog. Its negative button opens the buy
        // screen once the market app and the network are there.
        ContentActivity content = openPoem(AppRun.start(), 2);
        assertFalse(shows(content, KING));
        AlertDialog locked = dialog();
        assertEquals(content.getString(R.string.you_have_no_credit_try_agian), message(locked));
        installMarket();
        online(true);
        locked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.run(100);
        AppRun.next(content, BuySelectPopup.class);
    }

    @Test
    public void cancelledPurchaseGrantsNothing() {
        BuySelectPopup popup = openBuyScreen();
        // Each pair holds a buy button and the string its dialog must show on the positive button.
        int[][] buttons = {{R.id.btnBuyAll, R.string.X3}, {R.id.btnBuySub1, R.string.X1}, {R.id.btnBuySub2, R.string.X2}};
        for (int[] b : buttons) {
            // The first click only opens the dialog so its positive text can be read, then buy
            // clicks again and agrees. With no test purchases set, nothing is granted and the
            // screen stays open.
            popup.findViewById(b[0]).performClick();
            assertEquals(popup.getString(b[1]), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            buy(popup, b[0]);
        }
        assertFalse(GlobalVariable.havePermission || GlobalVariable.HAVE_PERMISSION4 || GlobalVariable.HAVE_PERMISSION5);
        assertFalse(popup.isFinishing());
    }

    @Test
    public void fullVersionPurchaseOpensEveryPoemAndIsKeptAcrossARestart() throws Exception {
        // The purchase is set before the buy screen opens, so the flow finds a full-version
        // purchase dated now.
        IabHelper.setTestPurchases(purchase(FULL, System.currentTimeMillis()));
        BuySelectPopup popup = openBuyScreen();
        buy(popup, R.id.btnBuyAll);
        assertTrue(GlobalVariable.havePermission);
        assertTrue(message(dialog()).startsWith(popup.getString(R.string.cunsume_finish2)));
        // Purchases are cleared and the device goes offline before the restart, so the grant that
        // follows must come from what was stored, not from the store.
        IabHelper.setTestPurchases();
        online(false);
        StartActivity start = restart();
        assertTrue(GlobalVariable.havePermission);
        assertTrue(shows(openPoem(start, 2), KING));
    }

    @Test
    public void subscriptionPurchaseSetsItsFlagAndDateAndIsKeptWhileValid() throws Exception {
        // A purchase one day old is inside the subscription period. getPDate returns the purchase
        // time in milliseconds as a string.
        long time = System.currentTimeMillis() - GlobalVariable.DAY;
        IabHelper.setTestPurchases(purchase(SUB1, time));
        buy(openBuyScreen(), R.id.btnBuySub1);
        assertTrue(GlobalVariable.HAVE_PERMISSION4);
        assertEquals(String.valueOf(time), GlobalVariable.ROOT_Application.getPDate());
        IabHelper.setTestPurchases();
        online(false);
        StartActivity start = restart();
        assertTrue(GlobalVariable.HAVE_PERMISSION4);
        assertTrue(shows(openPoem(start, 2), KING));
    }

    @Test
    public void expiredSubscriptionIsConsumedAndRevoked() throws Exception {
        // The purchase time is one day past YEAR2. The flow consumes it (readCunsume2 is true),
        // shows the cunsuming message and the expiry toast, and leaves HAVE_PERMISSION5 false.
        IabHelper.setTestPurchases(purchase(SUB2, System.currentTimeMillis() - GlobalVariable.YEAR2 - GlobalVariable.DAY));
        BuySelectPopup popup = openBuyScreen();
        buy(popup, R.id.btnBuySub2);
        assertFalse(GlobalVariable.HAVE_PERMISSION5);
        assertTrue(SharedPriferencesHelper.getInstance().readCunsume2());
        assertEquals(popup.getString(R.string.cunsuming), message(dialog()));
        assertEquals("خرید شما منقضی گردیده است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreWithAnEmptyInventoryGrantsNothing() {
        BuySelectPopup popup = openBuyScreen();
        // With an empty inventory the btnBuyAll3 check reports in its dialog that the purchase
        // could not be confirmed, and no grant is set.
        popup.findViewById(R.id.btnBuyAll3).performClick();
        AppRun.run(500);
        assertTrue(message(dialog()).contains("اعتبارسنجی خرید انجام نگردید"));
        assertFalse(GlobalVariable.havePermission || GlobalVariable.HAVE_PERMISSION4 || GlobalVariable.HAVE_PERMISSION5);
    }

    @Test
    public void hiddenCodeFieldTakesOnlyThisDevicesCode() {
        BuySelectPopup popup = openBuyScreen();
        View check = popup.findViewById(R.id.btnBuyAll3);
        EditText code = popup.findViewById(R.id.email_editText);
        // A long click on the check button is handled, so it returns true, and it reveals the
        // hidden email_editText field.
        assertTrue(check.performLongClick());
        assertEquals(View.VISIBLE, code.getVisibility());
        // A 32-character code that is not this device's is refused. Only the MD5 of getIMEI with
        // the bayi1 string grants the full version.
        code.setText("0123456789abcdef0123456789abcdef");
        check.performClick();
        AppRun.run(500);
        assertFalse(GlobalVariable.havePermission);
        code.setText(EncoderUtil.getMD5(GlobalFanction.getIMEI(popup.getString(R.string.bayi1))));
        check.performClick();
        AppRun.run(500);
        assertTrue(GlobalVariable.havePermission);
        assertTrue(message(dialog()).startsWith(popup.getString(R.string.cunsume_finish2)));
    }

    @Test
    public void startClearsSubscriptionsWithoutAValidStoredDate() {
        // Both subscription flags are set but no date is stored. Start clears them, so poem 1000
        // stays locked while the free poem 542 still shows its first verse.
        GlobalVariable.HAVE_PERMISSION4 = GlobalVariable.HAVE_PERMISSION5 = true;
        StartActivity start = AppRun.start();
        assertFalse(GlobalVariable.HAVE_PERMISSION4 || GlobalVariable.HAVE_PERMISSION5);
        assertFalse(shows(openPoem(start, 2), KING));
        assertTrue(shows(openPoem(start, 1), "به نام کردگار هفت افلاک"));
    }

    @Test
    public void onlineStartKeepsASubscriptionWhileTheTimeServerAgreesAndRevokesItOnceItSaysItEnded() throws Exception {
        // A day-old SUB1 purchase is bought. The device stays online from openBuyScreen, so each
        // restart runs the time check, and awaitTimeCheck waits for it.
        IabHelper.setTestPurchases(purchase(SUB1, System.currentTimeMillis() - GlobalVariable.DAY));
        buy(openBuyScreen(), R.id.btnBuySub1);
        IabHelper.setTestPurchases();
        awaitTimeCheck(PurchaseTest::restart);
        assertTrue(GlobalVariable.HAVE_PERMISSION4);
        // Moving the server a year ahead, in minutes, makes the next check see the subscription as
        // ended. It clears the flag and its user string, marks it consumed and shows the
        // moshtarakKharjShod toast.
        serverAhead = GlobalVariable.YEAR / 60000;
        awaitTimeCheck(PurchaseTest::restart);
        assertFalse(GlobalVariable.HAVE_PERMISSION4);
        assertEquals("", GlobalVariable.USER_HAVE_PERMISSION4);
        assertTrue(SharedPriferencesHelper.getInstance().readCunsume());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.title_toast);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.moshtarakKharjShod), toast.getText().toString());
    }

    static String body(Object... pairs) throws Exception {
        JSONObject o = new JSONObject();
        // Arguments alternate key and value. For example, body("Id", 7, "Type", 1) gives
        // {"Id":7,"Type":1}. An odd count throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        return o.toString();
    }

    /** Hands a data message with the given CBody to the app's messaging service. */
    static void send(String cbody) {
        Map<String, String> data = new HashMap<>();
        data.put("CBody", cbody);
        // A new service is created for each call, and its only data entry is CBody.
        Robolectric.buildService(BackgroundService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    static String hash(String salted) {
        // The message codes are MD5 digests of getIMEI with a salt. The tests use securitKey for
        // type 2 and "4" followed by securitKey for the type 3 grant of HAVE_PERMISSION4.
        return EncoderUtil.getMD5(GlobalFanction.getIMEI(salted));
    }

    @Test
    public void typeOneMessageShowsItsNotificationWithTheBuyActionOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.start();
        String news = body("Id", 7, "Type", 1, "MainTitle", "نسخه کامل", "LongText", "همه شعرها", "ShortText", "خرید");
        send(news);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Type 1 posts exactly one notification whose action opens BuySelectPopup.
        assertEquals(1, shown.size());
        assertEquals("نسخه کامل", shadowOf(shown.get(0)).getContentTitle().toString());
        Notification.Action action = shown.get(0).actions[0];
        assertEquals(app.getString(R.string.sms_buy_dialog_btn), action.title.toString());
        assertEquals(BuySelectPopup.class.getName(), shadowOf(action.actionIntent).getSavedIntent().getComponent().getClassName());
        // After cancelAll, the same message with the same Id posts nothing, so each message is
        // shown at most once.
        manager.cancelAll();
        send(news);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void typeTwoGrantsTheFullVersionOnlyForThisDevicesCodeAndTypeFiveRevokesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Type 2 with a code not made from this device is refused.
        send(body("Id", 1, "Type", 2, "PurchaseCode", "0123456789abcdef0123456789abcdef"));
        assertFalse(GlobalVariable.havePermission);
        Intent launch = new Intent(app, StartActivity.class)
                .putExtra("CBody", body("Id", 2, "Type", 2, "PurchaseCode", hash(app.getString(R.string.securitKey))));
        // The valid code arrives as the CBody extra of StartActivity's launch intent, and the
        // three-second run lets the start screen act on it.
        Robolectric.buildActivity(StartActivity.class, launch).setup();
        AppRun.run(3000);
        assertTrue(GlobalVariable.havePermission);
        // Type 5 with DType ALL takes the full version away again.
        send(body("Id", 3, "Type", 5, "DType", "ALL"));
        assertFalse(GlobalVariable.havePermission);
    }

    @Test
    public void typeThreeGrantsASubscriptionWithItsDateAndTypeFourRevalidatesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.start();
        long now = System.currentTimeMillis(), date = now - GlobalVariable.DAY;
        String code = hash("4" + app.getString(R.string.securitKey));
        // A type 3 message with a code hashed from "5" does not grant HAVE_PERMISSION4.
        send(body("Id", 1, "Type", 3, "PurchaseCode", hash("5"), "PurchaseTime", "" + date, "NowTime", "" + now));
        assertFalse(GlobalVariable.HAVE_PERMISSION4);
        String grant = body("Id", 2, "Type", 3, "PurchaseCode", code, "PurchaseTime", "" + date, "NowTime", "" + now);
        // The valid grant starts the background time check, so it is sent inside awaitTimeCheck.
        // The PurchaseTime becomes the stored date.
        awaitTimeCheck(() -> send(grant));
        assertTrue(GlobalVariable.HAVE_PERMISSION4);
        assertEquals("" + date, GlobalVariable.ROOT_Application.getPDate());
        // NowTime is date + YEAR + DAY, for example now − DAY + YEAR + DAY = now + YEAR, which is
        // past the subscription's year. Type 4 therefore revokes it and shows the
        // moshtarakKharjShod toast.
        send(body("Id", 3, "Type", 4, "NowTime", "" + (date + GlobalVariable.YEAR + GlobalVariable.DAY)));
        assertFalse(GlobalVariable.HAVE_PERMISSION4);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.title_toast);
        assertEquals(app.getString(R.string.moshtarakKharjShod), toast.getText().toString());
    }

    @Test
    public void uncaughtExceptionIsAppendedToTheLogThenHandedOn() throws Exception {
        AppRun.start();
        List<Throwable> handedOn = new ArrayList<>();
        // The private defaultExceptionHandler field is replaced through reflection with a
        // recorder, so the app's handler passes each exception to the list instead of the previous
        // handler.
        Field previous = MainApplication.class.getDeclaredField("defaultExceptionHandler");
        previous.setAccessible(true);
        previous.set(GlobalVariable.ROOT_Application, (Thread.UncaughtExceptionHandler) (t, e) -> handedOn.add(e));
        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
        // The same crash is reported twice. Both reports reach the recorder, and both are appended
        // to the log.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash, crash), handedOn);
        // Kept in app-private storage: the report holds the device id and the tokens.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Log").exists());
        // The log is a text file named after the package in a Log folder under the app's files
        // directory.
        File log = new File(GlobalVariable.ROOT_Application.getFilesDir(), "Log/ir.obsatra.attar_l2.txt");
        // Splitting on "\n\n\n" gives three parts for the two reports. The last part ends with a
        // line of Base64, and the plain lines before it hold the package and the IMEI.
        String[] parts = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n\n\n");
        assertEquals(3, parts.length);
        String plain = parts[2].substring(0, parts[2].lastIndexOf('\n'));
        String encoded = parts[2].substring(parts[2].lastIndexOf('\n') + 1);
        assertTrue(plain.contains("ir.obsatra.attar_l2\nIMEI=356938035643809"));
        // Decoding with Base64.DEFAULT gives the stack trace text, which includes the crash and
        // its cause.
        String clear = new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(clear.contains("java.lang.RuntimeException: boom"));
        assertTrue(clear.contains("java.lang.IllegalStateException: cause"));
    }
}
