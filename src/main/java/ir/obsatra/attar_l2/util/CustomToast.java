/*
 * Shows a centred long-duration toast inflated from custom_toast_layout, through one shared
 * instance. One overload takes a string resource plus a drawable for the body's background. The
 * other takes plain text, colours it red and keeps the layout's own background.
 */
package ir.obsatra.attar_l2.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;

public class CustomToast {

    private static CustomToast instance;

    private CustomToast() {
    }

    /**
     * The class has no instance fields, so every call behaves the same whichever instance is
     * returned.
     */
    public static CustomToast getInstance() {
        if (instance == null) {
            synchronized (CustomToast.class) {
                instance = new CustomToast();
            }
        }
        return instance;
    }

    public void ShowToast(Context context, int resToast, int bg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_toast_layout, null);
        AppCompatTextView header = (AppCompatTextView) view.findViewById(R.id.title_toast);
        FontUtil.getInstance().setMediumFont(header);
        // bg is a drawable resource id, and it is applied to the body_toast view rather than to
        // the title.
        view.findViewById(R.id.body_toast).setBackgroundResource(bg);
        header.setText(resToast);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    public void ShowToast(Context context, String text, int bg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_toast_layout, null);
        TextView  header = (TextView) view.findViewById(R.id.title_toast);
        FontUtil.getInstance().setMediumFont(header);
        header.setText(text);
        // This overload changes only the text colour and leaves the background as the layout
        // defines it.
        header.setTextColor(Color.RED);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
