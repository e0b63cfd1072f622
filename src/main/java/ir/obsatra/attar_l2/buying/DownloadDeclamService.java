/*
 * Handles each start intent on a worker thread: it reads a numeric id (6 if absent), downloads
 * that id's file through HttpManager.getData, and sends the id and a success flag back through the
 * caller's PendingIntent with request code 1881. Any exception during the download leaves the flag
 * false.
 */
package ir.obsatra.attar_l2.buying;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

public class DownloadDeclamService extends IntentService {

    public static final String WORD_ORGIN = "orgin";
    public static final String PENDING_RESULT_EXTRA = "pending_result";

    public static final String RESULT_EXTRA = "result";
    public static final int DOWNLOAD_REQUEST_CODE = 1881;

    private static final String threadName = "DownloadDeclamService";

    public DownloadDeclamService() {
        super(threadName);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PendingIntent reply = intent.getParcelableExtra(PENDING_RESULT_EXTRA);
        boolean status = false;
        Intent result = new Intent();
        int orgin = intent.getIntExtra(WORD_ORGIN, 6);

        try {
            status = HttpManager.getData(orgin);
        } catch (Exception e) {
        }
        result.putExtra(WORD_ORGIN, orgin);
        result.putExtra(RESULT_EXTRA, status);
        try {
            // The start intent must carry PENDING_RESULT_EXTRA for this send to work; a cancelled
            // PendingIntent only prints its stack trace.
            reply.send(DownloadDeclamService.this, DOWNLOAD_REQUEST_CODE, result);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
