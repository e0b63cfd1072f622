/*
 * Supplies the Intent that opens a given package; AllAppAdapter gets it from its context when a
 * row is tapped.
 */
package ir.obsatra.apps;

import android.content.Intent;

public interface AllAppListener {
    public Intent getAppIntent(String packageName);


}
