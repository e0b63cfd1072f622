/*
 * An AsyncTask whose background step does nothing and returns null to onPostExecute.
 */
package ir.obsatra.attar_l2.db;

import android.os.AsyncTask;

public class OpenAsyncFavorateO extends AsyncTask{
    @Override
    protected Object doInBackground(Object[] params) {

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }
}
