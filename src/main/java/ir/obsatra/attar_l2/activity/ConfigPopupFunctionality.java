/*
 * Base activity holding the two image picker lists that ConfigPopup builds and shows.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public  class ConfigPopupFunctionality  extends Activity{

    RecyclerView headerList, backgroundList;

}
