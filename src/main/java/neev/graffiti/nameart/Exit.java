/*
 * Confirmation screen for leaving the app: the submit button ends every activity in the task
 * through finishAffinity, while cancel goes through onBackPressed so needToShow is cleared before
 * the screen closes.
 */
package neev.graffiti.nameart;

import android.app.Activity;
import android.os.Bundle;

/**
 * Asks whether to leave. Yes closes every screen of the app; no (or back) returns to the home
 * screen.
 */
public class Exit extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_exittt_dialog);

        // finishAffinity does not pass through onBackPressed, so this path leaves needToShow as it
        // was.
        findViewById(R.id.submit).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.cancel).setOnClickListener(v -> onBackPressed());
    }

    /**
     * The home screen raised needToShow for this screen; staying in the app lowers it again, so
     * the app open ad shows when the app next comes back to the foreground.
     */
    @Override
    public void onBackPressed() {
        MyApplication.needToShow = false;
        super.onBackPressed();
    }
}
