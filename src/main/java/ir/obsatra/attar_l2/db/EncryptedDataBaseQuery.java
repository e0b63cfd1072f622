/*
 * Static query helpers over an SQLCipher database. They read books, shers, titles and mesras into
 * model objects, keep favorite shers and mesras in the fsher and fmesra tables, and store two time
 * values in the p and psub2 tables. Every reader walks its cursor with the same moveToFirst,
 * isAfterLast and do-while steps, so an empty result gives an empty list or an unfilled object.
 * The favorite and save methods run CREATE TABLE IF NOT EXISTS first. The time readers fall back
 * to "0" unless the stored time's MD5 matches a value read back from SharedPriferencesHelper.
 */
package ir.obsatra.attar_l2.db;

import android.content.ContentValues;
import android.database.Cursor;

import ir.obsatra.attar_l2.model.Book;
import ir.obsatra.attar_l2.model.MainTitle;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import util.EncoderUtil;

/**
 * Holds only static helpers plus a lazily created instance; the caller owns the SQLiteDatabase and
 * passes it into every call.
 */
public class EncryptedDataBaseQuery {
    private static EncryptedDataBaseQuery ourInstance;

    /**
     * Favorite sher rows; sid holds the sher's id and bbid copies Sher.bbid. The table has no key,
     * so it accepts duplicate rows.
     */
    private final static String FAV_TBALE_SHERS = "CREATE TABLE IF NOT EXISTS fsher (bbid int , bid int , sid int, title text, type text)";

    /**
     * Favorite mesras; when rows go in through insertFavoriteMesra, each id appears at most once.
     */
    private final static String FAV_TABLE_MESRAS = "CREATE TABLE IF NOT EXISTS fmesra (id int , sid int , content text)";

    /**
     * Time store holding a device key and a time string; saveRecordTime inserts only when the
     * table is empty, so writes through it keep one row.
     */
    private final static String TABLE_P = "CREATE TABLE IF NOT EXISTS p (id text, ptime text)";

    private EncryptedDataBaseQuery() {
    }

    /**
     * Creates the instance on the first call and hands back the same object on later calls.
     */
    public static EncryptedDataBaseQuery getInstance() {
        if (ourInstance == null)
            synchronized (EncryptedDataBaseQuery.class) {
                ourInstance = new EncryptedDataBaseQuery();

            }
        return ourInstance;

    }

    /**
     * Reads every book row into a Book with id and title. It gives the same result as
     * loadAllBooks, declared as List instead of ArrayList.
     */
    protected static List<Book> loadBooks(SQLiteDatabase db) {

        List<Book> books = new ArrayList<Book>();
        Cursor cursor = db.query("book", new String[]{"id", "title"},
                null, null, null, null, null

        );
        // On an empty result moveToFirst leaves the cursor after the last row, and the isAfterLast
        // check stops any getInt from running.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                Book book = new Book();
                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                book.id = id;
                book.title = title;
                books.add(book);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return books;
    }

    /**
     * Looks up one sher by primary id. If no row matches, the returned Sher keeps its default
     * field values instead of being null, so a miss cannot be detected by a null check.
     */
    protected static Sher loadSherById(SQLiteDatabase db, int sherID) {
        Sher sher = new Sher();
        Cursor cursor = db.query("sher", new String[]{"id", "bid", "title", "type"},
                "id=?", new String[]{String.valueOf(sherID)}, null, null, null
        );

        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {

            int id = cursor.getInt(0);
            int bid = cursor.getInt(1);
            String title = cursor.getString(2);
            String type = cursor.getString(3);

            sher.id = id;
            sher.bid = bid;
            sher.title = title;
            sher.type = type;

        }
        cursor.close();

        return sher;
    }


