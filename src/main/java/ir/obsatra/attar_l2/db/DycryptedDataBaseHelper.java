/*
 * Opens the asset database straight from its fixed path and answers reads about books, titles,
 * shers and mesras, most of them by passing the open handle to DycryptedDataBaseQuery's singleton.
 * openReadOnlyDataBase or openWriteableDataBase must run before any query, since every query uses
 * myDataBase. If opening fails, the SQLException is caught and myDataBase keeps its earlier value.
 * The two searches build a LIKE pattern through DycryptedDataBaseQuery and scan each table from
 * GlobalFanction.getSearchTableList into one list.
 */
package ir.obsatra.attar_l2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.obsatra.attar_l2.model.Book;
import ir.obsatra.attar_l2.model.MainTitle;
import ir.obsatra.attar_l2.model.Mesra;
import ir.obsatra.attar_l2.model.Sher;
import ir.obsatra.attar_l2.util.GlobalFanction;

import java.util.ArrayList;
import java.util.List;

public class DycryptedDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by all query methods and null until an open call succeeds.
     */
    public SQLiteDatabase myDataBase;

    public DycryptedDataBaseHelper(Context context) {
        super(context, DB.DB_NAME, null, 1);
    }


    public void openReadOnlyDataBase() {
        try {
            // openDatabase is called without CREATE_IF_NECESSARY, so the file at DB_FOUL_PATH must
            // already exist or the open fails.
            this.myDataBase = SQLiteDatabase.openDatabase(DB.DB_FOUL_PATH, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException sqle) {
        }
    }


    public void openReadOnlyWordDataBase() {
    }


    public void openWriteableDataBase() {
        try {
            this.myDataBase = SQLiteDatabase.openDatabase(DB.DB_FOUL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLException sqle) {
        }
    }

    public void closeWordDataBase() {

    }

    public String getTranslatesWithText(final String text) {
        return text;
    }


    @Override
    public synchronized void close() {
        // myDataBase comes from SQLiteDatabase.openDatabase rather than getReadableDatabase, so
        // super.close would not release it; it has to be closed here.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    public Sher loadSherWithSherId(final int sherID) {
        return DycryptedDataBaseQuery.getInstance().loadSherById(myDataBase, sherID);
    }

    public ArrayList<Sher> getALLSherWithIds(final String ids) {
        return DycryptedDataBaseQuery.getInstance().loadShersByIds(myDataBase, ids);
    }

    public ArrayList<Sher> loadShersWithBookId(final int bookId) {
        return DycryptedDataBaseQuery.getInstance().loadShersByBookId(myDataBase, bookId);
    }

    public ArrayList<Mesra> getRowWithPID(int sherId) {
        return DycryptedDataBaseQuery.getInstance().loadMesrasBySherId(myDataBase, sherId);
    }

    public ArrayList<Book> loadAllBook() {
        return DycryptedDataBaseQuery.getInstance().loadAllBooks(myDataBase);
    }

    public ArrayList<MainTitle> loadAllMainTitle() {
        return DycryptedDataBaseQuery.getInstance().loadAllMainTitles(myDataBase);
    }

    public ArrayList<Mesra> loadAllMesra() {
        return DycryptedDataBaseQuery.getInstance().loadAllMesras(myDataBase);
    }

    public ArrayList<Mesra> loadAllMesra(String table) {
        return DycryptedDataBaseQuery.getInstance().loadMesrasFromTable(myDataBase, table);
    }

    public ArrayList<Sher> loadAllSher() {
        return DycryptedDataBaseQuery.getInstance().loadAllShers(myDataBase);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<Book> loadBooks() {
        return DycryptedDataBaseQuery.getInstance().loadBooks(myDataBase);
    }


    public List<MainTitle> getMainTitleWhithBID(int bid) {
        return DycryptedDataBaseQuery.getInstance().loadMainTitlesByBookId(myDataBase, bid);
    }



    public void updateSher() {
    }



    public ArrayList<Mesra> findEqualStringNoSequance(String search) {
        ArrayList<Mesra> result = new ArrayList<>();
        // The pattern goes to LIKE as a bound argument rather than being joined into the SQL text;
        // its exact shape is decided in toSuffixWildcards.
        String pattern = DycryptedDataBaseQuery.getInstance().toSuffixWildcards(search);
        // Search every mesra table for contents matching the pattern
        for (String table : GlobalFanction.getSearchTableList()) {
            // Results keep the order of the table list, so matches from earlier tables come first
            // in the returned list.
            Cursor cursor = myDataBase.query(table, new String[]{DB.COL_MESRA_ID, DB.COL_MESRA_CONTENT, DB.COL_MESRA_SID},
                    table + ".content like ?", new String[]{pattern}, null, null, null);
            // On an empty cursor moveToFirst returns false and isAfterLast is true, so that table
            // adds nothing.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Mesra mesra = new Mesra();
                // Indexes 0, 1 and 2 follow the column array order: id, content, sid.
                mesra.id = cursor.getInt(0);
                mesra.content = cursor.getString(1);
                mesra.sid = cursor.getInt(2);
                result.add(mesra);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return result;
    }

    public ArrayList<Mesra> findEqualStringContain(final String search) {
        ArrayList<Mesra> result = new ArrayList<>();
        // Differs from findEqualStringNoSequance only in building the pattern with
        // toContainsPattern; the per-table scan is the same.
        String pattern = DycryptedDataBaseQuery.getInstance().toContainsPattern(search);
        // Search every mesra table for contents matching the pattern
        for (String table : GlobalFanction.getSearchTableList()) {
            Cursor cursor = myDataBase.query(table, new String[]{DB.COL_MESRA_ID, DB.COL_MESRA_CONTENT, DB.COL_MESRA_SID},
                    table + ".content like ?", new String[]{pattern}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Mesra mesra = new Mesra();
                mesra.id = cursor.getInt(0);
                mesra.content = cursor.getString(1);
                mesra.sid = cursor.getInt(2);
                result.add(mesra);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return result;
    }

}
