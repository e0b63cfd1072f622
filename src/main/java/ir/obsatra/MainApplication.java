/*
 * Central application object that ties together the startup sequence, a lazily opened encrypted
 * database shared through a static helper, subscription checks, incoming push-message handling and
 * crash logging. onCreate sets up global state, schedules preLoad to fetch the database password
 * from the native library, and installs a crash handler; doOnCreate then checks subscriptions and
 * loads books before notifying the registered StartActivity. Subscription state lives in
 * GlobalVariable flags, persisted through SharedPriferencesHelper, with purchase dates stored in
 * the database. Those flags are set by handleData and getPermis and cleared by the offline,
 * dynamic and online expiry checks. Most data methods call dataBaseHelper directly, so getHelper
 * or loadDaftars must have run first.
 */
package ir.obsatra;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nineoldandroids.mygs.MainGlobalVariable;

import ir.adad.client.Adad;
import ir.obsatra.apps.Base64;
import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.buying.BuySelectPopup;
import ir.obsatra.attar_l2.buying.FUtil;
import ir.obsatra.attar_l2.buying.HttpManager;
import ir.obsatra.attar_l2.createDb;
import ir.obsatra.attar_l2.db.EncryptedDataBaseHelper;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.model.Book;
import ir.obsatra.attar_l2.model.FirebaseMessage;
import ir.obsatra.attar_l2.model.MainTitle;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.util.CustomToast;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.EncoderUtil;

public class MainApplication extends Application {

    /**
     * Book list cached by loadDaftars and returned as-is by getDaftars; it is empty until the
     * first load.
     */
    private static List<Book> books = new ArrayList<>();

    /**
     * Static so that one helper is shared by all callers; created lazily in getHelper and set back
     * to null in onTerminate.
     */
    private static EncryptedDataBaseHelper dataBaseHelper;
    /**
     * The handler that was installed before onCreate replaced it; uncaughtException forwards to it
     * after writing the log.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Held weakly so that the application object never keeps a finished StartActivity in memory.
     */
    private static WeakReference<StartActivity> activityRef;