    /**
     * Ids is pasted into the IN clause as is, so it must already be a comma-separated list such as
     * "3,7,12". The query has no ORDER BY, so the rows need not follow the order of Ids.
     */
    protected static ArrayList<Sher> loadShersByIds(SQLiteDatabase db, String Ids) {

        ArrayList<Sher> shers = new ArrayList<Sher>();
        Cursor cursor = db.rawQuery("select  id , bid , title , type from sher where id in( " + Ids + " ); ", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                Sher s = new Sher();
                int id = cursor.getInt(0);
                int bid = cursor.getInt(1);
                String title = cursor.getString(2);
                String type = cursor.getString(3);


                s.id = id;
                s.bid = bid;
                s.title = title;
                s.type = type;


                shers.add(s);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return shers;
    }

    /**
     * Returns every sher of one book, matched on bid. This projection puts title before bid,
     * unlike loadSherById, so the cursor indexes below follow this column order.
     */
    protected static ArrayList<Sher> loadShersByBookId(SQLiteDatabase db, int bookId) {


        ArrayList<Sher> shers = new ArrayList<Sher>();

        // get all shers by bookId
        Cursor cursor = db.query("sher", new String[]{"id", "title", "bid", "type"},
                "bid =?", new String[]{String.valueOf(bookId)}, null, null, null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {

                int sid = cursor.getInt(0);
                String stitle = cursor.getString(1);
                int bid = cursor.getInt(2);
                String type = cursor.getString(3);
                Sher sher = new Sher();
                sher.id = sid;
                sher.title = stitle;
                sher.bid = bid;
                sher.type = type;

                shers.add(sher);

            } while (cursor.moveToNext());
        }
        cursor.close();


        return shers;
    }

    /**
     * The mesra table is chosen from the sher id by GlobalFanction.getMesraTableName, and its rows
     * are then filtered by the same sid.
     */
    protected static ArrayList<Mesra> loadMesrasBySherId(SQLiteDatabase db, int sid) {

       String mesraTableName = GlobalFanction.getMesraTableName(sid);

        ArrayList<Mesra> mesras = new ArrayList<Mesra>();
        Cursor cursor = db.query(mesraTableName, new String[]{"id", "content"},
                "sid =?", new String[]{String.valueOf(sid)}, null, null, null
        );
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {

                int id = cursor.getInt(0);
                String content = cursor.getString(1);
                Mesra mesra = new Mesra(id, content, sid);

                mesras.add(mesra);
            } while (cursor.moveToNext());
        }


        cursor.close();
        return mesras;
    }


    /**
     * Same query as loadBooks, returned as an ArrayList.
     */
    protected static ArrayList<Book> loadAllBooks(SQLiteDatabase db) {

        ArrayList<Book> books = new ArrayList<Book>();
        // get all books.......
        Cursor cursor = db.query("book", new String[]{"id", "title"},
                null, null, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {

                Book book = new Book();
                int bid = cursor.getInt(0);
                String btitle = cursor.getString(1);


                book.id = bid;
                book.title = btitle;
                books.add(book);

            } while (cursor.moveToNext());
        }
        cursor.close();


        return books;
    }

