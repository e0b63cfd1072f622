/*
 * Robolectric tests of the first start: AppRun.start() must leave both database files at
 * DB.DB_FOUL_PATH and DB.WDB_FOUL_PATH and list three book titles in this order. The second test
 * blocks the dictionary's path with a directory, so a createDb run fails after writing the books
 * file, and checks that the run removes that file too; once the directory is gone, a new run must
 * write both.
 */
package ir.obsatra.attar_l2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.obsatra.attar_l2.activity.StartActivity;
import ir.obsatra.attar_l2.db.DB;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void freshStartCopiesTheDatabasesAndListsTheBooks() {
        StartActivity activity = AppRun.start();
        assertTrue(new File(DB.DB_FOUL_PATH).exists());
        assertTrue(new File(DB.WDB_FOUL_PATH).exists());
        RecyclerView list = activity.findViewById(R.id.cardList);
        assertEquals(Arrays.asList("منطق‌الطیر", "الهی‌نامه", "مصیبت‌نامه"), AppRun.rows(list, R.id.title));
    }

    @Test
    public void aCopyThatFailsHalfwayLeavesNothingSoTheNextOneCopiesBoth() throws Exception {
        AppRun.start();
        new File(DB.DB_FOUL_PATH).delete();
        new File(DB.WDB_FOUL_PATH).delete();
        // The dictionary can't be written: the books are copied, then the copy fails.
        assertTrue(new File(DB.WDB_FOUL_PATH).mkdir());
        // get() waits for the run to end, so the checks below see its outcome.
        new createDb().execute().get();
        assertFalse(new File(DB.DB_FOUL_PATH).exists());

        // delete() removes the directory only because it is still empty.
        new File(DB.WDB_FOUL_PATH).delete();
        new createDb().execute().get();
        assertTrue(new File(DB.DB_FOUL_PATH).exists());
        // isFile rather than exists, since a directory left at this path would also pass exists().
        assertTrue(new File(DB.WDB_FOUL_PATH).isFile());
    }
}
