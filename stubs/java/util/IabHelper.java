/*
 * Stand-in for the in-app billing helper that talks to the market app's billing service. The
 * market's service is not rebuilt here, so this helper answers unpaid: setup succeeds, a
 * purchase flow ends as cancelled by the user (response -1005) with no purchase, the inventory
 * is empty, and consuming accepts the purchase it is given. Answers come on the main thread
 * after the call returns, as the market's would.
 *
 * Only a test may make it report purchases, through setTestPurchases (no app code calls it).
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IabHelper {
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int IABHELPER_USER_CANCELLED = -1005;

    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown by the real helper when another asynchronous call is still running; this one serves
     * overlapping calls and never throws it.
     */
    public static class IabAsyncInProgressException extends Exception {
    }

    /**
     * For tests only: the purchases the market reports from now on (none clears them). A purchase
     * flow for one of their SKUs ends with that purchase, and the inventory lists them until they
     * are consumed.
     */
    public static void setTestPurchases(Purchase... purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            testPurchases.addAll(Arrays.asList(purchases));
        }
    }

    private static Purchase findTestPurchase(String sku) {
        synchronized (testPurchases) {
            for (Purchase p : testPurchases) {
                if (p.getSku().equals(sku)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * The context and key are ignored; the real helper keeps the key to check each purchase's
     * signature, which this one never does.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final Purchase purchase = findTestPurchase(sku);
        final IabResult result = purchase != null
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                : new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** The flow above answers without an activity result, so none is ours to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        final Inventory inventory = new Inventory();
        synchronized (testPurchases) {
            for (Purchase p : testPurchases) {
                inventory.addPurchase(p);
            }
        }
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        synchronized (testPurchases) {
            testPurchases.remove(purchase);
        }
        post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
            }
        });
    }

    public void dispose() {
        disposed = true;
    }

    /**
     * Answers are posted to the main looper and dropped there if dispose() ran first, and calls
     * made after dispose() are still accepted; the real helper throws IllegalStateException for
     * any call made after it is disposed.
     */
    private void post(final Runnable answer) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
