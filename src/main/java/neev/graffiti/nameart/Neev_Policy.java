/*
 * Shows the privacy policy: a WebView built in code becomes the whole content view and loads the
 * address in R.string.privacy_link.
 */
package neev.graffiti.nameart;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The privacy policy page, R.string.privacy_link, in a WebView.
 */
public class Neev_Policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
