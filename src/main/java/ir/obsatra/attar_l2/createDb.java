package ir.obsatra.attar_l2;

import android.os.AsyncTask;
import android.os.Handler;

import ir.obsatra.attar_l2.db.DB;
import ir.obsatra.attar_l2.util.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * On first run, copies the bundled databases from assets, then schedules doOnCreate. The result is
 * always null.
 */
public class createDb extends AsyncTask {

    String assetDbName = "asset";
    String assetDbFileName = assetDbName + ".db";
    String dbPath = DB.DB_FOUL_PATH;
    /**
     * 8 KiB per read and write.
     */
    private static int bufferSize = 8 * 1024;

    @Override
    protected Object doInBackground(Object[] params) {
        return copyDatabasesIfMissing();
    }

    public void copyFile(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[bufferSize];
        int read;
        // read returns -1 at the end of the stream. A short final chunk writes only the bytes that
        // were read.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Only DB_FOUL_PATH is checked for existence. If it exists, mygs.db is not copied either. Both
     * copies overwrite their targets; a failed copy removes both.
     */
    private Boolean copyDatabasesIfMissing() {
        if (!new File(DB.DB_FOUL_PATH).exists()) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                // Open your local db as the input stream
                inputStream = GlobalVariable.ROOT_Application.getAssets().open(assetDbFileName);

                File newDir = new File("/data/data/ir.obsatra.attar_l2/databases");
                if (!newDir.exists()) newDir.mkdirs();

                // Open the empty db as the output stream
                fileOutputStream = new FileOutputStream(dbPath, false);
                copyFile(inputStream, fileOutputStream);

                // Close the streams
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();

                inputStream = GlobalVariable.ROOT_Application.getAssets().open("mygs.db");
                fileOutputStream = new FileOutputStream(DB.WDB_FOUL_PATH, false);
                copyFile(inputStream, fileOutputStream);

                // Close the streams
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                try {
                    if (inputStream != null) inputStream.close();
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException ignored) {
                }
                // A partial copy would stop every later one, since only DB_FOUL_PATH is checked:
                // both go, and the next start copies them again.
                new File(DB.DB_FOUL_PATH).delete();
                new File(DB.WDB_FOUL_PATH).delete();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // runs on the main thread's message queue
        Handler h = new Handler();
        // doOnCreate runs 400 ms later even if a copy failed, because the result is not checked.
        h.postDelayed(new Runnable() {

                          @Override
                          public void run() {
                              GlobalVariable.ROOT_Application.doOnCreate();
                          }
                      }, 400

        );

    }

}
