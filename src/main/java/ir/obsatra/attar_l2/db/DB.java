/*
 * Holds shared constants: the names and full paths of two database files in the app's fixed
 * databases directory, and the table and column names that queries use. Mesra rows are spread over
 * five tables, mesra1 to mesra5, listed in TABLES_MESRA.
 */
package ir.obsatra.attar_l2.db;

import java.io.File;

public interface DB {
    String DB_NAME = "asset.db";
    String WDB_NAME = "mygs.db";
    /**
     * The path is fixed to the package's private databases folder instead of being taken from a
     * Context, so it only works while the application id matches this package name.
     */
    String DB_PATH = "/data/data/ir.obsatra.attar_l2/databases";
    String DB_FOUL_PATH = DB_PATH + File.separator + DB_NAME;
    String WDB_FOUL_PATH = DB_PATH + File.separator + WDB_NAME;
    String KEY_SIGN = "a4NpK6RSx5A2tEMepHwIyRlMRgs=";
    String TABLE_BOOK = "book";
    String TABLE_SHER = "sher";
    String TABLE_FSHER = "fsher";
    String TABLE_FAL = "fal";
    String TABLE_TITLE = "title";
    String TABLE_WORD = "word";
    String COL_BOOK_ID = "id";
    String COL_BOOK_TITLE = "title";
    String COL_TITLE_ID = "id";
    String COL_TITLE_TITLE = "title";
    String COL_TITLE_BID = "bid";
    String COL_SHER_ID = "id";
    String COL_SHER_TITLE = "title";
    String COL_SHER_TYPE = "type";
    String COL_SHER_BID = "bid";
    String COL_MESRA_ID = "id";
    String COL_MESRA_SID = "sid";
    String COL_MESRA_CONTENT = "content";
    String COL_FAL_ID = "id";
    String COL_FAL_SID = "sid";
    String COL_FAL_TAFSIR = "tafsir";
    String COL_FSHER_SID = "sid";
    String COL_FSHER_BID = "bid";
    String COL_FSHER_TITLE = "title";
    String COL_WORD_ID = "id";
    String COL_WORD_WORD = "word";
    String[] TABLES_MESRA = new String[]{"mesra1", "mesra2",
            "mesra3", "mesra4", "mesra5"};
    String COL_DETAIL_DETAIL="detail";
    String COL_DETAIL_WID="wid";
}
