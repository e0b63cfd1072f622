/*
 * Background task whose doInBackground always returns true, so onPostExecute starts createDb to
 * copy the databases. A false result would show an error dialog instead.
 */
package ir.obsatra.attar_l2;

import android.app.AlertDialog;
import android.os.AsyncTask;

import ir.obsatra.attar_l2.util.GlobalVariable;

public class LoadKey extends AsyncTask {

    @Override
    protected void onPostExecute(Object result) {

        if ((Boolean) result) {
            new createDb().execute();
        } else {
            new AlertDialog.Builder(GlobalVariable.ROOT_Application)
                    .setMessage("error")
                    .show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return true;
    }

}