    /**
     * Appends the rows of every table in DB.TABLES_MESRA, in that array's order, into one list.
     * Each Mesra keeps its sid, and one cursor is opened and closed per table.
     */
    protected static ArrayList<Mesra> loadAllMesras(SQLiteDatabase db) {

        ArrayList<Mesra> allMesras = new ArrayList<Mesra>();

        for (String tableName:DB.TABLES_MESRA
                ) {
            Cursor cursor = db.query(tableName, new String[]{
                            "id", "content", "sid"},
                    null,
                    null,
                    null,
                    null,
                    null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    Mesra mesra = new Mesra();
                    int mid = cursor.getInt(0);
                    String mesraText = cursor.getString(1);
                    int sid = cursor.getInt(2);

                    mesra.id = mid;
                    mesra.content = mesraText;
                    mesra.sid = sid;
                    allMesras.add(mesra);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }



        return allMesras;
    }


    /**
     * Single-table form of loadAllMesras. TABLE_NAME is used directly as the table to query, so it
     * must name an existing table with id, content and sid columns.
     */
    protected static ArrayList<Mesra> loadMesrasFromTable(SQLiteDatabase db, String TABLE_NAME) {

        ArrayList<Mesra> allMesras = new ArrayList<Mesra>();


        Cursor cursor = db.query(TABLE_NAME, new String[]{
                        "id", "content", "sid"},
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                Mesra mesra = new Mesra();
                int mid = cursor.getInt(0);
                String mesraText = cursor.getString(1);
                int sid = cursor.getInt(2);

                mesra.id = mid;
                mesra.content = mesraText;
                mesra.sid = sid;
                allMesras.add(mesra);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return allMesras;
    }


    /**
     * Reads the whole sher table; bbid is not read here and stays at its default.
     */
    protected static ArrayList<Sher> loadAllShers(SQLiteDatabase db) {
        ArrayList<Sher> shers = new ArrayList<Sher>();
        // get all shers
        Cursor cursor = db.query("sher", new String[]{
                        "id", "title", "bid", "type"},
                null,
                null,
                null,
                null,
                null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                Sher s = new Sher();
                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                int bid = cursor.getInt(2);
                String type = cursor.getString(3);

                s.id = id;
                s.title = title;
                s.bid = bid;
                s.type = type;


                shers.add(s);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return shers;
    }


    /**
     * Builds a LIKE pattern with % after each space-separated word. For example, "ab cd" gives
     * "ab% cd%", and the trim drops the trailing space. Repeated spaces yield empty keys, so "a
     * b" gives "a% % b%". An empty query is returned unchanged, and a null query throws on
     * length().
     */
    static String toSuffixWildcards(String query) {
        if (query.length() <= 0) {
            return query;
        }
        StringBuilder pattern = new StringBuilder();
        String[] keys = query.split(" ");

        for (String key : keys) {
            pattern.append(key).append("% ");
        }

        return pattern.toString().trim();
    }

    /**
     * Wraps each word in %, with one extra % in front: "ab cd" gives "%%ab% %cd%" after the
     * trailing space is trimmed. An empty query is returned unchanged.
     */
    static String toContainsPattern(String query) {
        if (query.length() <= 0) {
            return query;
        }
        StringBuilder pattern = new StringBuilder();
        String[] keys = query.split(" ");
        pattern.append("%");
        for (String key : keys) {
            pattern.append("%").append(key).append("% ");
        }

        return pattern.toString().trim();
    }


    /**
     * Reads the title rows of one book into MainTitle objects; a bookId with no rows yields an
     * empty list.
     */
    protected static List<MainTitle> loadMainTitlesByBookId(SQLiteDatabase db, int bookId) {


        List<MainTitle> mainTitleList = new ArrayList<MainTitle>();
        MainTitle mainTitle;

        Cursor cursor = db.query("title", new String[]{
                        "id", "title", "bid"},
                "bid=?",
                new String[]{String.valueOf(bookId)},
                null,
                null,
                null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {


                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                int bid = cursor.getInt(2);


                mainTitle = new MainTitle();
                mainTitle.id = id;
                mainTitle.bid = bid;
                mainTitle.title = title;


                mainTitleList.add(mainTitle);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return mainTitleList;

    }

    /**
     * Same mapping as loadMainTitlesByBookId, without the bid filter.
     */
    protected static ArrayList<MainTitle> loadAllMainTitles(SQLiteDatabase db) {

        MainTitle mainTitle;

        ArrayList<MainTitle> mainTitleList = new ArrayList<MainTitle>();

        Cursor cursor = db.query("title", new String[]{"id", "title", "bid"},
                null, null, null, null, null

        );
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                mainTitle = new MainTitle();
                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                int bid = cursor.getInt(2);

                mainTitle.id = id;
                mainTitle.title = title;
                mainTitle.bid = bid;
                mainTitleList.add(mainTitle);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return mainTitleList;

    }


    // Favorite Shers
    protected static int insertFavoriteSher(SQLiteDatabase db, Sher sher) {

        // Creates fsher if needed, then inserts without checking for an existing row. Inserting
        // one sher twice stores two rows, and deleteFavoriteSher later removes both. Returns 1
        // whatever insert reports.
        db.execSQL(FAV_TBALE_SHERS);

        // here we insert the Shers into favorite.........
        ContentValues values = new ContentValues();
        values.put("bbid", sher.bbid);
        values.put("bid", sher.bid);
        // The sher's id goes into the sid column, which isFavoriteSher and deleteFavoriteSher
        // match on.
        values.put("sid", sher.id);
        values.put("title", sher.title);

        values.put("type", sher.type);

        db.insert("fsher", null, values);
        return 1;


    }

    /**
     * Deletes every fsher row with this sid; unlike the other favorite methods, it does not create
     * the table first.
     */
    protected static void deleteFavoriteSher(SQLiteDatabase db, int sherId) {

        db.delete("fsher", " sid =? ", new String[]{String.valueOf(sherId)});


    }

    /**
     * Passes the columns to the Sher constructor in the order bbid, bid, sid, title, type,
     * matching this projection.
     */
    protected static List<Sher> getFavoriteShers(SQLiteDatabase db) {

        db.execSQL(FAV_TBALE_SHERS);

        List<Sher> shers = new ArrayList<Sher>();
        Sher sher = null;
        // here we search Shers into favorite.........
        Cursor cursor = db.query("fsher", new String[]{"bbid", "bid", "sid", "title", "type"},
                null, null, null, null, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            do {
                sher = new Sher(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getString(4));
                shers.add(sher);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return shers;
    }

    /**
     * True when at least one fsher row has this sid; it creates the table first, so it works
     * before any insert.
     */
    protected static boolean isFavoriteSher(SQLiteDatabase db, int sherId) {
        db.execSQL(FAV_TBALE_SHERS);

        Cursor cursor = db.query("fsher", new String[]{"sid"}, " sid =? ",
                new String[]{String.valueOf(sherId)}, null, null, null);

        cursor.moveToFirst();

        boolean Ok = false;


        if (!cursor.isAfterLast()) {
            Ok = true;
        }

        cursor.close();

        return Ok;
    }




    // Favorite Mesras..........................................
    protected static int insertFavoriteMesra(SQLiteDatabase db, Mesra mesra) {

        // Creates fmesra if needed and deletes any row for this id before inserting, so the row
        // left is the one from this call. Returns 1 regardless of the insert result.
        db.execSQL(FAV_TABLE_MESRAS);

        if (isFavoriteMesra(db, mesra.id)) {
            // remove the existing row so the mesra is stored only once
            deleteFavoriteMesra(db, mesra.id);
        }

        ContentValues values = new ContentValues();

        values.put("id", mesra.id);
        values.put("sid", mesra.sid);

        values.put("content", mesra.content);


        db.insert("fmesra", null, values);

        return 1;

    }


    /**
     * Removes every fmesra row with this id; insertFavoriteMesra calls it to replace an existing
     * entry.
     */
    protected static void deleteFavoriteMesra(SQLiteDatabase db, int mesraId) {

        db.delete("fmesra", " id =? ", new String[]{String.valueOf(mesraId)});


    }

    protected static List<Mesra> getFavoriteMesras(SQLiteDatabase db) {

        db.execSQL(FAV_TABLE_MESRAS);

        List<Mesra> mesras = new ArrayList<Mesra>();
        Mesra mesra;


        Cursor cursor = db.query("fmesra", new String[]{"id", "sid", "content"}, null, null, null, null, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            do {
                // The projection lists sid before content, so column 2 (content) is read before
                // column 1 (sid) to fit the (id, content, sid) constructor order.
                mesra = new Mesra(cursor.getInt(0), cursor.getString(2), cursor.getInt(1));
                mesras.add(mesra);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return mesras;
    }


    /**
     * True when an fmesra row with this id exists; it creates the table first, so it can run
     * before any insert.
     */
    static protected boolean isFavoriteMesra(SQLiteDatabase db, int mesraId) {

        db.execSQL(FAV_TABLE_MESRAS);


        Cursor cursor = db.query("fmesra", new String[]{"id"}, " id =? ", new String[]{String.valueOf(mesraId)}, null, null, null);
        cursor.moveToFirst();

        boolean OK = false;

        if (!cursor.isAfterLast()) {
            OK = true;
        }

        cursor.close();

        return OK;

    }


    // ------------------------------------- p Table
    protected static void saveRecordTime(SQLiteDatabase db, String dateTime) {

        // Ensures p exists, then uses UPDATE if any row exists and INSERT if the table is empty.
        // The UPDATE has no WHERE clause, so it rewrites every row. The device key and dateTime
        // are bound as parameters.
        db.execSQL(TABLE_P);
        Cursor cursor = db.query("p", new String[]{"id", "ptime"}, null, null, null, null, null);

        cursor.moveToFirst();
        String query;
        if (!cursor.isAfterLast()) {
            query = "update p set id=?, ptime=? ;";
        } else {
            query = "insert into p(id,ptime)  values (?  ,  ?);";
        }

        // The preference write runs before the database write. saveSub2Time calls the same writePD
        // method, and getRecordTime later checks the stored time against readPD.
        SharedPriferencesHelper.getInstance().writePD(dateTime); // Save PlayTime In Shared
        db.execSQL(query, new Object[]{GlobalVariable.DeviceKey, dateTime});

        cursor.close();

    }

    /**
     * Reads ptime from the first row of p. It keeps "0" when the table is empty or the query
     * throws, which happens if p was never created, since this method does not create it.
     */
    protected static String getRecordTime(SQLiteDatabase db) {


        String dateTime = "0";
        try {
            Cursor cursor = db.query("p", new String[]{"id", "ptime"}, null, null, null, null, null);
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dateTime = cursor.getString(1);

            }

            cursor.close();
        } catch (Exception ex) {
            dateTime = "0";
        }

        // If the MD5 of the time read, or of the fallback "0", does not match this value, ignoring
        // case, the method returns "0". A database value alone is therefore not enough.
        String rescode = SharedPriferencesHelper.getInstance().readPD(); // Read Save PlayTime From Shared

        String s = "rescode= " + EncoderUtil.getMD5(dateTime);

        // the stored time only counts if its MD5 matches the saved value
        if (!EncoderUtil.getMD5(dateTime).equalsIgnoreCase(rescode)) {
            dateTime = "0";
        }


        return dateTime;


    }


    // ------------------------------------- psub2 Table
    private final static String TABLE_SUB2 = "CREATE TABLE IF NOT EXISTS " +
            "psub2 (id text, ptime text)";

    /**
     * Same as saveRecordTime, but on table psub2: it updates every row if any exist and inserts
     * otherwise. It also passes dateTime to the same writePD method.
     */
    protected static void saveSub2Time(SQLiteDatabase db, String dateTime) {

        db.execSQL(TABLE_SUB2);
        Cursor cursor = db.query("psub2", new String[]{"id", "ptime"}, null, null, null, null, null);

        cursor.moveToFirst();
        String query;
        if (!cursor.isAfterLast()) {
            query = "update psub2 set id=?, ptime=? ;";
        } else {
            query = "insert into psub2(id,ptime)  values (?  ,  ?);";
        }

        SharedPriferencesHelper.getInstance().writePD(dateTime); // Save Sub2-PlayTime In Shared
        db.execSQL(query, new Object[]{GlobalVariable.DeviceKey, dateTime});

        cursor.close();
    }


    /**
     * Same as getRecordTime, but on table psub2: it returns "0" for an empty or missing table and
     * whenever the MD5 check against readPD fails.
     */
    protected static String getSub2Time(SQLiteDatabase db) {

        String dateTime = "0";
        try {
            Cursor cursor = db.query("psub2", new String[]{"id", "ptime"}, null, null, null, null, null);
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                dateTime = cursor.getString(1);

            }

            cursor.close();
        } catch (Exception ex) {
            dateTime = "0";
        }

        String rescode = SharedPriferencesHelper.getInstance().readPD(); // Read Save PlayTime From Shared


        if (!EncoderUtil.getMD5(dateTime).equalsIgnoreCase(rescode)) {
            dateTime = "0";
        }


        return dateTime;

    }
}