    /**
     * Registers the activity that load will call back; each call replaces the previous one.
     */
    public static void updateActivity(StartActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    static {
        // Runs once when the class is loaded, before any instance exists, so the native
        // getExtraName is bound before preLoad can call it.
        System.loadLibrary("ndk");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Publishes this instance so static code, such as the package lookups in
        // uncaughtException, can reach an application context.
        GlobalVariable.ROOT_Application = this;


        // Delegates to SharedPriferencesHelper and runs first in onCreate, ahead of the asset,
        // density and database steps below.
        loadChange();

        MainGlobalVariable.assetManager = this.getAssets();
        MainGlobalVariable.resources = this.getResources();
        MainGlobalVariable.fontPaths = this.getResources().getStringArray(R.array.fontPaths);


        // Converts dp sizes to pixels and rounds by adding 0.5 before truncating; at density 1.5,
        // 55 dp gives 82.5 + 0.5 = 83 px and 40 dp gives 60.5 → 60 px.
        final float scale = this.getResources().getDisplayMetrics().density;

        GlobalVariable.FLOATING_MENUE_PARENT_IMAGE_SIZE = (int) (55 * scale + 0.5f);
        GlobalVariable.FLOATING_MENUE_CHILD_IMAGE_SIZE = (int) (40 * scale + 0.5f);

        // The Handler is bound to the main looper, so preLoad runs only after onCreate has
        // returned and at least 100 ms has passed.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoad();
            }
        }, 100);


        new createDb().execute();

        try {
            // Saves the current default handler before replacing it, so the chain can continue
            // after the crash log is written.
            defaultExceptionHandler = Thread
                    .getDefaultUncaughtExceptionHandler();
            // On an uncaught throwable, reports a copy that keeps only the message through FUtil,
            // then writes the local log and passes control to the saved handler.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    Exception e = new Exception(ex.getMessage());
                    FUtil.report(e);

                    handleUncaughtException(thread, ex);
                }
            });
        } catch (Exception e) {
        }

        //-----------Firebase-----------
        try {
            // Subscribes under the market name, the package name and both joined; a failure here
            // is ignored so that startup continues.
            FUtil.subscribe(GlobalVariable.MARKET_NAME.name());
            FUtil.subscribe(getPackageName());
            FUtil.subscribe(GlobalVariable.MARKET_NAME.name()+getPackageName());
        } catch (Exception e) {
            //
        }
        //-----------Firebase-----------

        File baseDir = new File(GlobalVariable.BASE_FILE_PATH);
        // Creates the base directory and any missing parents on every start if it is absent.
        if (!baseDir.exists()) baseDir.mkdirs();
    }

    /**
     * Second startup stage, meant to be called once the UI is ready; the subscription check runs
     * only when at least one of the two subscription flags is already set.
     */
    public void doOnCreate() {

        if (GlobalVariable.HAVE_PERMISSION4 || GlobalVariable.HAVE_PERMISSION5)
            this.checkSub();


        // Marks the program as running before load, which may call back into StartActivity.
        GlobalVariable.ProgramIsRunning = true;
        MainApplication.this.load();
    }


    // this is a method from native library.
    private native String getExtraName();


    /**
     * Lazy creation: the first call builds the helper and opens its database read-only, and later
     * calls return the same static instance.
     */
    public EncryptedDataBaseHelper getHelper() {

        if (dataBaseHelper == null) {
            dataBaseHelper = new EncryptedDataBaseHelper(this);
            dataBaseHelper.openReadOnlyDataBase();
        }
        return dataBaseHelper;
    }

    /**
     * Fetches the database password from the native library and stores it in a static field of
     * EncryptedDataBaseHelper.
     */
    public void preLoad() {
        EncryptedDataBaseHelper.pass = getExtraName();
    }

    /**
     * Loads the books, then asks the registered activity to continue its start sequence; if no
     * activity was registered or it has been collected, only the books are loaded.
     */
    public void load() {
        loadDaftars();
        if (activityRef != null) {
            StartActivity activity = activityRef.get();
            if (activity != null) {
                activity.doStartWordsAndTranslate();
            }
        }
    }


    /**
     * Goes through getHelper, so it also opens the database if that has not happened yet.
     */
    public void loadDaftars() {
        books = getHelper().loadBooks();

    }

    /**
     * Uses dataBaseHelper directly, so getHelper must have run first.
     */
    public ArrayList<Sher> getShersWithbId(int endID) {

        return dataBaseHelper.loadShersWithBookId(endID);

    }


    /**
     * Uses two queries, one for the verse row and one for its contents keyed by the same id, and
     * merges them into the returned Sher.
     */
    public Sher getContentWithSid(int sid) {

        Sher sher = getSherWithId(sid);
        sher.contents = dataBaseHelper.getRowWithPID(sid);
        return sher;
    }


    public Sher getSherWithId(int sid) {

        return dataBaseHelper.loadSherWithSherId(sid);

    }

    public ArrayList<Sher> getALLSherWithIds(String ids) {

        return dataBaseHelper.getALLSherWithIds(ids);

    }


    /**
     * Normalizes the search word with fixString first, so Arabic and Persian spellings of yeh and
     * kaf match the same rows.
     */
    public List<Mesra> findEqualString(String word) {
        word = fixString(word);


        // Search mode 1 selects the no-sequence query; every other value falls back to the
        // contains query.
        if (1 == GlobalVariable.SEARTCH_MODE) {
            return dataBaseHelper.findEqualStringNoSequance(word);
        } else {
            return dataBaseHelper.findEqualStringContain(word);
        }

    }


    /**
     * Builds a comma-separated id list from the recent ids, for example ["3","7"] gives "3,7," and
     * then "3,7", and loads those verses in a single query.
     */
    public void loadRecent() {
        String ids = "";
        if (GlobalVariable.recentListShersId.size() > 0) {
            for (String id : GlobalVariable.recentListShersId) {
                ids += id + ",";
            }
            // Drops the trailing comma; this is safe only because the size check guarantees at
            // least one id.
            ids = ids.substring(0, ids.length() - 1);

            // With an empty recent list this line is skipped, so RECENT_LIST keeps whatever it
            // held before.
            GlobalVariable.RECENT_LIST = getALLSherWithIds(ids);
        }
    }

    public void loadChange() {
        SharedPriferencesHelper.getInstance().loadChange();
    }


    /**
     * Returns the cached list itself, not a copy, so changes made by the caller affect later
     * callers.
     */
    public List<Book> getDaftars() {

        return books;
    }

    public List<Book> getAllBook() {
        return dataBaseHelper.loadAllBook();

    }

    public List<MainTitle> getAllMainTitle() {
        return dataBaseHelper.loadAllMainTitle();
    }

    public List<Mesra> getAllMesra() {
        return dataBaseHelper.loadAllMesra();
    }

    public List<Mesra> getAllMesra(String startId) {
        return dataBaseHelper.loadAllMesra(startId);
    }

    public List<Sher> getAllSher() {
        return dataBaseHelper.loadAllSher();

    }

    public List<MainTitle> getMainTitleWhithBID(int bookId) {
        return dataBaseHelper.getMainTitleWhithBID(bookId);
    }

    /**
     * Runs pending finalizers before requesting a collection, so objects waiting on finalization
     * can be freed in the same pass.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.runFinalization();
        System.gc();
    }

    /**
     * Closes both the main and the word database before dropping the shared helper.
     */
    @Override
    public void onTerminate() {
        dataBaseHelper.close();
        dataBaseHelper.closeWordDataBase();
        dataBaseHelper = null;
        super.onTerminate();
    }


    /**
     * A word that is empty after trimming returns an empty string without opening the word
     * database.
     */
    public String getTranslatesWithText(String word) {
        String result = "";
        word = fixString(word);

        if (word.length() > 0) {
            dataBaseHelper.openReadOnlyWordDataBase();
            result = dataBaseHelper.getTranslatesWithText(word);
        }
        return result;
    }


    // Replaces Arabic yeh and kaf with their Persian forms
    public String fixString(String text) {


        // Null passes through unchanged; any other text is trimmed first.
        if (text != null) {
            text = text.trim();
            if (text.contains("\u064a")) {
                String arabicYeh = "\u064a";
                String persianYeh = "\u06cc";
                // replaceAll takes a regex, but a single plain letter matches only itself, so
                // every occurrence is replaced.
                text = text.replaceAll(arabicYeh, persianYeh);
            }

            if (text.contains("\u0643")) {
                String arabicKaf = "\u0643";
                String persianKaf = "\u06a9";
                text = text.replaceAll(arabicKaf, persianKaf);
            }
        }
        return text;
    }


    /**
     * All three overloads show a long Toast from the application context; the second appends the
     * text directly after the resource string with no separator.
     */
    public void displayDialog(int textId) {
        Toast.makeText(this, this.getString(textId), Toast.LENGTH_LONG).show();
    }
    public void displayDialog(int textId,String text) {
        Toast.makeText(this, this.getString(textId)+text, Toast.LENGTH_LONG).show();
    }

    public void displayDialog(String text) {
        Toast.makeText(MainApplication.this, text, Toast.LENGTH_LONG).show();
    }


    /**
     * Prints the stack trace, then goes through uncaughtException, which ends by handing the
     * throwable to the saved default handler.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        uncaughtException(thread, e);
    }

    /**
     * Builds two parts: report, with dates, device id, version, tokens and permission flags, is
     * written as plain text, while clear, with build data, the trace and the cause, is
     * Base64-encoded before the file is appended.
     */
    public void uncaughtException(Thread thread, Throwable e) {


        StringBuilder report = new StringBuilder();
        StringBuilder clear = new StringBuilder();


        // Writes two timestamps: one from GlobalFanction.pDate and one in the "MMM dd,yyyy HH:mm"
        // pattern.
        report.append("\n" + GlobalFanction.pDate() + "\n");
        report.append("\n\n" + new SimpleDateFormat("MMM dd,yyyy HH:mm").format(new Date(System.currentTimeMillis())) + "\n\n");

        report.append("ir.obsatra.attar_l2");
        report.append("\n");


        report.append("IMEI=" + GlobalFanction.getIMEI() + "ma=" + GlobalVariable.MARKET_NAME.name().substring(0, 2));
        report.append("\n");

        try {
            report.append("  " + GlobalVariable.ROOT_Application.getPackageManager().getPackageInfo(GlobalVariable.ROOT_Application.getPackageName(), 0).versionName);
            report.append("  " + GlobalVariable.ROOT_Application.getPackageManager().getPackageInfo(GlobalVariable.ROOT_Application.getPackageName(), 0).versionCode);
            report.append("\n");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        report.append("tokenALL=" + GlobalVariable.tokenALL).append("\n");
        report.append("tokenSub=" + GlobalVariable.tokenSub).append("\n");
        report.append("tokenSub2=" + GlobalVariable.tokenSub2).append("\n");

        clear.append("ISA_" + GlobalVariable.Permission_type);
        clear.append("\n");
        // Joins the three permission booleans with no separators, for example "ISA_truefalsetrue".
        report.append("ISA_" + GlobalVariable.havePermission + GlobalVariable.HAVE_PERMISSION4 + GlobalVariable.HAVE_PERMISSION5).append("\n");


        clear.append("SDK_INT=" + android.os.Build.VERSION.SDK_INT + " RELEASE=" + android.os.Build.VERSION.RELEASE);
        clear.append("\n");
        clear.append("DEVICE=" + android.os.Build.DEVICE + " MODEL=" + android.os.Build.MODEL);
        clear.append("\n");
        clear.append("Build.MANUFACTURER=" + Build.MANUFACTURER + " PRODUCT=" + Build.PRODUCT);
        clear.append("\n");
        clear.append("\n");


        StackTraceElement[] arr = e.getStackTrace();

        final String stacktrace_name = thread.toString();
        // The thread name is placed directly after the header line with no newline, and each frame
        // line follows it indented by four spaces.
        clear.append(e.toString() + "\n\n");

        clear.append("--------- Stack trace ---------\n\n" + stacktrace_name);
        for (int i = 0; i < arr.length; i++) {// itereate over same throwable obj only
            clear.append("    " + arr[i].toString() + "\n");
        }
        clear.append("-------------------------------\n\n");

        // The section header is always written, and only the first cause and its frames are
        // included; deeper causes are not followed.
        clear.append("--------- Cause ---------\n\n");
        Throwable cause = e.getCause();
        if (cause != null) {
            clear.append(cause.toString() + "\n\n");
            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++) {
                clear.append("    " + arr[i].toString() + "\n");
            }
        }
        clear.append("-------------------------------\n\n");

        try {// always append file

            // App-private storage: the report holds the device id and the purchase tokens.
            String dPath = getFilesDir() + "/Log/";
            String filePath = dPath + "ir.obsatra.attar_l2.txt";
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Opens in append mode, so every crash adds to the same file instead of replacing it.
            FileWriter failwriter = new FileWriter(file, true);

            failwriter.append(report.toString());
            // Only the clear part is encoded, so the file mixes readable report text with Base64
            // blocks.
            failwriter.append(Base64.encode(clear.toString().getBytes()));
            failwriter.close();
        } catch (IOException ee) {
            ee.getMessage();
        }


        // Runs last so the file is complete before the saved handler receives the crash.
        defaultExceptionHandler.uncaughtException(thread, e);
    }

    /**
     * Stores the first subscription's purchase date and starts an online check; updatePOnly stores
     * it without checking.
     */
    public void updateP(String date) {
        dataBaseHelper.updateP(date);
        this.onlineValidateSub();
    }

    public String getPDate() {
        return getHelper().getPDate();
    }


    public void updateP2(String date) {
        dataBaseHelper.updateP2(date);
        this.onlineValidateSub();
    }

    public void updatePOnly(String date) {

        dataBaseHelper.updateP(date);
    }

    public void updateP2Only(String date) {

        dataBaseHelper.updateP2(date);
    }

    public String getPDate2() {
        return getHelper().getPDate2();
    }

    /**
     * Chooses the server-time check when online and the device-clock check otherwise.
     */
    public void checkSub() {
        if (GlobalFanction.isOnline())
            onlineValidateSub();
        else oflineValidateSub();

    }


    /**
     * Checks both subscriptions against the device clock using their stored purchase times, which
     * are read as epoch milliseconds.
     */
    public void oflineValidateSub() {

        String date = getPDate();
        String date2 = getPDate2();

        // A date shorter than two characters counts as no purchase and clears the first
        // subscription with status 2.
        if (date.length() < 2) {
            inValidateSub(2, false);
        } else {
            try {

                Long lo = Long.parseLong(date);

                // For example, with a stored time of 1000, the subscription expires once the
                // current time passes 1000 + GlobalVariable.YEAR.
                if (System.currentTimeMillis() > (lo + GlobalVariable.YEAR)) {
                    inValidateSub(3, false);
                }


            } catch (Exception e) {
                // An unparseable stored date is treated as expired.
                inValidateSub(3, false);
            }
        }

        if (date2.length() < 2) {
            inValidateSub2(2, false);
        } else {
            try {

                Long lo = Long.parseLong(date2);

                if (System.currentTimeMillis() > (lo + GlobalVariable.YEAR2)) {
                    inValidateSub2(3, false);
                }

            } catch (Exception e) {
                inValidateSub2(3, false);
            }
        }
    }

    /**
     * Same expiry test as the offline check, but against a time supplied by a message; an expiry
     * here passes true, so the user sees the warning toast and the consumed flag is set.
     */
    public void dynamicValidateSub(String now) {

        String date = getPDate();
        String date2 = getPDate2();
        // A non-numeric now throws before either check runs; when called from handleData, its
        // catch absorbs the exception.
        Long nn = Long.parseLong(now);
        // Unlike the offline check, a date of length two or less is skipped here rather than
        // treated as missing.
        if (date.length() > 2) {
            try {

                Long lo = Long.parseLong(date);
                if (nn > (lo + GlobalVariable.YEAR)) {
                    inValidateSub(3, true);
                }

            } catch (Exception e) {
                inValidateSub(3, false);
            }
        }
        if (date2.length() > 2) {
            try {

                Long lo = Long.parseLong(date2);
                if (nn > (lo + GlobalVariable.YEAR2)) {
                    inValidateSub2(3, true);
                }

            } catch (Exception e) {
                inValidateSub2(3, false);
            }
        }
    }


    /**
     * Clears the first subscription's key and flag and saves them; with sendSms true it also marks
     * the subscription as consumed and shows the expiry toast.
     */
    public void inValidateSub(int stats, boolean sendSms) {

        new StringBuilder("inValidateSub").append(stats).append(sendSms);

        GlobalVariable.USER_HAVE_PERMISSION4 = "";
        GlobalVariable.HAVE_PERMISSION4 = false;
        SharedPriferencesHelper.getInstance().saveChanges(7);

        if (sendSms) {
            SharedPriferencesHelper.getInstance().writeCunsume(true);
            CustomToast.getInstance().ShowToast(this, R.string.moshtarakKharjShod, R.drawable.p_warn);
        }
    }

    public void inValidateSub2(int stats, boolean sendSms) {


        new StringBuilder("inValidateSub2").append(stats).append(sendSms);

        GlobalVariable.USER_HAVE_PERMISSION5 = "";
        GlobalVariable.HAVE_PERMISSION5 = false;
        SharedPriferencesHelper.getInstance().saveChanges(7);

        if (sendSms) {
            SharedPriferencesHelper.getInstance().writeCunsume2(true);
            CustomToast.getInstance().ShowToast(this, R.string.moshtarakKharjShod, R.drawable.p_warn);
        }
    }


    /**
     * Id of the last push message handled; because it starts at 0, a message with id 0 is ignored
     * until another id has arrived.
     */
    private int lastMessageId = 0;

    /**
     * Parses a push payload and acts on its Type: 1 only shows it, 2 grants the full unlock, 3
     * grants subscription 4 or 5, 4 rechecks expiry with server time, and 5 revokes permissions.
     */
    public void handleData(String data) {
        try {


            Gson GsonBulder = new GsonBuilder().create();

            FirebaseMessage message = GsonBulder.fromJson(data, FirebaseMessage.class);
            int messageCode = message.Type;

            int id = message.Id;

            // Skips only a message whose id equals the one just handled; an older id arriving
            // after a different one is processed again.
            if (id != lastMessageId) {
                boolean needToShow = false;
                lastMessageId = id;
                String x_IMEI = GlobalFanction.getIMEI();

                switch (messageCode) {

                    // Type 1 needs no state change and is shown as a notification, which also gets
                    // a buy button.
                    case 1:

                        needToShow = true;

                        break;
                    // Grants the full unlock only when the purchase code matches the MD5 of the
                    // device id derived with the security key, and only if the device id is longer
                    // than three characters.
                    case 2:
                        if (x_IMEI.length() > 3) {
                            String IMEI = message.PurchaseCode;
                            String  key5x = EncoderUtil.getMD5( GlobalFanction.getIMEI(this.getString(R.string.securitKey))) ;

                            if (key5x.equalsIgnoreCase(IMEI)) {
                                GlobalVariable.USER_HAVE_PERMISSION = key5x;

                                GlobalVariable.havePermission = true;
                                SharedPriferencesHelper.getInstance().saveChanges(7);
                                needToShow = true;
                            }
                        }
                        break;

                    case 3:
                        if (x_IMEI.length() > 3) {
                            String date = message.PurchaseTime;
                            String IMEI = message.PurchaseCode;
                            String now = message.NowTime;

                            // Derives one expected key per subscription by prefixing "4" or "5" to
                            // the security key; the purchase code decides which subscription is
                            // granted.
                            String  key4x = EncoderUtil.getMD5( GlobalFanction.getIMEI("4"+this.getString(R.string.securitKey))) ;
                            String  key5x = EncoderUtil.getMD5( GlobalFanction.getIMEI("5"+this.getString(R.string.securitKey))) ;

                            if (key4x.equalsIgnoreCase(IMEI)) {
                                SharedPriferencesHelper.getInstance().writeCunsume(false);

                                GlobalVariable.USER_HAVE_PERMISSION4 = key4x;

                                GlobalVariable.HAVE_PERMISSION4 = true;
                                SharedPriferencesHelper.getInstance().saveChanges(7);
                                // Stores the purchase time, which also starts an online check,
                                // then checks it at once against the message's NowTime.
                                updateP(date);
                                dynamicValidateSub(now);
                                needToShow = true;
                            }

                            if (key5x.equalsIgnoreCase(IMEI)) {
                                SharedPriferencesHelper.getInstance().writeCunsume2(false);

                                GlobalVariable.USER_HAVE_PERMISSION5 = key5x;

                                GlobalVariable.HAVE_PERMISSION5 = true;
                                SharedPriferencesHelper.getInstance().saveChanges(7);
                                updateP2(date);
                                dynamicValidateSub(now);
                                needToShow = true;
                            }

                        }
                        break;

                    // Only rechecks when a subscription is held, using the server-supplied time.
                    case 4:
                        if (GlobalVariable.HAVE_PERMISSION4 || GlobalVariable.HAVE_PERMISSION5) {
                            String now = message.NowTime;
                            dynamicValidateSub(now);
                        }
                        break;

                    case 5:

                        String Dtype = message.DType;


                        // "ALL" clears all three permissions, and "3", "4" or "5" clear one each;
                        // any other DType changes nothing.
                        if ("ALL".equalsIgnoreCase(Dtype)) {
                            GlobalVariable.USER_HAVE_PERMISSION = "";
                            GlobalVariable.havePermission = false;
                            GlobalVariable.USER_HAVE_PERMISSION4 = "";
                            GlobalVariable.HAVE_PERMISSION4 = false;
                            GlobalVariable.USER_HAVE_PERMISSION5 = "";
                            GlobalVariable.HAVE_PERMISSION5 = false;
                            SharedPriferencesHelper.getInstance().saveChanges(7);
                        } else if ("3".equalsIgnoreCase(Dtype)) {

                            GlobalVariable.USER_HAVE_PERMISSION = "";
                            GlobalVariable.havePermission = false;
                            SharedPriferencesHelper.getInstance().saveChanges(7);
                        } else if ("4".equalsIgnoreCase(Dtype)) {

                            GlobalVariable.USER_HAVE_PERMISSION4 = "";
                            GlobalVariable.HAVE_PERMISSION4 = false;
                            SharedPriferencesHelper.getInstance().saveChanges(7);
                        } else if ("5".equalsIgnoreCase(Dtype)) {

                            GlobalVariable.USER_HAVE_PERMISSION5 = "";
                            GlobalVariable.HAVE_PERMISSION5 = false;
                            SharedPriferencesHelper.getInstance().saveChanges(7);
                        }
                        break;

                    default:

                        break;
                }


                // Only messages that granted something, or type 1, produce a notification.
                if (needToShow) {
                    NotificationManager notificationManager;

                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // The fixed id 12345 means each new notification replaces the previous one.
                    notificationManager.notify(12345, getPersistentNotification(message));


                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds an auto-cancelling, high-priority notification that opens StartActivity and shows
     * LongText expanded with ShortText as the summary.
     */
    public Notification getPersistentNotification(FirebaseMessage message) {
        NotificationCompat.Builder notBuilder;

        Intent intent = new Intent(this, StartActivity.class);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same intent and updates it
        // rather than creating a new one.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notBuilder = new NotificationCompat.Builder(this);
        notBuilder.setContentTitle(message.MainTitle);

        notBuilder.setSmallIcon(R.drawable.notificaion_icon);
        notBuilder.setPriority(Notification.PRIORITY_HIGH);
        notBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.notificaion_icon));
        notBuilder.setContentIntent(pIntent);

        // Only type 1 messages get a button that opens BuySelectPopup.
        if (message.Type == 1) {
            Intent buyIntent = new Intent(this, BuySelectPopup.class);
            PendingIntent pBuyIntent = PendingIntent.getActivity(this, 0, buyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notBuilder.addAction(R.drawable.p_buy, this.getString(R.string.sms_buy_dialog_btn), pBuyIntent);
        }

        notBuilder.setAutoCancel(true);
        notBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(notBuilder);


        bigStyle.bigText(message.LongText);
        bigStyle.setSummaryText(message.ShortText);
        return notBuilder.build();
    }


    /**
     * Restores permission flags by recomputing each expected key from the device id and comparing
     * it to the stored key, then updates subscriptions and ads to match.
     */
    public void getPermis() {

        // Does nothing until a device key longer than three characters exists.
        if (GlobalVariable.DeviceKey.length() > 3) {

            // Stays true only if no stored key matches; any valid unlock or subscription turns ads
            // off.
            boolean needShowAdd = true;
            if (GlobalVariable.USER_HAVE_PERMISSION4.length() > 1) {
                String x_IMEI = GlobalFanction.getIMEI("4"+this.getString(R.string.securitKey));
                String x_xmei = EncoderUtil.getMD5(x_IMEI);
                if (GlobalVariable.USER_HAVE_PERMISSION4.equalsIgnoreCase(x_xmei)) {
                    GlobalVariable.HAVE_PERMISSION4 = true;
                    needShowAdd = false;
                }
            }
            if (GlobalVariable.USER_HAVE_PERMISSION5.length() > 1) {
                String x_IMEI = GlobalFanction.getIMEI("5"+this.getString(R.string.securitKey));
                String x_xmei = EncoderUtil.getMD5(x_IMEI);
                if (GlobalVariable.USER_HAVE_PERMISSION5.equalsIgnoreCase(x_xmei)) {
                    GlobalVariable.HAVE_PERMISSION5 = true;
                    needShowAdd = false;
                }
            }


            if (GlobalVariable.USER_HAVE_PERMISSION.length() > 1) {
                String x_IMEI = GlobalFanction.getIMEI(this.getString(R.string.securitKey));
                String x_xmei = EncoderUtil.getMD5(x_IMEI);
                if (GlobalVariable.USER_HAVE_PERMISSION.equalsIgnoreCase(x_xmei)) {
                    GlobalVariable.havePermission = true;
                    needShowAdd = false;
                }
            }

            // The two names differ only in the "false" or "true" suffix and record whether this
            // device is ad-free.
            String fal = GlobalVariable.MARKET_NAME.name() + getPackageName()+"false";
            String fal2 = GlobalVariable.MARKET_NAME.name() + getPackageName()+"true";

            try {

                new StringBuilder().append(getPackageName()).append(GlobalVariable.DeviceKey);
                // Subscribes under the package name joined with the device key, on every call.
                FUtil.subscribe(getPackageName() + GlobalVariable.DeviceKey);
            // Without a permission, the device joins the "false" name and ads are either
            // initialized or have banners disabled, depending on showTabligh; with a permission,
            // ads are switched off and the device moves from "false" to "true".
            if (needShowAdd) {
                FUtil.subscribe(fal);
                if (GlobalVariable.showTabligh)
                    Adad.initialize(getApplicationContext());
                else
                    Adad.disableBannerAds();
            }else {
                GlobalVariable.showTabligh = false;
                FUtil.unSubscribe(fal);
                FUtil.subscribe(fal2);
            }
            } catch (Exception e) {
            }
        }
    }




    /**
     * The favourite methods below all use dataBaseHelper directly, so getHelper must have run
     * first.
     */
    public int addFSher(Sher mesra) {


        return dataBaseHelper.addFavSher(mesra);
    }

    public List<Sher> getFavShers() {


        return dataBaseHelper.getFavShers();
    }

    public void deleteFavSher(int sherId) {

        dataBaseHelper.deleteFavSher(sherId);
    }


    public boolean isFavShers(int sid) {

        return dataBaseHelper.isFavShers(sid);
    }



    public int addFMesra(Mesra mesra) {


        return dataBaseHelper.addFavMesra(mesra);
    }

    public List<Mesra> getFavMesra(int sherId) {


        return dataBaseHelper.getFavMesra(sherId);
    }

    public void deleteFavMesra(int mesraId) {


        dataBaseHelper.deleteFavMesra(mesraId);
    }


    public boolean isFavMesra(int mesraId) {

        return dataBaseHelper.isFavMesra(mesraId);
    }




    /**
     * Runs the server-time expiry check on a new thread that has its own Looper; the posted task
     * does the work and then quits the Looper, which lets the thread end.
     */
    public  void onlineValidateSub() {

        Thread t = new Thread() {

            @Override
            public void run() {
                // Gives the new thread a message queue so the Handler below can be created on it.
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                final Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        StringBuilder sb = new StringBuilder();
                        //get the current time
                        try {
                            // Reads the whole response body into a string and parses its trimmed
                            // text as a long.
                            URL url = new URL(HttpManager.TIME_URL);
                            BufferedInputStream bis = new BufferedInputStream(url.openStream());
                            int line;
                            byte[] buf = new byte[1024];
                            while ((line = bis.read(buf)) > 0) {
                                sb.append(new String(buf, 0, line));
                            }
                            bis.close();
                            // Any failure, such as no network or a non-numeric body, jumps to the
                            // catch.
                            GlobalVariable.WEBT = Long.parseLong(sb.toString().trim());

                        } catch (Exception e) {
                            // Setting 1 marks the fetch as failed, so the comparison below is
                            // skipped after the device-clock check.
                            GlobalVariable.WEBT = 1L;
                            oflineValidateSub();
                        }

                        String date = getPDate();
                        String date2 = getPDate2();
                        Long lw = 1L;
                        // Server times above 1 are real values; 1 means the fetch failed.
                        if (GlobalVariable.WEBT > lw) {//Tareekhe server

                            // Multiplying by 60000 treats the server value as minutes and turns it
                            // into milliseconds; for example, 100 gives 6,000,000 ms.
                            Long wT = GlobalVariable.WEBT * 60000;//Tareekhe server

                            // server time more than three days ahead of the device clock
                            Long warnDDEND =(3 * GlobalVariable.DAY + System.currentTimeMillis());
                            if (date.length() > 2) {
                                Long lo = Long.parseLong(date);
                                Long lol = lo + GlobalVariable.YEAR;
                                // Past expiry clears the subscription with a warning; otherwise a
                                // server time too far ahead of the device clock clears it quietly;
                                // otherwise the consumed flag is reset.
                                if (wT > lol) {
                                    inValidateSub(4, true);
                                } else if (wT > warnDDEND) {
                                    inValidateSub(5, false);
                                }else {
                                    SharedPriferencesHelper.getInstance().writeCunsume(false);
                                }
                            }
                            if (date2.length() > 2) {

                                Long lo2 = Long.parseLong(date2);
                                Long lol2 = lo2 + GlobalVariable.YEAR2;
                                if (wT > lol2) {
                                    inValidateSub2(4, true);
                                } else if (wT > warnDDEND) {
                                    inValidateSub2(5, false);
                                }else {
                                    SharedPriferencesHelper.getInstance().writeCunsume2(false);
                                }
                            }

                        }

                        // Removes this task from the queue and quits the Looper, so Looper.loop
                        // returns and the thread ends.
                        handler.removeCallbacks(this);
                        Looper.myLooper().quit();
                    }
                });

                // Blocks here, running the posted task, until that task quits the Looper.
                Looper.loop();
            }
        };
        t.start();


    }


}
