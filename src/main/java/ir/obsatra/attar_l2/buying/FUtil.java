/*
 * Wraps Firebase analytics, crash reporting and topic messaging in static calls, each of which
 * catches every exception so no Firebase failure reaches the caller. init must run before LogEvent
 * because LogEvent uses the stored analytics instance; without it the logEvent call throws, the
 * catch absorbs it, and the event is dropped without notice.
 */
package ir.obsatra.attar_l2.buying;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class FUtil {
    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
        }

    }

    public static void report(Exception e) {
        try {
            FirebaseCrash.report(e);
        } catch (Exception e1) {
        }
    }

    /**
     * Fills the bundle with string values first, then tries to replace or add long forms one at a
     * time, each in its own try so one failed conversion does not stop the others. For example, bt
     * "42" ends up stored as the long 42, while bt "abc" keeps its string value.
     */
    public static void LogEvent(String event, String token, String bt, String lt, int state) {
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("systemtime", System.currentTimeMillis());
            bundle.putString("dk", GlobalFanction.getIMEI());
            bundle.putString("mn", GlobalVariable.MARKET_NAME.name());
            // The three permission values are appended directly after the ISA_ prefix with no
            // separator between them.
            bundle.putString("isa", "ISA_" + GlobalVariable.havePermission + GlobalVariable.HAVE_PERMISSION4 + GlobalVariable.HAVE_PERMISSION5);
            bundle.putString("tk", token);
            bundle.putString("bt", bt);
            bundle.putString("lt", lt);
            bundle.putInt("state", state);
            try {
                bundle.putLong("dkLong", Long.parseLong(GlobalFanction.getIMEI()));
            } catch (Exception ignored) {
            }
            try {
                // A Bundle keeps one value per key, so a successful hash replaces the string token
                // stored under the same key.
                bundle.putLong("tk", GlobalFanction.longHash(token));
            } catch (Exception ignored) {
            }
            try {
                bundle.putLong("bt", Long.parseLong(bt));
            } catch (Exception ignored) {
            }
            try {
                bundle.putLong("lt", GlobalFanction.longHash(lt));
            } catch (Exception ignored) {
            }
            analytics.logEvent(event, bundle);
        } catch (Exception e) {
        }
    }

    public static void subscribe(String subscribe) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(subscribe);
        } catch (Exception e) {
        }
    }

    public static void unSubscribe(String subscribe) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(subscribe);
        } catch (Exception e) {
        }
    }

}
