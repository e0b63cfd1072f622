/*
 * Lets the user buy or restore a full unlock and two time-limited subscription products through
 * IabHelper in-app billing, and records the granted rights in GlobalVariable flags that
 * SharedPriferencesHelper persists. onCreate builds the listeners, starts billing setup
 * asynchronously and fetches a web clock on a worker thread. The buy buttons reach goBuy, whose
 * purchaseListener routes to finishSuccess or finishFailure; the restore button goes through
 * checkPermission or through queryPastPurchases and pastInventoryListener. Every granted product
 * passes through savePermission, and subscription products are also checked by handleCunsumeSub,
 * which compares getPurchaseTime against the web or device clock and, once a term has run out,
 * revokes the right and consumes the purchase through consumeListener. Calls that collide with a
 * running billing operation are retried once after two seconds on the main-thread handler, and the
 * busy flag blocks back navigation while a query is pending.
 */
package ir.obsatra.attar_l2.buying;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.model.AvvPurchase;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.io.BufferedInputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import util.EncoderUtil;
import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.MarketBuy;
import util.Purchase;

/**
 * Registered as the click listener for the buy and settings buttons. All billing callbacks run
 * back into this activity, so each one tests billingHelper for null, because onDestroy disposes
 * it.
 */
public class BuySelectPopup extends Activity implements View.OnClickListener {
    /**
     * Product identifier of the one-time full unlock; it is never consumed here, and finishSuccess
     * grants it only when the developer payload matches the one goBuy sends.
     */
    private final String skuAll = "mygs_attar_l2ewD";
    /**
     * Identifiers of the two subscription products; their purchases carry a term
     * (GlobalVariable.YEAR or YEAR2) checked in handleCunsumeSub and are consumed once it has
     * passed.
     */
    private final String skuSub1 = "mygs_attar_y_1";
    private final String skuSub2 = "mygs_attar_y_2";
    /**
     * Passed to launchPurchaseFlow so that IabHelper.handleActivityResult can recognise the
     * returning result in onActivityResult.
     */
    private final int requestCode = 787;
    /**
     * Read only in finishFailure, where it gates the already-owned recovery path; as a field it
     * starts out false.
     */
    private boolean noRetry;
    /**
     * billingReady becomes true only after setup succeeds and gates goBuy and queryPastPurchases;
     * busy is raised while a purchase or inventory query is being handled and makes onBackPressed
     * refuse to leave.
     */
    boolean billingReady, busy;
    /**
     * Set to null in onDestroy after dispose; every listener tests for that null so it can ignore
     * callbacks that arrive after the activity is gone.
     */
    IabHelper billingHelper = null;
    /**
     * Main-thread handler created in onCreate, used to retry billing calls two seconds after an
     * IabAsyncInProgressException.
     */
    Handler handler;
    /**
     * Last product whose purchase flow launched without throwing; it survives recreation under
     * SKU_PREMIUM and appears in log events.
     */
    String pendingSku = skuSub1;
    /**
     * Consume the subscription purchase that checkPermission asks for when readCunsume or
     * readCunsume2 reports a pending consumption.
     */
    IabHelper.QueryInventoryFinishedListener
            sub1InventoryListener,
            sub2InventoryListener;
    /**
     * One listener shared by every consume call in the class; it runs after a subscription
     * purchase has been consumed.
     */
    IabHelper.OnConsumeFinishedListener consumeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws if a window feature is requested after content is set, so this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_select_popup);
        // Initialised before any FUtil.report or FUtil.LogEvent call made below.
        FUtil.init(this);

        busy = false;

        sub1InventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public final void onQueryInventoryFinished(IabResult result, final Inventory inventory) {

                // billingHelper is null once onDestroy has run, so late callbacks stop here.
                if (billingHelper == null) return;

                // On a failed query no consumption is attempted.
                if (result.isSuccess()) {
                    try {
                        // Consuming removes ownership of the expired purchase, so the product can
                        // be bought again; consumeListener then tells the user the purchase has
                        // expired.
                        billingHelper.consumeAsync(inventory.getPurchase(skuSub1), consumeListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // The helper runs one async operation at a time; if another is running, a
                        // single retry is posted two seconds later and a second collision is only
                        // reported.
                        handler.postDelayed(new Runnable() {
                            public final void run() {
                                try {
                                    billingHelper.consumeAsync(inventory.getPurchase(skuSub1), consumeListener);
                                    GlobalVariable.tokenSub = "";
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    FUtil.report(new Exception(GlobalFanction.getIMEI() + "PurchaseFinishedX" + "5" + e.getMessage()));

                                }
                            }
                        }, 2000);

                    }

                }

            }
        };

        // Same flow as sub1InventoryListener, for the second subscription; it clears tokenSub2 on
        // the retry path.
        sub2InventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public final void onQueryInventoryFinished(IabResult result, final Inventory inventory) {

                if (billingHelper == null) return;

                if (result.isSuccess()) {
                    try {
                        billingHelper.consumeAsync(inventory.getPurchase(skuSub2), consumeListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {

                        handler.postDelayed(new Runnable() {
                            public final void run() {
                                try {
                                    GlobalVariable.tokenSub2 = "";
                                    billingHelper.consumeAsync(inventory.getPurchase(skuSub2), consumeListener);
                                } catch (IabHelper.IabAsyncInProgressException e) {

                                    FUtil.report(new Exception(GlobalFanction.getIMEI() + "PurchaseFinishedX" + "5" + e.getMessage()));
                                }

                            }
                        }, 2000);

                    }

                }

            }
        };


        // Runs after a consume completes, whatever its result.
        consumeListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public final void onConsumeFinished(Purchase purchase, IabResult result) {

                // A token is cleared only for a subscription whose flag is already off, as
                // handleCunsumeSub or inValidateSub leave it, so a subscription that is still
                // active keeps its purchase code.
                if (!GlobalVariable.HAVE_PERMISSION4) {
                    GlobalVariable.tokenSub = "";
                }
                if (!GlobalVariable.HAVE_PERMISSION5) {
                    GlobalVariable.tokenSub2 = "";
                }

                // Persists the updated flags before the expiry message is shown.
                SharedPriferencesHelper.getInstance().saveChanges(7);
                GlobalVariable.ROOT_Application.displayDialog("خرید شما منقضی گردیده است");
            }
        };

        // The key comes from the market held in GlobalVariable.MBuy; IabHelper uses it to verify
        // purchase signatures.
        String base64EncodedPublicKey = GlobalVariable.MBuy.getBase64EncodedPublicKey();
        // Create the helper, passing it our context and the public key to verify signatures with
        billingHelper = new IabHelper(this, base64EncodedPublicKey);
        // Enable verbose logging for development; disable for production.
        billingHelper.enableDebugLogging(false);

        // Constructed on the main thread, so delayed retries posted to it run on the UI thread.
        handler = new Handler();

        // Fetch the current time (minutes since the epoch) from the web
        Thread tt = new Thread() {
            // The worker thread gets its own Looper only so it can post the fetch to itself. The
            // network read stays off the main thread, where Android does not allow it.
            public final void run() {

                Looper.prepare();//For Preparing Message Pool for the child Thread
                final Handler handler = new Handler();
                handler.post(new Runnable() {

                    public final void run() {
                        StringBuilder time = new StringBuilder();
                        URL url;
                        try {
                            // The whole response body is read and parsed as a count of minutes;
                            // handleCunsumeSub multiplies it by 60000 to get milliseconds.
                            url = new URL(HttpManager.TIME_URL);
                            BufferedInputStream dis = new BufferedInputStream(url.openStream());
                            byte[] bb = new byte[1024];
                            int a;
                            while ((a = dis.read(bb)) > 0) {
                                time.append(new String(bb, 0, a));
                            }
                            dis.close();

                            GlobalVariable.WEBT = Long.parseLong(time.toString().trim());
                        } catch (Exception e) {
                            // Any failure, including a body that is not a number, leaves WEBT at
                            // 1, which handleCunsumeSub reads as no web time and replaces with the
                            // device clock.
                            GlobalVariable.WEBT = 1L;
                        }

                        handler.removeCallbacks(this);
                        // Quitting the Looper ends Looper.loop below, so the thread finishes after
                        // a single fetch.
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop(); //Loop in the message queue

            }
        };
        tt.start();

        // The three buy buttons ask for confirmation through onClick and showDialig; the settings
        // button only shows a hint.
        findViewById(R.id.btnBuySub1).setOnClickListener(this);
        findViewById(R.id.btnBuySub2).setOnClickListener(this);
        findViewById(R.id.btnBuyAll).setOnClickListener(this);
        findViewById(R.id.bntGoSetttings).setOnClickListener(this);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public final void onIabSetupFinished(IabResult result) {

                // If setup fails, billingReady stays false, so goBuy and queryPastPurchases only
                // show the bayNotClick message.
                if (!result.isSuccess() || billingHelper == null) {// Oh noes, there was a problem.
                    return;
                }
                // update bag status
                billingReady = true;

            }
        });

        // Builds a list of every right already held together with its purchase token and shows it
        // once, placed in the cunsumed text where XX stands.
        String sss = "";
        boolean have = false;
        if (GlobalVariable.havePermission) {
            have = true;
            sss += "\n" + getString(R.string.X3);
            sss += "\n" + getString(R.string.purchase_code) + "=\n" + GlobalVariable.tokenALL + "\n";
        }

        if (GlobalVariable.HAVE_PERMISSION4) {
            have = true;
            sss += "\n" + getString(R.string.X1);
            sss += "\n" + getString(R.string.purchase_code) + "=\n" + GlobalVariable.tokenSub;
        }
        if (GlobalVariable.HAVE_PERMISSION5) {
            have = true;
            sss += "\n" + getString(R.string.X2);
            sss += "\n" + getString(R.string.purchase_code) + "=\n" + GlobalVariable.tokenSub2;
        }
        if (have) {
            sss = "\n" + sss + "\n";
            sss = getString(R.string.cunsumed).replace("XX", sss);
            showAlert(sss);
        }

        // Restore button. With a code typed into the email field it tries an offline check first;
        // otherwise it asks the market for past purchases.
        final Button button = (Button) findViewById(R.id.btnBuyAll3);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                button.setText("درحال بررسی خرید");
                EditText email_editText = (EditText) findViewById(R.id.email_editText);
                String text = "" + email_editText.getText().toString();

                FUtil.LogEvent("OFLINE_TEST", "ofline", "ofline", pendingSku, 1);
                // A code of one character or less skips the offline check.
                if (text.length() > 1) {
                    // checkPermission returns 3, 4 or 5 for a code that matches the full unlock or
                    // one of the subscriptions. It returns 0 when nothing matches, and also when
                    // it has started a consumption itself.
                    int check = checkPermission(text);

                    if (check > 0) {
                        String skuX;
                        // Example: a code equal to the hash for subscription one gives 4, which
                        // grants skuSub1 and shows the success summary.
                        switch (check) {
                            case 4:
                                skuX = skuSub1;
                                break;
                            case 5:
                                skuX = skuSub2;
                                break;
                            case 3:
                                skuX = skuAll;
                                break;
                            default:
                                skuX = skuSub1;
                        }

                        savePermission(skuX);
                        showResultDialog(getString(R.string.cunsume_finish2));
                        FUtil.LogEvent("OFLINE_TEST_OK", "ofline", "ofline", pendingSku, 2);

                    } else {
                        //dont find ofline
                        queryPastPurchases();
                    }
                } else {
                    queryPastPurchases();
                }

            }
        });
        // A long press makes the code field visible and resets the label; returning true consumes
        // the event, so no click follows.
        button.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                EditText email_editText = (EditText) findViewById(R.id.email_editText);
                email_editText.setVisibility(View.VISIBLE);
                button.setText("بررسی خرید");
                return true;
            }
        });


    }

    /**
     * Builds a confirm dialog in which underscores in the message resource become line breaks;
     * only the positive button goes on to goBuy with the given product.
     */
    public void showDialig(int title, int massage, int button, String sku) {
        final String skuX = sku;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(title));
        builder.setMessage(getString(massage).replaceAll("_", "\n"));
        builder.setPositiveButton(getString(button), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                goBuy(skuX);

            }
        }).setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnBuyAll:
                showDialig(R.string.free_trial, R.string.Y3, R.string.X3, skuAll);
                break;
            case R.id.btnBuySub1:
                showDialig(R.string.free_trial, R.string.Y1, R.string.X1, skuSub1);
                break;
            case R.id.btnBuySub2:
                showDialig(R.string.free_trial, R.string.Y2, R.string.X2, skuSub2);
                break;
            // The settings button only explains the dateSettings text and changes nothing.
            case R.id.bntGoSetttings:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.dateSettings).replaceAll("_", "\n"));
                builder.setNegativeButton(R.string.no, null);
                builder.create().show();
                break;
        }

    }

    /**
     * Every activity started from here slides in from the bottom.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    /**
     * These launch a purchase directly, without the confirmation that onClick shows.
     */
    public void btnBuy3OnClick(View view) {
        goBuy(skuAll);
    }

    public void btnBuySub1OnClick(View view) {
        goBuy(skuSub1);
    }

    public void btnBuySub2OnClick(View view) {
        goBuy(skuSub2);
    }

    /**
     * Purchases start only after setup has succeeded; otherwise, and whenever launching throws,
     * the user only sees a message dialog.
     */
    public void goBuy(String skuType) {

        // Make sure setup is done
        if (billingReady) {

            try {
                // finishSuccess checks the payload thankForVote again before it grants the full
                // unlock. The result comes back through onActivityResult to purchaseListener.
                billingHelper.launchPurchaseFlow(this, skuType, requestCode,
                        purchaseListener, "thankForVote");

                // Assigned after the launch call, so a launch that throws keeps the previous
                // product.
                pendingSku = skuType;
            } catch (Exception e) {
                GlobalVariable.ROOT_Application.displayDialog(R.string.port_problemBuy);
            }

        } else {
            GlobalVariable.ROOT_Application.displayDialog(R.string.bayNotClick);
        }
    }

    /**
     * Starts a market inventory query whose answer lands in pastInventoryListener; busy stays set
     * until that listener or savePermission clears it.
     */
    final void queryPastPurchases() {
        if (billingReady) {
            busy = true;
            try {
                // The volleyError view is shown here, and the listeners later write status text
                // into it.
                findViewById(R.id.volleyError).setVisibility(View.VISIBLE);
                showAlert(getString(R.string.busy));
                billingHelper.queryInventoryAsync(pastInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {

                // One retry after two seconds if another billing operation is running; a second
                // collision is only reported.
                handler.postDelayed(new Runnable() {
                    public final void run() {
                        try {
                            billingHelper.queryInventoryAsync(pastInventoryListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            FUtil.report(new Exception(GlobalFanction.getIMEI() + "mPastQueryInventoryFinishedListener" + e.getMessage()));
                        }
                    }
                }, 2000);
            }

        } else {
            GlobalVariable.ROOT_Application.displayDialog(R.string.bayNotClick);
        }
    }

    /**
     * Grants a product: it sets the product's GlobalVariable flag, stores a hash of getIMEI over a
     * product-specific text, then persists. For a subscription it also clears the
     * pending-consumption mark, since a fresh grant replaces an expired purchase.
     */
    final void savePermission(String sku) {


        // A switch on a String compares with equals, so only an exact match of one of the three
        // identifiers sets a flag; an unknown product still persists and clears busy.
        switch (sku) {
            case skuSub1:
                SharedPriferencesHelper.getInstance().writeCunsume(false);
                // The hashed text here is the same one checkPermission compares a typed code
                // against, so this value is the offline code for subscription one.
                GlobalVariable.USER_HAVE_PERMISSION4 = EncoderUtil.getMD5(GlobalFanction.getIMEI("4" + getString(R.string.bayi1)));
                GlobalVariable.HAVE_PERMISSION4 = true;
                break;
            case skuSub2:
                SharedPriferencesHelper.getInstance().writeCunsume2(false);
                GlobalVariable.USER_HAVE_PERMISSION5 = EncoderUtil.getMD5(GlobalFanction.getIMEI("5" + getString(R.string.bayi1)));
                GlobalVariable.HAVE_PERMISSION5 = true;
                break;
            case skuAll:
                GlobalVariable.USER_HAVE_PERMISSION = EncoderUtil.getMD5(GlobalFanction.getIMEI(getString(R.string.bayi1)));
                GlobalVariable.havePermission = true;
                break;
        }


        // Runs on every call, so busy is cleared and showTabligh turned off even right after a
        // caller has raised busy.
        SharedPriferencesHelper.getInstance().saveChanges(7);
        busy = false;
        FUtil.LogEvent("savePermission", sku, "", "", 10);
        GlobalVariable.showTabligh = false;
    }

    /**
     * Compares the typed key, ignoring case, with the three hashes that savePermission stores,
     * trying the full unlock first.
     */
    final int checkPermission(String key) {
        if (key.equalsIgnoreCase(EncoderUtil.getMD5(GlobalFanction.getIMEI(getString(R.string.bayi1)))))
            return 3;
        else if (key.equalsIgnoreCase(EncoderUtil.getMD5(GlobalFanction.getIMEI("4" + getString(R.string.bayi1))))) {
            // While a consumption is pending, the right is not restored. Instead an inventory
            // query is started so sub1InventoryListener can consume the expired purchase, and the
            // 0 sends the caller on to queryPastPurchases.
            if (SharedPriferencesHelper.getInstance().readCunsume()) {
                try {
                    billingHelper.queryInventoryAsync(sub1InventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    handler.postDelayed(new Runnable() {
                        public final void run() {
                            try {
                                billingHelper.queryInventoryAsync(sub1InventoryListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                FUtil.report(new Exception(GlobalFanction.getIMEI() + "PurchaseFinishedX" + "4" + e.getMessage()));
                            }
                        }
                    }, 2000);
                }
                return 0;
            } else {
                return 4;
            }
        } else if (key.equalsIgnoreCase(EncoderUtil.getMD5(GlobalFanction.getIMEI("5" + getString(R.string.bayi1))))) {
            // Same pending-consumption handling for subscription two, through
            // sub2InventoryListener.
            if (SharedPriferencesHelper.getInstance().readCunsume2()) {
                try {
                    billingHelper.queryInventoryAsync(sub2InventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {

                    handler.postDelayed(new Runnable() {
                        public final void run() {
                            try {
                                billingHelper.queryInventoryAsync(sub2InventoryListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                FUtil.report(new Exception(GlobalFanction.getIMEI() + "PurchaseFinishedX" + "4" + e.getMessage()));
                            }
                        }
                    }, 2000);

                }

                return 0;
            } else {
                return 5;
            }
        }

        // Any other key matches nothing.
        return 0;
    }

    /**
     * Revokes subscription one and persists. With shouldConsum true it also marks the purchase for
     * consumption, so the next checkPermission with that code starts the consume.
     */
    public void inValidateSub(int perHour, boolean shouldConsum) {
        GlobalVariable.USER_HAVE_PERMISSION4 = "";
        GlobalVariable.HAVE_PERMISSION4 = false;
        SharedPriferencesHelper.getInstance().saveChanges(7);
        if (shouldConsum)
            SharedPriferencesHelper.getInstance().writeCunsume(true);
    }

    /**
     * Same as inValidateSub, for subscription two.
     */
    public void inValidateSub2(int perHour, boolean shouldConsum) {
        GlobalVariable.USER_HAVE_PERMISSION5 = "";
        GlobalVariable.HAVE_PERMISSION5 = false;
        SharedPriferencesHelper.getInstance().saveChanges(7);
        if (shouldConsum)
            SharedPriferencesHelper.getInstance().writeCunsume2(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fades the activity in each time it resumes.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    public void onBackPressed() {
        // While a query or purchase is being handled, back only repeats the busy message.
        if (busy) {
            showAlert(getString(R.string.busy));
            return;
        }
        super.onBackPressed();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();

        // The slide animation is applied after finishing so that it covers the closing transition.
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
    }

    public void onSaveInstanceState(Bundle outSate) {
        super.onSaveInstanceState(outSate);
        // Only the last launched product survives recreation; onCreate rebuilds the billing helper
        // and the listeners.
        outSate.putString("SKU_PREMIUM", pendingSku);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getString returns null when the key is missing, so pendingSku can become null
        // here.
        pendingSku = savedInstanceState.getString("SKU_PREMIUM");
    }

    /**
     * IabHelper.handleActivityResult returns true for the result of its own purchase flow and then
     * calls purchaseListener; other results get the default handling.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super.onDestroy is called on every path, as Android requires; billingHelper is nulled only
     * when dispose does not throw.
     */
    public void onDestroy() {
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
                billingHelper = null;
                super.onDestroy();
            } catch (Exception e) {
                super.onDestroy();
                FUtil.report(new Exception(GlobalFanction.getIMEI() + "___" + e.getMessage()));
            }

        } else {
            super.onDestroy();
        }

    }

    /**
     * Checks one subscription in an inventory. It returns false when a purchase was found, granted
     * and is still within its term. It returns true when none was found, when checking threw, or
     * when expiry led straight to a consume. subP 1 selects tokenSub; any other value selects
     * tokenSub2.
     */
    public boolean isTryby(Inventory inventory, final String sku, final int subP) {
        final Purchase purchase = inventory.getPurchase(sku);
        if (purchase != null) {
            Long purchaseTime;
            try {
                // Read first, so a timestamp that cannot be obtained throws into the catch below
                // and the product counts as not found.
                purchaseTime = getPurchaseTime(purchase, "aaa4");
                boolean have = false;

                String purchaseInfo = "" + purchase.toString();
                // Ownership is accepted when the purchase text names the product or when the
                // inventory lists it.
                if (purchaseInfo.contains(sku)) {
                    have = true;
                } else if (inventory.hasPurchase(sku)) {
                    have = true;
                }
                if (have) {
                    if (1 == subP)
                        GlobalVariable.tokenSub = "" + purchase.getToken();
                    else
                        GlobalVariable.tokenSub2 = "" + purchase.getToken();
                    // Granted before the term check; handleCunsumeSub takes the right back if the
                    // term has already run out.
                    savePermission(sku);
                } else {
                    return true;
                }
            } catch (Exception e) {
                FUtil.report(new Exception(GlobalFanction.getIMEI() + "PurchaseFinishedX" + "3" + e.getMessage()));
                return true;
            }

            try {
                // true means the term is over and the flags have already been reset, so the
                // purchase is consumed and the cunsuming message is shown.
                if (handleCunsumeSub(purchaseTime, subP)) {
                    final String message = getString(R.string.cunsuming);
                    showFinishDialog(message);

                    ((TextView) findViewById(R.id.volleyError)).setText(message);
                    try {
                        billingHelper.consumeAsync(purchase, consumeListener);
                        // Returning true here makes an expired subscription count as not found in
                        // pastInventoryListener.
                        return true;
                    } catch (IabHelper.IabAsyncInProgressException e) {

                        // If the consume has to be retried later, the method falls through and
                        // returns false.
                        handler.postDelayed(new Runnable() {
                            public final void run() {
                                try {
                                    billingHelper.consumeAsync(purchase, consumeListener);
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    FUtil.report(new Exception(GlobalFanction.getIMEI() + "mConsumeQueryInventoryFinishedListener2" + e.getMessage()));
                                }
                            }
                        }, 2000);
                    }
                } else {
                    showResultDialog(getString(R.string.cunsume_finish2));
                    FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenSub, String.valueOf(purchaseTime), purchase.getSku(), 9);
                }

            } catch (Exception e) {
                FUtil.report(new Exception(GlobalFanction.getIMEI() + "PurchaseFinishedX" + "3" + e.getMessage()));
            }

            return false;
        } else {
            return true;
        }

    }

    /**
     * Receives the inventory requested by queryPastPurchases. It checks the full unlock, then both
     * subscriptions, and shows either a failure dialog that closes the activity or the success
     * summary.
     */
    IabHelper.QueryInventoryFinishedListener pastInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public final void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
            // busy is cleared before the null check, so back navigation works again whatever
            // follows.
            busy = false;
            if (billingHelper == null) return;

            if (result.isSuccess()) {

                // he stays true when no full unlock is found; it turns false only when one is
                // granted.
                boolean he = true;
                final Purchase purchaseL3 = inventory.getPurchase(skuAll);
                if (purchaseL3 != null) {
                    try {
                        he = true;
                        String purchaseInfo = "" + purchaseL3.toString();
                        if (purchaseInfo.contains(skuAll)) {
                            he = false;
                        } else if (inventory.hasPurchase(skuAll)) {
                            he = false;
                        }

                        if (he) {
                        } else {
                            GlobalVariable.tokenALL = "" + purchaseL3.getToken();
                            savePermission(skuAll);
                            // Logs the token together with the purchase time that getPurchaseTime
                            // derives.
                            FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenALL, "" + getPurchaseTime(purchaseL3, "aaa1"), purchaseL3.getSku(), 6);
                        }

                    } catch (Exception e) {
                        FUtil.report(new Exception(GlobalFanction.getIMEI() + "mPastQueryInventoryFinishedListenerX" + e.getMessage()));
                    }
                }

                ////////////////////////////////TRY BY MODE/////////////////////////////////////////
                boolean trySub1 = isTryby(inventory, skuSub1, 1);
                // Both checks always run, so a user with the full unlock still gets subscription
                // rights restored and expired subscriptions consumed.
                boolean trySub2 = isTryby(inventory, skuSub2, 2);
                //////////////////////////////END  TRY BY MODE/////////////////////////////////////////

                if (he && trySub1 && trySub2) {
                    // Reached only when nothing was restored. It joins the response code, a fixed
                    // text and the label from getErrorMessage; a successful query has response 0,
                    // giving Error: 0 followed by the label OK.
                    String message = "Error: " + result.getResponse() +
                            "\n با عرض پوزش\u200c؛ متاسفانه اعتبارسنجی خرید انجام نگردید. لطفا بعدا دوباره اقدام نمایید. \n"
                            + getErrorMessage(result.getResponse());
                    AlertDialog.Builder builder = new AlertDialog.Builder(BuySelectPopup.this);
                    builder.setMessage(message);
                    builder.setNeutralButton("بستن", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();

                    ((TextView) findViewById(R.id.volleyError)).setText(message);
                } else {
                    // Any restored right leads to the summary dialog, which finishes with
                    // RESULT_OK.
                    showResultDialog(getString(R.string.cunsume_finish2));
                }
            }

        }
    };


    /**
     * Handles a completed purchase by product. Subscriptions are granted and then term-checked;
     * the full unlock is granted only when it carries the expected payload.
     */
    public void finishSuccess(final Purchase purchase) {
        // Computed once and used both for the term check and for the log events.
        Long purchaseTime = getPurchaseTime(purchase, "aaa3");
        if (skuSub1.equalsIgnoreCase(purchase.getSku())) {

            findViewById(R.id.volleyError).setVisibility(View.VISIBLE);
            showAlert(getString(R.string.busy));
            busy = true;

            GlobalVariable.tokenSub = "" + purchase.getToken();
            savePermission(skuSub1);
            // If the term is already over, the right just granted is revoked and the purchase
            // consumed; otherwise the success summary is shown.
            if (handleCunsumeSub(purchaseTime, 1)) {
                final String message = getString(R.string.cunsuming);
                showFinishDialog(message);

                ((TextView) findViewById(R.id.volleyError)).setText(message);
                try {
                    billingHelper.consumeAsync(purchase, consumeListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    handler.postDelayed(new Runnable() {
                        public final void run() {
                            try {
                                billingHelper.consumeAsync(purchase, consumeListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                FUtil.report(new Exception(GlobalFanction.getIMEI() + "mConsumeQueryInventoryFinishedListener2" + e.getMessage()));
                            }
                        }
                    }, 2000);
                }
            } else {
                showResultDialog(getString(R.string.cunsume_finish2));
                FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenSub, String.valueOf(purchaseTime), purchase.getSku(), 9);
            }

        } else if (skuSub2.equalsIgnoreCase(purchase.getSku())) {

            findViewById(R.id.volleyError).setVisibility(View.VISIBLE);
            showAlert(getString(R.string.busy));
            busy = true;

            GlobalVariable.tokenSub2 = "" + purchase.getToken();

            savePermission(skuSub2);

            if (handleCunsumeSub(purchaseTime, 2)) {
                final String message = getString(R.string.cunsuming);
                showFinishDialog(message);

                ((TextView) findViewById(R.id.volleyError)).setText(message);
                try {
                    billingHelper.consumeAsync(purchase, consumeListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    handler.postDelayed(new Runnable() {
                        public final void run() {
                            try {
                                billingHelper.consumeAsync(purchase, consumeListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                FUtil.report(new Exception(GlobalFanction.getIMEI() + "mConsumeQueryInventoryFinishedListener2" + e.getMessage()));
                            }
                        }
                    }, 2000);

                }
            } else {
                showResultDialog(getString(R.string.cunsume_finish2));
                FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenSub2, String.valueOf(purchaseTime), purchase.getSku(), 9);
            }
        } else {
            // A full unlock with any other payload is left without a grant or a message.
            if (purchase.getSku().equals(skuAll)) {
                if (purchase.getDeveloperPayload().equalsIgnoreCase("thankForVote")) {
                    GlobalVariable.tokenALL = "" + purchase.getToken();
                    savePermission(skuAll);

                    showResultDialog(getString(R.string.cunsume_finish2));
                    FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenALL, String.valueOf(purchaseTime), purchase.getSku(), 4);
                }
            }
        }
    }

    /**
     * Handles a failed purchase. A cancel is silent; already-owned recovers the owned purchase as
     * though it had just been bought; any other code shows an error with the label from
     * getErrorMessage.
     */
    public void finishFailure(IabResult result, final Purchase purchase) {
        // In the billing API 1 is a user cancel, and IabHelper reports -1005 when the user cancels
        // inside its flow.
        if (1 == result.getResponse() || -1005 == result.getResponse()) {
            // purchase cancelled: nothing to do
        } else if (7 == result.getResponse() && !noRetry) {

            // retry stays true when there is no purchase or its product is unknown, and then
            // queryPastPurchases looks the ownership up instead.
            boolean retry = true;
            if (null != purchase) {
                final Long purchaseTime = getPurchaseTime(purchase, "aaa2");

                if (purchase.getSku() != null) {
                    if (skuSub1.equalsIgnoreCase(purchase.getSku())) {
                        retry = false;
                        findViewById(R.id.volleyError).setVisibility(View.VISIBLE);
                        showAlert(getString(R.string.busy));
                        busy = true;

                        GlobalVariable.tokenSub = "" + purchase.getToken();
                        savePermission(skuSub1);
                        if (handleCunsumeSub(purchaseTime, 1)) {
                            final String message = getString(R.string.cunsuming);
                            showFinishDialog(message);

                            ((TextView) findViewById(R.id.volleyError)).setText(message);
                            try {
                                billingHelper.consumeAsync(purchase, consumeListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                handler.postDelayed(new Runnable() {
                                    public final void run() {
                                        try {
                                            billingHelper.consumeAsync(purchase, consumeListener);
                                        } catch (IabHelper.IabAsyncInProgressException e) {
                                            FUtil.report(new Exception(GlobalFanction.getIMEI() + "mConsumeQueryInventoryFinishedListener2" + e.getMessage()));
                                        }
                                    }
                                }, 2000);
                            }
                        } else {
                            showResultDialog(getString(R.string.cunsume_finish2));
                            FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenSub, String.valueOf(purchaseTime), purchase.getSku(), 9);
                        }

                        // The token is set again, and a second event is logged after the term
                        // check whatever its outcome.
                        GlobalVariable.tokenSub = "" + purchase.getToken();
                        FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenSub, String.valueOf(purchaseTime), purchase.getSku(), 4);

                    } else if (skuSub2.equalsIgnoreCase(purchase.getSku())) {

                        retry = false;

                        findViewById(R.id.volleyError).setVisibility(View.VISIBLE);
                        showAlert(getString(R.string.busy));

                        busy = true;

                        GlobalVariable.tokenSub2 = "" + purchase.getToken();

                        savePermission(skuSub2);


                        if (handleCunsumeSub(purchaseTime, 2)) {

                            final String message = getString(R.string.cunsuming);
                            showFinishDialog(message);

                            ((TextView) findViewById(R.id.volleyError)).setText(message);
                            try {
                                billingHelper.consumeAsync(purchase, consumeListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                handler.postDelayed(new Runnable() {
                                    public final void run() {
                                        try {
                                            billingHelper.consumeAsync(purchase, consumeListener);

                                        } catch (IabHelper.IabAsyncInProgressException e) {
                                            FUtil.report(new Exception(GlobalFanction.getIMEI() + "mConsumeQueryInventoryFinishedListener2" + e.getMessage()));
                                        }
                                    }
                                }, 2000);

                            }
                        } else {
                            showResultDialog(getString(R.string.cunsume_finish2));
                            FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenSub2, String.valueOf(purchaseTime), purchase.getSku(), 9);
                        }

                        GlobalVariable.tokenSub2 = "" + purchase.getToken();
                        FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenSub2, String.valueOf(purchaseTime), purchase.getSku(), 4);

                    } else {
                        // The full unlock is restored here without the payload check that
                        // finishSuccess makes.
                        if (purchase.getSku().equals(skuAll)) {
                            retry = false;

                            GlobalVariable.tokenALL = "" + purchase.getToken();
                            savePermission(skuAll);
                            showResultDialog(getString(R.string.cunsume_finish2));
                            FUtil.LogEvent("PurchaseFinished", GlobalVariable.tokenALL, String.valueOf(purchaseTime), purchase.getSku(), 5);

                        }
                    }
                }

            }
            if (retry) {
                queryPastPurchases();
            }

        } else {
            // Example: response 6 gives Error: 6, then the port_problem5 text, then the label
            // getErrorMessage returns for 6.
            String message = "Error: " + result.getResponse() + "\n " + getString(R.string.port_problem5) + "\n " + getErrorMessage(result.getResponse());
            showAlert(message);
        }

    }

    /**
     * Called by IabHelper after the purchase flow returns through onActivityResult; a result that
     * is neither success nor failure does nothing.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public final void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            if (billingHelper == null) return;
            if (result.isSuccess()) {
                finishSuccess(purchase);
            } else if (result.isFailure()) {
                finishFailure(result, purchase);
            }
        }
    };

    /**
     * Plain dismissible message with an OK button and no further action.
     */
    private void showAlert(final String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    /**
     * Appends each right held and, when its token is longer than two characters, the token itself,
     * and passes the package name joined with that token to FUtil.subscribe. A null token becomes
     * the text null when concatenated, so it passes the length check.
     */
    final void showResultDialog(String successMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the only way out is the button, which returns RESULT_OK and finishes.
        builder.setCancelable(false);
        String message = successMessage;

        if (GlobalVariable.havePermission) {
            message += "\n" + getString(R.string.X3);
            if (("" + GlobalVariable.tokenALL).length() > 2) {
                message += "\n" + getString(R.string.purchase_code) + "=\n" + GlobalVariable.tokenALL + "\n";
                FUtil.subscribe(getPackageName() + GlobalVariable.tokenALL);
            }
        }
        if (GlobalVariable.HAVE_PERMISSION4) {
            message += "\n" + getString(R.string.X1);
            if (("" + GlobalVariable.tokenSub).length() > 2) {
                message += "\n" + getString(R.string.purchase_code) + "=\n" + GlobalVariable.tokenSub;
                FUtil.subscribe(getPackageName() + GlobalVariable.tokenSub);
            }
        }
        if (GlobalVariable.HAVE_PERMISSION5) {
            message += "\n" + getString(R.string.X2);
            if (("" + GlobalVariable.tokenSub2).length() > 2) {
                message += "\n" + getString(R.string.purchase_code) + "=\n" + GlobalVariable.tokenSub2;
                FUtil.subscribe(getPackageName() + GlobalVariable.tokenSub2);
            }
        }

        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.shochak), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                setResult(Activity.RESULT_OK);
                dialog.dismiss();
                finish();
            }
        });

        // If showing the dialog throws, the activity finishes without it.
        try {
            builder.create().show();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Shown while an expired subscription is being consumed; its only button closes the activity,
     * whether or not the consume has finished.
     */
    private void showFinishDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("انصراف", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();

    }

    //////CUNSUME////
    public boolean handleCunsumeSub(Long purchaseTime, int subP) {
        Long min = 1L;
        Long currentMillis;
        // A WEBT above 1 is a fetched web time in minutes; for example 28,000,000 gives
        // 1,680,000,000,000 ms. Any other value falls back to the device clock.
        if (GlobalVariable.WEBT > 1) {
            currentMillis = GlobalVariable.WEBT * 60000;
        } else {
            currentMillis = System.currentTimeMillis();
        }

        if (1 == subP) {
            // Term end is purchase time plus YEAR, both in milliseconds. With purchaseTime 1,000
            // and YEAR 500 the end is 1,500, and any current time above 1,500 counts as expired.
            Long skuSub1 = purchaseTime + GlobalVariable.YEAR;
            if (currentMillis > skuSub1) {
                GlobalVariable.USER_HAVE_PERMISSION4 = "";
                GlobalVariable.HAVE_PERMISSION4 = false;

                SharedPriferencesHelper.getInstance().saveChanges(7);
                // Marks the expired purchase for consumption, so checkPermission will not restore
                // it from an offline code.
                SharedPriferencesHelper.getInstance().writeCunsume(true);

                return true;
            } else {
                // Within the term the mark is cleared, and the purchase time is handed to
                // updatePOnly as text.
                SharedPriferencesHelper.getInstance().writeCunsume(false);

                GlobalVariable.ROOT_Application.updatePOnly(String.valueOf(purchaseTime));

                return false;
            }
        } else {
            // Same term check for subscription two, using YEAR2, writeCunsume2 and updateP2Only.
            Long skuSub2 = purchaseTime + GlobalVariable.YEAR2;
            if (currentMillis > skuSub2) {

                GlobalVariable.USER_HAVE_PERMISSION5 = "";
                GlobalVariable.HAVE_PERMISSION5 = false;

                SharedPriferencesHelper.getInstance().saveChanges(7);
                SharedPriferencesHelper.getInstance().writeCunsume2(true);

                return true;
            } else {
                SharedPriferencesHelper.getInstance().writeCunsume2(false);

                GlobalVariable.ROOT_Application.updateP2Only(String.valueOf(purchaseTime));

                return false;
            }
        }
    }


    /**
     * Returns the purchase time in milliseconds. For the AVAL market a value under 1000 is treated
     * as missing, and the time is parsed instead from the JSON object after the last opening brace
     * in the purchase text, in GMT. Other markets and failed parses return getPurchaseTime
     * unchanged.
     */
    public Long getPurchaseTime(Purchase purchase, String x) {
        Long answer;
        if (GlobalVariable.MBuy == MarketBuy.AVAL) {
            if (purchase.getPurchaseTime() < 1000) {
                String aa = purchase.toString();
                String bb = aa.substring(aa.lastIndexOf("{"));
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                AvvPurchase p = gson.fromJson(bb, AvvPurchase.class);
                String tr = p.purchaseTime;
                try {
                    // The trailing .0 is literal in this pattern, so a time with any other
                    // fraction fails to parse and the raw value is used.
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.0");
                    sd.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date d = sd.parse(tr);
                    answer = d.getTime();
                    return answer;
                } catch (ParseException ex) {
                }
            }

        }
        answer = purchase.getPurchaseTime();

        return answer;
    }

    /**
     * Maps IabHelper and billing response codes to short labels for the error dialogs; an unknown
     * code gives an empty string.
     */
    public String getErrorMessage(int code) {
        String id;
        switch (code) {
            case -1011:
                id = "خطا به روزرسانی مالکیت";
                break;
            case -1010:
                id = "خطا ابطال";
                break;
            case -1009:
                id = "خطا مالکیت";
                break;
            case -1008:
                id = "خطا نامشخص";
                break;
            case -1007:
                id = "توکن نامشخص";
                break;
            case -1006:
                id = "خطا پاسخ تعریف نشده";
                break;
            case -1005:
                id = "خطا انصراف";
                break;
            case -1004:
                id = "خطا در ارتباط";
                break;
            case -1003:
                id = "خطا در اعتبارسنجی";
                break;
            case -1002:
                id = "خطا در پاسخ";
                break;
            case -1001:
                id = "خطای سرور";
                break;
            case -1000:
                id = "خطای پایه";
                break;
            case 0:
                id = "OK";
                break;
            case 1:
                id = "انصراف از خرید";
                break;
            case 2:
                id = "سرویس فعال نیست";
                break;
            case 3:
                id = "درون پرداخت فعال نیست";
                break;
            case 4:
                id = "آیتم فعال نیست";
                break;
            case 5:
                id = "خطا در توسعه";
                break;
            case 6:
                id = "خطا در پاسخ";
                break;
            case 7:
                id = "آیتم قبلا خرید شده است";
                break;
            case 8:
                id = "آیتم قبلا خرید نشده است";
                break;
            default:
                id = "";
        }
        return id;
    }

}
