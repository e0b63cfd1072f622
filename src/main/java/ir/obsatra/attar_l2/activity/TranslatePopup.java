/*
 * Shows a word's stored text in a full-screen, title-less popup and can look the word up online
 * instead. onCreate fills the text view from the content and word extras. When the device is
 * online and permission is set, sendOnClick hides that text view and loads a search page for the
 * word into a WebView in the same popup.
 */
package ir.obsatra.attar_l2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.nineoldandroids.mygs.FontUtil;

import ir.obsatra.attar_l2.R;
import ir.obsatra.attar_l2.util.CustomToast;
import ir.obsatra.attar_l2.util.GlobalFanction;
import ir.obsatra.attar_l2.util.GlobalVariable;

public class TranslatePopup extends Activity {

    String content = "", word = "";
    AppCompatTextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the platform throws
        // an error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_up_translate);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView = (AppCompatTextView) findViewById(R.id.contentView);

        Intent intent = getIntent();
        if (intent != null) {
            content = intent.getStringExtra("content");
            word = intent.getStringExtra("word");
        }

        contentView.setText(content);
        FontUtil.getInstance().setDefaultFont(contentView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }


    public void abortOnClick(View view) {
        finish();
    }

    public void sendOnClick(View view) {

        // Spaces become plus signs for the query string, so "ab cd" becomes "ab+cd".
        String query = word;
        if (query.contains(" "))
            query = query.replaceAll(" ", "+");

        // There are three outcomes: offline shows an offline toast, online without havePermission
        // shows a check-internet toast, and online with permission loads the page.
        if (GlobalFanction.isOnline()) {
            if (GlobalVariable.havePermission) {
                CustomToast.getInstance().ShowToast(this, R.string.str_wait_for_loading, R.drawable.ic_web_black_24dp);
                String url = "https://www.vajehyab.com/?q=" + query;

                final WebView webView = (WebView) findViewById(R.id.mWebView);
                contentView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new WebViewClientImpl(this));
                // JavaScript is turned on, while DOM storage, automatic image loading, caching and
                // geolocation are turned off for the lookup page.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                webView.getSettings().setDomStorageEnabled(false);
                webView.getSettings().setLoadsImagesAutomatically(false);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setAppCacheEnabled(false);
                webView.getSettings().setGeolocationEnabled(false);
                webView.loadUrl(url);
            } else {
                CustomToast.getInstance().ShowToast(this, R.string.str_check_internet, R.drawable.ic_workup_black_24dp);
            }
        } else
            CustomToast.getInstance().ShowToast(this, R.string.msg_offline_ok, R.drawable.ic_cloud_off_black_24dp);
    }

    /**
     * Returning false from shouldOverrideUrlLoading lets the WebView load clicked links itself
     * instead of passing them to another app.
     */
    public static class WebViewClientImpl extends WebViewClient {
        public WebViewClientImpl(TranslatePopup popup) {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
