/*
 * Keeps app settings in the private SharedPreferences file "Config" and moves values between it
 * and static fields of GlobalVariable and MainGlobalVariable. loadChange reads everything into
 * those fields, part at once and the rest from a posted task. saveChanges, saveSearchChanges and
 * writeRecent write selected groups back from the same fields, so a caller sets the global first
 * and then saves. Separate read/write pairs handle an encoded string and two boolean flags
 * directly, without the globals, and each write method ends by committing its own edit.
 */
package ir.obsatra.attar_l2.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;

import com.nineoldandroids.mygs.MainGlobalVariable;

import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.EncoderUtil;

public class SharedPriferencesHelper {
    /**
     * Created by getInstance on first call; the helper holds no other state, and each method
     * fetches Config again itself.
     */
    private static SharedPriferencesHelper instance = null;

    private SharedPriferencesHelper() {

    }

    public static SharedPriferencesHelper getInstance() {
        if (instance == null) {
            synchronized (SharedPriferencesHelper.class) {
                instance = new SharedPriferencesHelper();
            }
        }
        return instance;
    }

    public void loadChange() {
        // Final so the delayed task below can still read it after loadChange has returned.
        final SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);
        // Each read falls back to the field's current value, so a key never saved leaves the
        // built-in default in place; the three token reads below fall back to "" instead and
        // replace whatever those fields held.
        GlobalVariable.USER_HAVE_PERMISSION = sp.getString("USER_HAVE_PERMISSION",
                GlobalVariable.USER_HAVE_PERMISSION);
        GlobalVariable.USER_HAVE_PERMISSION4 = sp.getString("UHPD",
                GlobalVariable.USER_HAVE_PERMISSION4);
        GlobalVariable.USER_HAVE_PERMISSION5 = sp.getString("UHPD2",
                GlobalVariable.USER_HAVE_PERMISSION5);
        GlobalVariable.tokenALL = sp.getString("TALL", "");
        GlobalVariable.tokenSub = sp.getString("TSUB", "");
        GlobalVariable.tokenSub2 = sp.getString("TSUB2", "");
        MainGlobalVariable.SELECTED_FONT_TYPE = sp.getInt("fonttype",
                MainGlobalVariable.SELECTED_FONT_TYPE);
        MainGlobalVariable.SELECTED_FONT_SIZE = sp.getInt("fontSize",
                MainGlobalVariable.SELECTED_FONT_SIZE);
        MainGlobalVariable.CUSTOM_FONT_SIZE = sp.getInt("cfontSize",
                MainGlobalVariable.CUSTOM_FONT_SIZE);
        // Both the live flag and its _TEMP copy take the stored value; saveChanges with
        // MENU_CHANGE writes the _TEMP copy, and saving does not itself touch FLOATING_MENUE.
        GlobalVariable.FLOATING_MENUE_TEMP = GlobalVariable.FLOATING_MENUE = sp.getBoolean(
                "menu", GlobalVariable.FLOATING_MENUE);
        // the remaining settings are read shortly after startup
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The Handler is bound to the looper of the thread that called loadChange, so this
                // runs on that thread about 50 ms later; code reading these fields before then
                // sees their earlier values.
                GlobalVariable.PHONE_SUPPURT_PERSIAN = sp.getBoolean("persian",
                        GlobalVariable.PHONE_SUPPURT_PERSIAN);
                GlobalVariable.PHONE_SUPPURT_ASK = sp.getBoolean("ask",
                        GlobalVariable.PHONE_SUPPURT_ASK);
                GlobalVariable.BACKGROUND_ALPHA_LIGHT = sp.getInt("alphaL",
                        GlobalVariable.BACKGROUND_ALPHA_LIGHT);
                GlobalVariable.BACKGROUND_ALPHA_DARK = sp.getInt("alphaD",
                        GlobalVariable.BACKGROUND_ALPHA_DARK);
                // Runs after both alpha values are loaded and before the header and background
                // positions are read.
                GlobalFanction.updateSurfaceLight();
                GlobalVariable.HEADER_CURENT_POSITION = sp.getInt("headerP",
                        GlobalVariable.HEADER_CURENT_POSITION);
                GlobalVariable.BACKGROUND_CURENT_POSITION = sp.getInt("backgroundp",
                        GlobalVariable.BACKGROUND_CURENT_POSITION);
                GlobalVariable.LINES_SHOW_TYPE = sp.getInt("lines",
                        GlobalVariable.LINES_SHOW_TYPE);
                GlobalVariable.SEARTCH_MODE = sp.getInt("SEARTCH_MODE", GlobalVariable.SEARTCH_MODE);
                GlobalVariable.CHA = sp.getBoolean("CHA", GlobalVariable.CHA);
                GlobalVariable.CHB = sp.getBoolean("CHB", GlobalVariable.CHB);
                GlobalVariable.CHC = sp.getBoolean("CHC", GlobalVariable.CHC);
                GlobalVariable.CHD = sp.getBoolean("CHD", GlobalVariable.CHD);
                List<String> ids;
                String stored;
                stored = sp.getString("recentlist", "");
                // writeRecent saves the ids joined by single spaces, so "12 40 7" splits back into
                // three entries; an empty string means nothing was saved and gives an empty list.
                if (stored.length() > 0) {
                    try {
                        ids = Arrays.asList(stored.split(" "));
                    } catch (Exception e) {
                        ids = new ArrayList<>();
                    }
                    // Arrays.asList gives a fixed-size list, so it is copied into a new ArrayList
                    // that later code can grow and shrink.
                    GlobalVariable.recentListShersId = new ArrayList<>(ids.size());
                    GlobalVariable.recentListShersId.addAll(ids);
                } else {
                    GlobalVariable.recentListShersId = new ArrayList<>();
                }
            }
        }, 50);

    }

    /**
     * Writes the search mode and the four CH flags under the keys loadChange reads them from; no
     * saveChanges type covers them.
     */
    public void saveSearchChanges() {
        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("SEARTCH_MODE", GlobalVariable.SEARTCH_MODE);
        editor.putBoolean("CHA", GlobalVariable.CHA);
        editor.putBoolean("CHB", GlobalVariable.CHB);
        editor.putBoolean("CHC", GlobalVariable.CHC);
        editor.putBoolean("CHD", GlobalVariable.CHD);

        editor.commit();
    }

    /**
     * type selects which group to persist: 0 fonts, 1 background alpha, 2 header and background
     * position, 4 persian and ask, 5 floating menu, 6 lines, 7 purchase keys and tokens. Type 3
     * and any other value reach default and commit an empty edit.
     */
    public void saveChanges(int type) {
        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        switch (type) {
            case GlobalVariable.FONT_CHANGE:
                editor.putInt("fonttype", MainGlobalVariable.SELECTED_FONT_TYPE);
                editor.putInt("fontSize", MainGlobalVariable.SELECTED_FONT_SIZE);
                editor.putInt("cfontSize", MainGlobalVariable.CUSTOM_FONT_SIZE);
                break;
            case GlobalVariable.LIGHT_CHANGE:
                editor.putInt("alphaL", GlobalVariable.BACKGROUND_ALPHA_LIGHT);
                editor.putInt("alphaD", GlobalVariable.BACKGROUND_ALPHA_DARK);
                break;
            case GlobalVariable.IMAGE_CHANGE:
                editor.putInt("headerP", GlobalVariable.HEADER_CURENT_POSITION);
                editor.putInt("backgroundp", GlobalVariable.BACKGROUND_CURENT_POSITION);
                break;
            case GlobalVariable.SUPORT_CHANGE:
                editor.putBoolean("persian", GlobalVariable.PHONE_SUPPURT_PERSIAN);
                editor.putBoolean("ask", GlobalVariable.PHONE_SUPPURT_ASK);
                break;
            case GlobalVariable.MENU_CHANGE:
                editor.putBoolean("menu", GlobalVariable.FLOATING_MENUE_TEMP);
                break;
            case GlobalVariable.LINE_CHANGE:
                editor.putInt("lines", GlobalVariable.LINES_SHOW_TYPE);
                break;
            case 7:
                editor.putString("USER_HAVE_PERMISSION",
                        GlobalVariable.USER_HAVE_PERMISSION);
                editor.putString("UHPD", GlobalVariable.USER_HAVE_PERMISSION4);
                editor.putString("UHPD2", GlobalVariable.USER_HAVE_PERMISSION5);
                editor.putString("TALL", GlobalVariable.tokenALL);
                editor.putString("TSUB", GlobalVariable.tokenSub);
                editor.putString("TSUB2", GlobalVariable.tokenSub2);
                break;
            default:
                break;
        }
        // The edit holds only the keys put in the chosen case, so every other key in Config keeps
        // its stored value.
        editor.commit();
    }

    /**
     * Stores recentListShersId in the form loadChange parses: ["12","40"] builds "12 40 " and trim
     * leaves "12 40"; an empty list stores "". An id containing a space would come back as several
     * entries.
     */
    public void writeRecent() {
        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        String joined = "";
        for (String s : GlobalVariable.recentListShersId) {
            joined += s + " ";
        }
        editor.putString("recentlist", joined.trim());
        editor.commit();
    }

    /**
     * Stores what EncoderUtil.getMD5 returns for the argument under "PD", not the argument itself,
     * so readPD hands back that encoded form and a caller checking input must encode it the same
     * way first.
     */
    public void writePD(String PD) {
        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);

        Editor editor = sp.edit();
        editor.putString("PD", EncoderUtil.getMD5(PD));

        editor.commit();
    }

    public String readPD() {

        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);

        return sp.getString("PD", "");

    }

    /**
     * "cuns" here and "cuns2" below are independent keys; each read gives false until its writer
     * has stored a value.
     */
    public void writeCunsume(boolean cun) {
        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);

        Editor editor = sp.edit();
        editor.putBoolean("cuns", cun);

        editor.commit();
    }

    public boolean readCunsume() {
        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);

        return sp.getBoolean("cuns", false);
    }

    public void writeCunsume2(boolean cun) {
        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);

        Editor editor = sp.edit();
        editor.putBoolean("cuns2", cun);

        editor.commit();
    }

    public boolean readCunsume2() {
        SharedPreferences sp = GlobalVariable.ROOT_Application
                .getSharedPreferences("Config", Context.MODE_PRIVATE);

        return sp.getBoolean("cuns2", false);
    }
}
