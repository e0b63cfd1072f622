/*
 * Static helpers that mostly work through the application object in
 * GlobalVariable.ROOT_Application. They cover toggling favourites, a newest-first list of viewed
 * ids saved after each change, and device identifiers. They also cover theme gradients, bitmap
 * decoding, a converted-calendar date string, connectivity and package checks, a
 * signing-certificate check, and mapping ids to mesra table names. ROOT_Application must be set
 * before most of these run, since they use it without a null check.
 */
package ir.obsatra.attar_l2.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import ir.obsatra.attar_l2.db.SharedPriferencesHelper;
import ir.obsatra.attar_l2.model.Sher;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class GlobalFanction {
    /**
     * Returns true when the item was a favourite and has now been removed, false when it was
     * added. The check and delete use sher.id, while adding stores the whole object.
     */
    static public boolean changeFavorate(Sher sher) {
        boolean  removed;
        if (GlobalVariable.ROOT_Application.isFavShers(sher.id)) {
            GlobalVariable.ROOT_Application.deleteFavSher(sher.id);
            removed = true;
        } else {
            GlobalVariable.ROOT_Application.addFSher(sher);
            removed = false;
        }
        return removed;
    }


    @SuppressLint("MissingPermission")
    static public String getIMEI() {
        String str = "";
        try {
            TelephonyManager tm = null;
            tm = (TelephonyManager) GlobalVariable.ROOT_Application.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                //noinspection ConstantConditions
                str = tm.getDeviceId();
            }
        } catch (Exception ex) {
            str = "";
            String m = "getIMEI " + "Exception";
            m += ex.getMessage();
        }
        return str;
    }

    /**
     * Reads ANDROID_ID directly, without the fallback or prefixing done by getIMEI(String).
     */
    static public String getID() {
        return Settings.Secure.getString(GlobalVariable.ROOT_Application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Falls back to ANDROID_ID when no device id is obtained. Any result of three characters or
     * fewer, including failure, becomes empty. Otherwise it is wrapped, e.g. id "abcd" with s "x"
     * gives "ir.obsatra.attar_l2abcdx".
     */
    static public String getIMEI(String s) {
        String str = "";
        try {
            TelephonyManager tm = null;
            tm = (TelephonyManager) GlobalVariable.ROOT_Application.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (ActivityCompat.checkSelfPermission(GlobalVariable.ROOT_Application, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    //noinspection deprecation,MissingPermission
                    str = tm.getDeviceId();
                }
            }
            if (str == null || str.length() == 0) {
                str = Settings.Secure.getString(GlobalVariable.ROOT_Application.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ex) {
            String m = "getIMEI " + "Exception";
            m += ex.getMessage();
            str = "";
        }
        if (str.length() > 3) {
            str = "ir.obsatra.attar_l2" + str + s;
        } else {
            str = "";
        }
        return ((str));
    }

    /**
     * Keeps recentListShersId newest first and free of duplicates. An id already present is
     * removed and re-added at index 0. For a new id, when the list holds MAX_RECENT or more
     * entries, the entry at index MAX_RECENT-1 is dropped first. Example with MAX_RECENT 3:
     * [a,b,c] plus d gives [d,a,b], and [d,a,b] plus b gives [b,d,a]. The list is written to
     * preferences after every call.
     */
    static public void addToSeen(String id) {
        if (GlobalVariable.recentListShersId.contains(id)) {
            GlobalVariable.recentListShersId.remove(id);
        } else {
            if (GlobalVariable.recentListShersId.size() >  GlobalVariable.MAX_RECENT-1) {
                GlobalVariable.recentListShersId.remove(GlobalVariable.MAX_RECENT-1);
            }
        }
        GlobalVariable.recentListShersId.add(0,id);
        SharedPriferencesHelper.getInstance().writeRecent();
    }

    /**
     * Rebuilds both surface gradients from the current alpha values, so call it again after
     * BACKGROUND_ALPHA_LIGHT or BACKGROUND_ALPHA_DARK changes. The light gradient runs top to
     * bottom between two near-white tones. The dark one has the same colour at both ends, which
     * gives a flat tint.
     */
    static public void updateSurfaceLight() {
        int[] ints = {
                android.graphics.Color.argb(GlobalVariable.BACKGROUND_ALPHA_LIGHT, 239, 238, 238),
                android.graphics.Color.argb(GlobalVariable.BACKGROUND_ALPHA_LIGHT, 248, 248, 254)
        };
        GlobalVariable.SURFACE_BACKGROUND_LIGHT = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,ints );
        ints = new int[]{
                android.graphics.Color.argb(GlobalVariable.BACKGROUND_ALPHA_DARK, 16, 19, 28),
                android.graphics.Color.argb(GlobalVariable.BACKGROUND_ALPHA_DARK, 16, 19, 28)

        };
        GlobalVariable.SURFACE_BACKGROUND_DARK = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,ints );
    }

    static public Bitmap decodeSampledBitmapFromResource(int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Decode the full bitmap with a lower-memory pixel format
        options.inJustDecodeBounds = false;
        // ARGB_4444 stores two bytes per pixel against four for ARGB_8888, halving memory at the
        // cost of colour depth.
        options.inPreferredConfig=Bitmap.Config.ARGB_4444;
        return BitmapFactory.decodeResource(GlobalVariable.ROOT_Application.getResources(), resId, options);
    }

    static public void moveToSD() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", GlobalVariable.ROOT_Application.getPackageName(), null));
        // NEW_TASK is needed because the settings screen is started from the application context
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalVariable.ROOT_Application.startActivity(intent);
    }


    /**
     * Feeds the Gregorian year, the zero-based Calendar.MONTH and the day into DateConvertor. It
     * joins the converted year, month and day with slashes, without zero padding.
     */
    static public String pDate() {
        Calendar c = new GregorianCalendar();
        DateConvertor dateConvertor = new DateConvertor(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        int day = dateConvertor.getIranianDay();
        int month = dateConvertor.getIranianMonth();

        int year = dateConvertor.getIranianYear();
        String date_ = year +
                "/" + month +
                "/" + day;
        return date_;
    }

    /**
     * Any package that getPackageInfo resolves counts as installed. Only NameNotFoundException is
     * caught; it is logged and gives false.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = GlobalVariable.ROOT_Application.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    /**
     * True while the active network is connected or connecting; when there is no active network
     * the result is false.
     */
    static public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) GlobalVariable.ROOT_Application.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Checks four package names in order and stops at the first one installed. It records that
     * package's label in GlobalVariable.erorrPackageNames and returns true. When none is found it
     * returns false and leaves erorrPackageNames unchanged.
     */
    public static boolean checkLicense() {
        if (isPackageInstalled("com.android.vending.billing.InAppBillingService.LACK")) {
            GlobalVariable.erorrPackageNames = "lucky-patcher";
            return true;
        } else if (isPackageInstalled("cc.madkite.freedom")) {
            GlobalVariable.erorrPackageNames = "freedom";
            return true;
        } else if (isPackageInstalled("com.android.vending.billing.InAppBillingService.LOCK")) {
            GlobalVariable.erorrPackageNames = "lucky-patcher";
            return true;
        } else if (isPackageInstalled("Hacking.AminLCr.LCPatchFulled")) {
            GlobalVariable.erorrPackageNames = "lucky-patcher";
            return true;
        }
        else return false;
    }

    /**
     * Hashes each signing certificate with SHA and encodes it in Base64. It returns 0 on the first
     * encoding that contains the expected value, and 1 when nothing matches or any exception is
     * thrown. contains is used because Base64.DEFAULT appends a line break.
     */
    public static int checkAppSignature(Context context) {

        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {

                byte[] signatureBytes = signature.toByteArray();


                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());

                final String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);

                //compare signatures


                if (currentSignature.contains("a4NpK6RSx5A2tEMepHwIyRlMRgs=")) {

                    return 0;

                }

            }

        } catch (Exception e) {
            return 1;
        }

        return 1;

    }

    /**
     * Builds a new list on each call, with the five table names in the same order
     * getMesraTableName assigns them.
     */
    public static ArrayList<String> getSearchTableList() {
        ArrayList<String> t = new ArrayList<>();
        t.add("mesra1");
        t.add("mesra2");
        t.add("mesra3");
        t.add("mesra4");
        t.add("mesra5");
        return t;
    }

    /**
     * Works like String.hashCode but in a 64-bit long with a fixed seed, and overflow wraps
     * silently. An empty string returns the seed. For "a": 31*98764321261+97 = 3061693959188.
     */
    public static long longHash(String string) {
        int len = string.length();
        char[] c = string.toCharArray();
        long h = 98764321261L;
        for (int i = 0; i < len; i++) {

            h = 31 * h + c[i];

        }
        return h;
    }

    /**
     * Picks a table by upper bound on the id. Ids up to 255 go to mesra1, 256 to 955 to mesra2,
     * 956 to 2055 to mesra3, 2056 to 4600 to mesra4, and anything higher to mesra5. Zero and
     * negative ids fall to mesra1, and id 1000 gives mesra3.
     */
    public static String getMesraTableName(int id) {
        String t = "mesra5";

        if (id <= 255) t = "mesra1";
        else if (id <= 955) t = "mesra2";
        else if (id <= 2055) t = "mesra3";
        else if (id <= 4600) t = "mesra4";

        return t;


    }
}
