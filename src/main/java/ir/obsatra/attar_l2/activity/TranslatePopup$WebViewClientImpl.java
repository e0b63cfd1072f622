package ir.obsatra.attar_l2.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TranslatePopup$WebViewClientImpl
  extends WebViewClient
{
  public TranslatePopup$WebViewClientImpl(TranslatePopup popup) {}
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Returning false keeps every link inside this WebView instead of handing it to another app.
    return false;
  }
}
