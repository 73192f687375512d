/*
 * Runs the app's startup screen: it shows a fullscreen, resized splash with an animated loading
 * image and loads ad settings cached in SharedPreferences into public static fields. When online,
 * it fetches a '#'-separated list of key$value pairs from a URL in the string resources,
 * overwrites those fields and caches them again. Once the fetch succeeds, fails or is skipped,
 * next() runs on the UI thread and shows the ConsentSDK dialog only when consent is still needed.
 * goToMain() then either opens Neev_Start_Activity at once or waits up to 15 seconds for an app
 * open ad with a CountDownTimer. secondsRemaining is shared by the timer, nextActivity and
 * onRestart so that a stopped wait can resume.
 */
package neev.graffiti.nameart;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate.
     */
    Context context;

    /**
     * Splash views looked up in init(); they must be found before ReSize() and the Glide load use
     * them.
     */
    ImageView gif, logo, text;
    /**
     * Public static settings that start at "11" or a default colour. getOnlineIds replaces them
     * first with cached values and then with fetched ones. They stay as strings, and a value of
     * "11" is what goToMain checks for appopen_splash.
     */
    public static String
            appopen = "11", ads_loading_flg_activity = "11", ads_loading_flg = "11", banner_Mycreation = "11", preload_intertial = "11", home_intertial = "11",
            grafitisave_intertial = "11", nativeid_start = "11", nativeid_alloption = "11", banner_share = "11", nativeTextColor = "#000000", nativeBtnColor = "#00a8ff", nativeBgColor = "#ece7ec", appopen_splash = "11", nameartsave_intertial = "11", pubid = "11";


    /**
     * Opened in getOnlineIds under "bdcPref"; the editor is written from the OkHttp callback
     * thread after a successful fetch.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and keep-screen-on are added before setContentView so the splash is laid out
        // without the status bar and the screen stays awake during the fetch and ad wait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);

        context = this;

        // init() must run before ReSize() because ReSize passes the found views to Resize.
        init();
        ReSize();

        // A failed Glide load is caught and ignored, so startup continues without the animation.
        try {
            Glide.with(this).load(R.drawable.loading).into(gif);
        } catch (Exception e) {
            e.getMessage();
        }

        // Starts the settings fetch; the success, failure, error and offline cases handled there
        // each lead to next().
        getOnlineIds();

    }

    /**
     * Binds the logo, name-text image and loading gif from activity_splash.
     */
    private void init() {
        logo = findViewById(R.id.smain_logo);
        text = findViewById(R.id.snametext);
        gif = findViewById(R.id.splashgif);

    }

    /**
     * Records the screen's pixel width and height in Resize's static fields before the setSize and
     * setMargin calls. The loading gif gets a 50 bottom margin.
     */
    private void ReSize() {
        Resize.width = getResources().getDisplayMetrics().widthPixels;
        Resize.height = getResources().getDisplayMetrics().heightPixels;
        Resize.setSize(logo, 1062, 561, false);
        Resize.setSize(text, 649, 175, false);

        Resize.setMargin(gif, 0, 0, 0, 50);

        Resize.setSize(gif, 200, 250, false);
    }

    /**
     * Back is swallowed so the user cannot leave the splash while the fetch, consent check or ad
     * wait is still running.
     */
    @Override
    public void onBackPressed() {
    }

    private void getOnlineIds() {
        // Private preferences file shared only by the reads below and the writes after a
        // successful fetch.
        sharedPreferences = getSharedPreferences("bdcPref", MODE_PRIVATE);
        myEdit = sharedPreferences.edit();

        // load cached ad settings
        ads_loading_flg = sharedPreferences.getString("ads_loading_flg", "11");
        ads_loading_flg_activity = sharedPreferences.getString("ads_loading_flg_activity", "11");
        banner_Mycreation = sharedPreferences.getString("banner_Mycreation", "11");
        preload_intertial = sharedPreferences.getString("preload_intertial", "11");
        home_intertial = sharedPreferences.getString("home_intertial", "11");
        grafitisave_intertial = sharedPreferences.getString("grafitisave_intertial", "11");
        nameartsave_intertial = sharedPreferences.getString("nameartsave_intertial", "11");

        nativeid_alloption = sharedPreferences.getString("nativeid_alloption", "11");
        nativeid_start = sharedPreferences.getString("nativeid_start", "11");
        // On a first run these defaults replace the fields' initial colours, so nativeTextColor
        // becomes "#ffffff", not "#000000".
        nativeTextColor = sharedPreferences.getString("nativeTextColor", "#ffffff");
        nativeBtnColor = sharedPreferences.getString("nativeBtnColor", "#ff3940");
        nativeBgColor = sharedPreferences.getString("nativeBgColor", "#34304C");

        banner_share = sharedPreferences.getString("banner_share", "11");
        appopen_splash = sharedPreferences.getString("appopen_splash", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        // Offline starts skip the request and go straight to next() with the cached or default
        // values.
        if (isNetworkAvailable()) {
            try {
                // A new client is built for this single request.
                OkHttpClient okHttpClient = new OkHttpClient();


                // The settings URL comes from the string resource urlstr.
                String urlstr = getResources().getString(R.string.urlstr);

                // enqueue runs the request off the UI thread, and OkHttp calls back on a
                // background thread. For that reason each callback posts next() with runOnUiThread
                // and does not call it directly.
                okHttpClient.newCall(new Request.Builder()
                        .url(urlstr)
                        .build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure the cached values loaded above stay in the static
                        // fields.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // For a non-2xx reply, next() is posted before the exception is thrown, so
                        // navigation still goes ahead with the cached values.
                        if (!response.isSuccessful()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                            throw new IOException("Unexpected code " + response);
                        } else {

                            // Each response header is printed to standard output as "name: value".
                            Headers responseHeaders = response.headers();
                            for (int i = 0; i < responseHeaders.size(); i++) {
                                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                            }


                            // The body is read as text once; it cannot be read a second time.
                            String responseData = response.body().string();

                            // entries look like "key$value", separated by '#'
                            String[] parts = responseData.trim().split("#");


                            for (String part : parts) {
                                // Each entry is split on '$': the text before it is the key and
                                // the text after it is the value, so "appopen$abc" sets appopen to
                                // "abc". Unknown keys fall through the switch and are ignored, and
                                // so is an entry with no '$'. If a key appears twice, the later
                                // entry wins.
                                if (!part.contains("$")) {
                                    continue;
                                }
                                // Key and value are both trimmed, so " appopen $ x " matches
                                // appopen and stores "x".
                                String key = part.split("\\$")[0].trim();

                                switch (key) {
                                    case "appopen": {
                                        appopen = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "ads_loading_flg_activity": {
                                        ads_loading_flg_activity = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "ads_loading_flg": {
                                        ads_loading_flg = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "banner_Mycreation": {
                                        banner_Mycreation = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "preload_intertial": {
                                        preload_intertial = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "home_intertial": {
                                        home_intertial = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "grafitisave_intertial": {
                                        grafitisave_intertial = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "nameartsave_intertial": {
                                        nameartsave_intertial = part.split("\\$")[1].trim();
                                        break;
                                    }

                                    case "nativeid_alloption": {
                                        nativeid_alloption = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "nativeid_start": {
                                        nativeid_start = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "nativeTextColor": {
                                        // The three colour values are sent without '#', so a
                                        // fetched "ff3940" is stored as "#ff3940".
                                        nativeTextColor = "#" + part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "nativeBtnColor": {
                                        nativeBtnColor = "#" + part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "nativeBgColor": {
                                        nativeBgColor = "#" + part.split("\\$")[1].trim();
                                        break;
                                    }

                                    case "banner_share": {
                                        banner_share = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    case "appopen_splash": {
                                        appopen_splash = part.split("\\$")[1].trim();
                                        break;
                                    }
                                    // pubid is passed to ConsentSDK as the publisher id when
                                    // next() builds the consent object.
                                    case "pubid": {
                                        pubid = part.split("\\$")[1].trim();
                                        break;
                                    }
                                }
                            }


                            // cache the fetched values
                            myEdit.putString("ads_loading_flg", ads_loading_flg);
                            myEdit.putString("ads_loading_flg_activity", ads_loading_flg_activity);
                            myEdit.putString("banner_Mycreation", banner_Mycreation);
                            myEdit.putString("preload_intertial", preload_intertial);
                            myEdit.putString("home_intertial", home_intertial);
                            myEdit.putString("grafitisave_intertial", grafitisave_intertial);
                            myEdit.putString("nameartsave_intertial", nameartsave_intertial);

                            myEdit.putString("nativeid_alloption", nativeid_alloption);
                            myEdit.putString("nativeid_start", nativeid_start);

                            myEdit.putString("banner_share", banner_share);
                            myEdit.putString("nativeBtnColor", nativeBtnColor);
                            myEdit.putString("nativeTextColor", nativeTextColor);
                            myEdit.putString("nativeBgColor", nativeBgColor);
                            myEdit.putString("appopen_splash", appopen_splash);
                            myEdit.putString("appopen", appopen);
                            myEdit.putString("pubid", pubid);

                            // commit writes synchronously on this background thread. The cache is
                            // therefore saved before next() is posted, and a later offline start
                            // reads these values.
                            myEdit.commit();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });


                        }
                    }

                });


            } catch (Exception e) {
                // If building or enqueuing the request throws, for example on a URL that OkHttp
                // rejects, next() runs directly on the UI thread.
                next();
            }
        } else {
            next();
        }

    }

    /**
     * Runs after the settings are settled, so the consent object gets the fetched or cached pubid.
     */
    void next() {

        initConsentSDK(getApplicationContext());

        // The dialog is skipped if consent was recorded on an earlier run, if the device is
        // offline, or if the ConsentSDK EEA location check returns false.
        if (isConsentDone() || !isNetworkAvailable() || !ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            goToMain();
        } else {
            // After the user answers, consent is recorded, the SDK's static dialog is closed, and
            // the app continues to goToMain.
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean buttonClicked) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();

                    goToMain();

                }
            });
        }
    }

    /**
     * Starts an app open ad load if none is ready, then either waits for it or continues at once.
     */
    public void goToMain() {

        if (!((MyApplication) getApplication()).appOpenAdManager
                .isAdAvailable()) {
            ((MyApplication) getApplication())
                    .appOpenAdManager.loadAd(this);
        }


        // Only an appopen_splash of "11", in any letter case, skips the wait; any other value
        // starts a 15-second timer.
        if (!appopen_splash.equalsIgnoreCase("11")) {

            createTimer(15);

        } else {
            nextActivity();
        }


    }

    /**
     * Counts down from seconds, ticking about once a second, and keeps secondsRemaining current so
     * onRestart can resume a stopped wait. It leaves early when the network drops, the ad fails to
     * load or the ad becomes available, and otherwise tries to show the ad in onFinish.
     */
    private void createTimer(final long seconds) {

        secondsRemaining = seconds;
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Rounds up to whole seconds: at 14999 ms left this gives 14 + 1 = 15. The checks
                // below need a value below seconds, so they skip the first tick, which comes
                // almost at once, and first run at about 13999 ms, where the value is 14.
                secondsRemaining = ((millisUntilFinished / 1000) + 1);

                // network lost while waiting for the app open ad: move on
                if (secondsRemaining < seconds && !isNetworkAvailable()) {
                    MyApplication.needToShow = false;
                    nextActivity();
                    cancel();
                    return;
                }


                // The failure flag is reset before leaving, so a later wait does not act on this
                // failed load.
                if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()) {

                    MyApplication.needToShow = false;
                    ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
                    nextActivity();
                    cancel();
                    return;

                }

                if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager
                        .isAdAvailable()) {
                    Application applicationCast = getApplication();

                    // Without MyApplication there is no ad to show, so the splash moves on at
                    // once.
                    if (!(applicationCast instanceof MyApplication)) {
                        MyApplication.needToShow = false;
                        nextActivity();
                        cancel();
                        return;
                    }
                    ((MyApplication) applicationCast).showAdIfAvailable(SplashActivity.this, new MyApplication.OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {

                            MyApplication.needToShow = false;
                            nextActivity();
                        }
                    });
                    // The timer is cancelled once the show is requested, so onFinish cannot call
                    // showAdIfAvailable a second time, and the wait counts as over.
                    cancel();
                    secondsRemaining = 0;
                }

            }


            @Override
            public void onFinish() {
                // After the full wait, the show is still tried; the completion listener then
                // clears needToShow and opens the next screen.
                secondsRemaining = 0;

                Application applicationCast = getApplication();

                if (!(applicationCast instanceof MyApplication)) {
                    MyApplication.needToShow = false;
                    nextActivity();
                    return;
                }
                ((MyApplication) applicationCast).showAdIfAvailable(SplashActivity.this, new MyApplication.OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete() {
                        MyApplication.needToShow = false;
                        nextActivity();
                    }
                });

            }
        };

        countDownTimer.start();
    }

    /**
     * Counts the device as online only when there is an active network and it reports connected;
     * with no active network, getActiveNetworkInfo returns null and this gives false.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void initConsentSDK(Context context) {

        // Built anew on each next() call so it picks up the current pubid and the privacy link
        // from resources.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link)) // add privacy policy url
                .addPublisherId(pubid) // add publisher id
                .build();

    }

    /**
     * Records in "consentpreff" that consent was handled, so isConsentDone() lets later starts
     * skip the dialog.
     */
    void setPref() {

        SharedPreferences.Editor pref = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        pref.putBoolean("isDone", true);
        pref.apply();

    }

    /**
     * Reads the flag set by setPref; before any consent it is false.
     */
    boolean isConsentDone() {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return pref.getBoolean("isDone", false);
    }

    /**
     * secondsRemaining is zeroed first, so onRestart does not start a new timer after the user has
     * left the splash. Resize.loadInterstitial runs before Neev_Start_Activity is started.
     */
    private void nextActivity() {
        // Interstitial Ads

        secondsRemaining = 0;
        Resize.loadInterstitial(getApplicationContext());
        startActivity(new Intent(SplashActivity.this, Neev_Start_Activity.class));
    }

    /**
     * Created in initConsentSDK and used in next() only when the consent dialog is needed.
     */
    private ConsentSDK consentSDK;
    /**
     * Seconds still to wait for the app open ad. It is zero when there is no wait, after the ad
     * show is requested, after onFinish, and after nextActivity.
     */
    private long secondsRemaining;
    /**
     * The running countdown; it is replaced each time createTimer runs.
     */
    private CountDownTimer countDownTimer;

    /**
     * Leaving the app during the ad wait stops the timer; coming back starts it again with the
     * seconds that were left.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stays null when goToMain never started a timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A value above zero means the wait was interrupted, so the countdown starts again with
        // the seconds that were left.
        if (secondsRemaining > 0) {
            createTimer(secondsRemaining);
        }
    }

}
