/*
 * Maps a one-letter key to a table number string by reflection: getTableName looks up a public
 * no-argument method whose name is the key and returns what it yields. Each letter method just
 * returns a fixed number, e.g. getTableName("ب") calls ب() and gives "3".
 */
package ir.obsatra.attar_l2.db;

import java.lang.reflect.Method;

public class TranslateTableNameMapper {
    private static TranslateTableNameMapper instance = null;

    private TranslateTableNameMapper() {

    }

    public static TranslateTableNameMapper getInstance() {
        if (instance == null) {
            synchronized (TranslateTableNameMapper.class) {
                instance = new TranslateTableNameMapper();
            }
        }
        return instance;
    }

    // the letter itself is the name of the public method that returns its table
    public String getTableName(String id) {
        // Any failure gives null: a null key or a key with no matching method makes getMethod
        // throw, and a matching method whose result is not a String fails the cast; the empty
        // catch turns all of these into null.
        String result = null;
        try {
            Class<?>[] paramTypes = {};
            Method m = getClass().getMethod(id, paramTypes);
            if (m != null) {

                result = (String) m.invoke(this);
            }
        } catch (Exception e) {
        }

        return result;
    }

    public String آ() {
        return "1";
    }

    public String ا() {
        return "2";
    }

    public String ب() {
        return "3";
    }

    public String ت() {
        return "5";
    }

    public String ث() {
        return "6";
    }

    public String ج() {
        return "7";
    }

    public String ح() {
        return "9";
    }

    public String خ() {
        return "10";
    }

    public String د() {
        return "11";
    }

    public String ذ() {
        return "12";
    }

    public String ر() {

        return "13";
    }

    public String ز() {
        return "14";
    }

    public String س() {
        return "16";
    }

    public String ش() {
        return "17";
    }

    public String ص() {
        return "18";
    }

    public String ض() {
        return "19";
    }

    public String ط() {
        return "20";
    }

    public String ظ() {
        return "21";
    }

    public String ع() {
        return "22";
    }

    public String غ() {
        return "23";
    }

    public String ف() {
        return "24";
    }

    public String ق() {
        return "25";
    }

    public String ل() {
        return "28";
    }

    public String م() {
        return "29";
    }

    public String ن() {
        return "30";
    }

    public String ه() {
        return "31";
    }

    public String و() {
        return "32";
    }

    /**
     * ي here and ی below both return "33", so both keys map to the same table.
     */
    public String ي() {
        return "33";
    }

    /**
     * These letters are declared after the others, but their numbers fill the gaps in the sequence
     * above, e.g. پ gives "4", between ب and ت.
     */
    public String پ() {
        return "4";
    }

    public String چ() {
        return "8";
    }

    public String ژ() {
        return "15";
    }

    public String ک() {
        return "26";
    }

    public String گ() {
        return "27";
    }

    public String ی() {
        return "33";
    }
}
