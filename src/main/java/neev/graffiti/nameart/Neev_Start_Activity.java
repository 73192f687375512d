/*
 * A menu activity that sizes its views with Resize, shows a native ad when one loads, and routes
 * taps to OptionActivity, Neev_MyWork, Neev_Policy, a store page or a share chooser. The
 * create_name and mywork taps first check runtime permissions. They then pass through an
 * interstitial gate that reads and updates static state: start_AdFlag here, and in Resize the
 * preloaded ad, a window start time and a shown-ad count. Each branch of that gate, including load
 * failures and caught exceptions, ends by starting the target activity, either at once or from an
 * ad callback once the ad closes or fails. A granted result for the create request reruns the same
 * gate in onRequestPermissionsResult, and SplashActivity strings supply the ad unit ids and
 * colours read in onCreate.
 */
package neev.graffiti.nameart;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import neev.graffiti.nameart.activity.OptionActivity;
import neev.graffiti.nameart.utils.Utils;

/**
 * The tap counter start_AdFlag is static, so its parity carries over when this activity is
 * recreated or opened again within the same process, and it is shared by the create and my-work
 * paths.
 */
public class Neev_Start_Activity extends Activity {

    /**
     * create_name, mywork, privacy, rate and share get click listeners in onCreate; bg is looked
     * up but gets no listener.
     */
    ImageView create_name, mywork,privacy,rate,share,bg;
    int screenWidth, screenHeight;
    /**
     * Compared case-insensitively with "0" before each gate; on a match start_AdFlag is reset to
     * 0, so the parity test passes and an interstitial is tried on every accepted tap.
     */
    public static String start_AdFlagOnline = "1";
    /**
     * Parity picks the branch. At 0 an ad is tried and the counter becomes 1. At 1 the next screen
     * opens directly and the counter becomes 2. It is raised once per gated tap, right after the
     * gate starts, not when an ad closes.
     */
    public static int start_AdFlag=0;
    String[] permission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * One timestamp is shared by all five listeners, so an accepted tap on any button blocks taps
     * on every button until Utils.NEXT_CLICK_TIME milliseconds of elapsedRealtime have passed.
     */
    private long mLastClickTime = 0;
    /**
     * Request code for the storage request made by the mywork listener; onRequestPermissionsResult
     * acts only on PERMISSION_ALL, so a result under this code reaches only the superclass.
     */
    private static final int REQUEST_CODE = 38;
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the five-permission request of the create path; a granted result under this
     * code reruns the create gate in onRequestPermissionsResult.
     */
    int PERMISSION_ALL = 1;
    /**
     * Filled on each create tap; null until the first one.
     */
    String[] PERMISSIONS;
    /**
     * Holds the native ad; it starts GONE and becomes visible only in onNativeAdLoaded, so a
     * failed load leaves it hidden.
     */
    private FrameLayout flNativeAds;
    /**
     * Kept as a field so the load callback can ask the same loader whether it is still loading.
     */
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Bound to R.id.ad_view only when native ads are enabled; populateNativeAdView reads the bound
     * asset views back through it.
     */
    public NativeAdView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.neev_start_activity);

        flNativeAds = findViewById(R.id.flNativeAds);
        // Hidden first so no empty ad frame shows while the request runs or after it fails.
        flNativeAds.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, so these
        // SplashActivity values must hold valid colour strings before this screen opens.
        flNativeAds.setBackgroundColor(Color.parseColor(SplashActivity.nativeBgColor));
        findViewById(R.id.ad_attribution).setBackgroundColor(Color.parseColor(SplashActivity.nativeBtnColor));
        // A native id equal to "11" in any case turns native ads off here: no views are bound, no
        // request is made and the container stays GONE.
        if (!SplashActivity.nativeid_start.equalsIgnoreCase("11")) {
            initNativeAdvanceAds();
        }

        // The fullscreen flag is added after setContentView; the window applies it to the
        // already-set content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        create_name = findViewById(R.id.create_name);
        mywork = findViewById(R.id.mywork);
        privacy = findViewById(R.id.btnprivacy);
        bg = findViewById(R.id.bg);
        rate = findViewById(R.id.btnrate);
        share = findViewById(R.id.btnshare);

        // Create path: debounce, then the permission check, then the interstitial gate, then
        // OptionActivity.
        create_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if NEXT_CLICK_TIME were 1000 and the last accepted tap was at 5000 ms,
                // a tap at 5600 ms returns here without moving mLastClickTime, so the next tap is
                // still measured from 5000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // A VmPolicy built with no detect or penalty calls replaces whatever VM policy was
                // set before, so no VM checks stay active for the rest of the process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // Rebuilt on each tap. The order matters because onRequestPermissionsResult reads
                // only grantResults[0], which belongs to WRITE_EXTERNAL_STORAGE.
                PERMISSIONS = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                };

                // If any one is missing, all five are requested and this tap ends; navigation then
                // happens in onRequestPermissionsResult, and start_AdFlag is not raised for this
                // tap.
                if (!hasPermissions(Neev_Start_Activity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(Neev_Start_Activity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    if (start_AdFlagOnline.equalsIgnoreCase("0")){
                        start_AdFlag=0;
                    }

                    // An interstitial is tried on every other tap only
                    if (start_AdFlag % 2 == 0) {
                        try {
                            // Fast path: the preloaded ad in Resize.interstitialAd is used unless
                            // the home interstitial id equals "11", which turns interstitials off
                            // everywhere in this class.
                            if (Resize.interstitialAd != null && !SplashActivity.home_intertial.equalsIgnoreCase("11")) {
                                // Raised before any show; both the dismiss and failure callbacks
                                // lower it again.
                                MyApplication.needToShow = true;
                                // The callback is attached before show, so each way out of the ad
                                // leads to OptionActivity.
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        // Only a dismissed ad counts toward the cap; a failed show
                                        // leaves ads_CountLeft unchanged.
                                        Resize.ads_CountLeft++;
                                        Resize.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clears the shared slot once the ad is on screen. A later
                                        // tap then finds it null and takes the on-demand branch
                                        // unless Resize has stored a new ad by then.
                                        Resize.interstitialAd = null;
                                    }
                                });
                                // Example window rule, with a gap of 60000 ms and a cap of 2: taps
                                // 10 s and 20 s after the window start show ads, with the count at
                                // 0 and then 1 after the dismissals. A tap at 30 s, with the count
                                // at 2, skips the ad. A tap at 70 s resets the count and opens a
                                // new window.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(Neev_Start_Activity.this);
                                    } else {
                                        Resize.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                    }
                                } else {
                                    // The window has expired, so the count restarts at 0 and the
                                    // window restarts now; this show is the first of the new
                                    // window.
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(Neev_Start_Activity.this);
                                }

                            } else if (!SplashActivity.home_intertial.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")
                                    && (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft >= Resize.oneMinAds_TimeGap || Resize.ads_CountLeft < Resize.ads_CountGap)) {

                                // On-demand path: no ad is preloaded, but ads_loading_flg is "1"
                                // and the window or count allows a show, so an ad is loaded now
                                // with the same unit id while a dialog covers the wait.
                                final ProgressDialog progressDialog = new ProgressDialog(Neev_Start_Activity.this);
                                // Not cancelable, so back can't remove the dialog while the load
                                // is pending; only the two load callbacks dismiss it.
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Please Wait...");
                                // The dialog appears only when the window check would let the
                                // loaded ad be shown. When the cap is reached no ad is loaded: the
                                // final branch below opens the screen at once.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        progressDialog.show();
                                    }
                                } else {
                                    progressDialog.show();
                                }
                                // The load is asynchronous. This method returns at once,
                                // start_AdFlag is raised below, and one of the two callbacks
                                // finishes the tap.
                                InterstitialAd.load(Neev_Start_Activity.this, SplashActivity.home_intertial, ConsentSDK.getAdRequest(Neev_Start_Activity.this), new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        // This ad is kept only in the callback parameter and is
                                        // never stored in Resize.interstitialAd.
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false;
                                                Resize.loadInterstitial(getApplicationContext());
                                                // The count rises only after a dismissal, matching
                                                // the fast path.
                                                Resize.ads_CountLeft++;
                                                startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                MyApplication.needToShow = false;
                                                Resize.loadInterstitial(getApplicationContext());
                                                startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                            }

                                            // Nothing to clear here, because this ad never went
                                            // into the shared slot.
                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                            }
                                        });
                                        MyApplication.needToShow = true;
                                        // The rule is checked again because the window may have
                                        // expired, or the count changed, while the load was
                                        // running.
                                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                interstitialAd.show(Neev_Start_Activity.this);
                                            } else {
                                                Resize.loadInterstitial(getApplicationContext());
                                                startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                            }
                                        } else {
                                            Resize.ads_CountLeft = 0;
                                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                            interstitialAd.show(Neev_Start_Activity.this);
                                        }
                                        // Dismissed after show has been called; isShowing guards
                                        // the case where the dialog never appeared.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // The dialog is removed before navigating, so it does not
                                        // stay over the next screen's start.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Resize.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                    }
                                });

                            } else {
                                // Neither path applies: interstitials are off, on-demand loading
                                // is off, or the cap is reached inside the window. No ad is shown
                                // and OptionActivity opens directly.
                                Resize.loadInterstitial(getApplicationContext());
                               startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                            }
                        } catch (Exception e) {
                            // Any exception thrown inside the gate still ends in loadInterstitial
                            // and navigation, so the tap is not lost.
                            Resize.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                        }
                    } else {
                        // Odd counter value: no ad is tried and Resize state is left as it is.
                        startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                    }
                    // Raised after both parity branches and before any asynchronous ad callback
                    // has run.
                    start_AdFlag++;
                }
            }
        });

        // My-work path: debounce, then Creationpermission, which does the permission check, the
        // gate and the navigation itself.
        mywork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The storage request under REQUEST_CODE runs whenever Creationpermission returns
                // false.
                if (!Creationpermission()) {
                    ActivityCompat.requestPermissions(Neev_Start_Activity.this, storagePermissions, REQUEST_CODE);
                }
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // No ad gate on this path; only the shared debounce applies.
                startActivity(new Intent(Neev_Start_Activity.this, Neev_Policy.class));
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The market scheme asks the device's store app for this package's page. If no app
                // handles it, startActivity throws ActivityNotFoundException, which the catch
                // below turns into a toast.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Neev_Start_Activity.this, "couldn't launch the market", Toast.LENGTH_LONG).show();
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                try {
                    // The package name comes from getPackageName, so the shared web link matches
                    // whichever package id this build runs under.
                    String link = "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Graffiti Name Art");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey please check this application\n\n " + link);
                    // createChooser shows the app picker on each share instead of going straight
                    // to a default app.
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {
                    // Any failure is only logged; the tap then has no visible effect.
                    e.printStackTrace();
                }
            }
        });

        // Runs after every listener is set, once all views are looked up.
        setLayout();
    }
    /**
     * Stores this display's pixel size in Resize's static width and height, then passes each view
     * and its fixed size and margin values to Resize; the size is assigned before any setSize or
     * setMargin call here.
     */
    void setLayout() {
        Resize.width = getResources().getDisplayMetrics().widthPixels;
        Resize.height = getResources().getDisplayMetrics().heightPixels;


        Resize.setSize(findViewById(R.id.bg), 1062, 561, false);
        Resize.setSize(findViewById(R.id.snametext), 649, 175, false);

        // Both main buttons get the same pair, as do the three small buttons below, so each row
        // stays uniform.
        Resize.setSize(findViewById(R.id.create_name), 463, 387, false);
        Resize.setSize(findViewById(R.id.mywork), 463, 387, false);

        Resize.setSize(findViewById(R.id.btnshare), 224, 159, false);
        Resize.setSize(findViewById(R.id.btnrate), 224, 159, false);
        Resize.setSize(findViewById(R.id.btnprivacy), 224, 159, false);

        // Only top margins are set; the other three sides are passed as 0.
        Resize.setMargin(findViewById(R.id.snametext), 0, 50, 0, 0);
        Resize.setMargin(findViewById(R.id.bg), 0, 80, 0, 0);
    }

    /**
     * Gate for the my-work path. If RECORD_AUDIO and READ_EXTERNAL_STORAGE are both denied, it
     * requests them under code 123. Otherwise it runs the same window, cap and fallback rules as
     * the create path, with Neev_MyWork as the target.
     */
    private boolean Creationpermission() {
        int audioPermission = ContextCompat.checkSelfPermission(Neev_Start_Activity.this, Manifest.permission.RECORD_AUDIO);

        int readPermission = ContextCompat.checkSelfPermission(Neev_Start_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The request is made only when both checks fail; with just one denied, the else branch
        // runs the gate.
        if (audioPermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        } else {
            // Same reset as the create path, driven by the same static flag.
            if (start_AdFlagOnline.equalsIgnoreCase("0")){
                start_AdFlag=0;
            }

            // The parity counter is shared with the create path. For example, a create tap at 0
            // tries an ad, and a my-work tap right after, at 1, opens Neev_MyWork with no ad.
            if (start_AdFlag % 2 == 0) {
                try {
                    // Same fast-path test as the create path: a preloaded ad, and interstitials
                    // not turned off by "11".
                    if (Resize.interstitialAd != null && !SplashActivity.home_intertial.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                // The count rises on dismissal only, as in the create path.
                                Resize.ads_CountLeft++;
                                Resize.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                Resize.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Emptied once shown, so the next tap on either button loads on
                                // demand unless Resize has refilled the slot.
                                Resize.interstitialAd = null;
                            }
                        });
                        // Same window and cap rule as the create path; a reached cap inside the
                        // window opens Neev_MyWork with no ad.
                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                Resize.interstitialAd.show(Neev_Start_Activity.this);
                            } else {
                                Resize.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                            }
                        } else {
                            // The window has expired, so the count and window restart before this
                            // show.
                            Resize.ads_CountLeft = 0;
                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                            Resize.interstitialAd.show(Neev_Start_Activity.this);
                        }

                    } else if (!SplashActivity.home_intertial.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")
                            && (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft >= Resize.oneMinAds_TimeGap || Resize.ads_CountLeft < Resize.ads_CountGap)) {

                        // Same non-cancelable wait dialog as the create path, removed only by the
                        // load callbacks.
                        final ProgressDialog progressDialog = new ProgressDialog(Neev_Start_Activity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Please Wait...");
                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                progressDialog.show();
                            }
                        } else {
                            progressDialog.show();
                        }
                        // Loaded with the home interstitial id; the result stays local to these
                        // callbacks.
                        InterstitialAd.load(Neev_Start_Activity.this, SplashActivity.home_intertial, ConsentSDK.getAdRequest(Neev_Start_Activity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(getApplicationContext());
                                        Resize.ads_CountLeft++;
                                        startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                MyApplication.needToShow = true;
                                // Re-checked after the load, because time has passed since the
                                // branch was chosen.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        interstitialAd.show(Neev_Start_Activity.this);
                                    } else {
                                        Resize.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    interstitialAd.show(Neev_Start_Activity.this);
                                }
                                // Removed after show is called, or right away when the cap sent
                                // the tap straight to Neev_MyWork.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // On a load failure the dialog goes first, then the reload and the
                                // navigation run.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Resize.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                            }
                        });

                    } else {
                        // No ad path applies, so Neev_MyWork opens directly after the reload call.
                        Resize.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                    }
                } catch (Exception e) {
                    // Any exception in the gate still leads to Neev_MyWork.
                    Resize.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
                }
            } else {
                startActivity(new Intent(Neev_Start_Activity.this, Neev_MyWork.class));
            }
            // Raised once per gated my-work tap, before any ad callback runs.
            start_AdFlag++;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back does not finish this activity; needToShow is raised and
        // Exit opens on top.
        MyApplication.needToShow = true;
        startActivity(new Intent(Neev_Start_Activity.this, Exit.class));
    }

    /**
     * Returns false when no network is active, since getActiveNetworkInfo then returns null, or
     * when the active one is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Each asset view must be registered on the NativeAdView before loading, because
     * populateNativeAdView reads them back through these getters.
     */
    private void initNativeAdvanceAds() {

        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();
    }

    private void loadNativeAds() {
        // Video in native ads starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // Built with the start-screen native id; this method runs only when that id is not "11".
        adLoader = new AdLoader.Builder(this, SplashActivity.nativeid_start)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is only logged, and flNativeAds stays GONE.
                        super.onAdFailedToLoad(loadAdError);
                        Log.i("TAG", "onAdFailedToLoad: ");
                    }
                }).withNativeAdOptions(adOptions).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The view is filled only once the loader reports it is no longer loading;
                        // one loadAd call is made below.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(nativeAd, nativeAdView);
                        }
                    }
                }).build();

        // The request comes from ConsentSDK, the same source used for the interstitial loads.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Copies the ad's assets into the bound views and registers the ad last. The casts need the
     * headline and body to be TextViews, the action a Button, the icon an ImageView and the stars
     * a RatingBar, or a ClassCastException is thrown.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView unifiedNativeAdView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // The video callback does nothing beyond the superclass onVideoEnd.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        nativeAdView.getAdvertiserView().setVisibility(View.GONE);
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        ((TextView) unifiedNativeAdView.getHeadlineView()).setTextColor(Color.parseColor(SplashActivity.nativeTextColor));
        ((TextView) unifiedNativeAdView.getBodyView()).setTextColor(Color.parseColor(SplashActivity.nativeTextColor));

        // The action button takes the same colour as the attribution label set in onCreate.
        unifiedNativeAdView.getCallToActionView().setBackgroundColor(Color.parseColor(SplashActivity.nativeBtnColor));
        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE, not GONE, keeps the icon's space, so the layout does not shift when an ad has
        // no icon.
        if (icon == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }


        // A null rating hides the stars while keeping their space; otherwise the Double is
        // narrowed to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        // This null check sets the advertiser view's final visibility, after the earlier GONE.
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registered after all assets are in place, so the view is tied to the ad with its content
        // already set.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }
    /**
     * Returns false at the first permission not granted. A null context or null array skips the
     * loop and returns true, and so does an empty array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PERMISSION_ALL is handled; results for codes 38 and 123 reach only the superclass.
        if (requestCode == PERMISSION_ALL) {
            // Only the first result is checked, which for the create request is
            // WRITE_EXTERNAL_STORAGE. An empty array, as after an interrupted request, does
            // nothing, and so does a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // From here the create tap's gate is repeated, so a grant leads to OptionActivity
                // under the same ad rules and the same counter.
                if (start_AdFlagOnline.equalsIgnoreCase("0")){
                    start_AdFlag=0;
                }
                if (start_AdFlag %2 == 0) {
                    try {
                        // Fast path again: the preloaded shared ad, unless interstitials are
                        // turned off by "11".
                        if (Resize.interstitialAd != null && !SplashActivity.home_intertial.equalsIgnoreCase("11")) {
                            MyApplication.needToShow = true;
                            Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    // Counted on dismissal only, then a reload and navigation.
                                    Resize.ads_CountLeft++;
                                    Resize.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.needToShow = false;
                                    Resize.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Emptied once on screen, as in the tap handlers.
                                    Resize.interstitialAd = null;
                                }
                            });
                            // Same window and cap rule; a reached cap inside the window opens
                            // OptionActivity with no ad.
                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                    Resize.interstitialAd.show(Neev_Start_Activity.this);
                                } else {
                                    Resize.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                }
                            } else {
                                // The window has expired, so the count and window restart before
                                // this show.
                                Resize.ads_CountLeft = 0;
                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                Resize.interstitialAd.show(Neev_Start_Activity.this);
                            }

                        } else if (!SplashActivity.home_intertial.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")
                                && (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft >= Resize.oneMinAds_TimeGap || Resize.ads_CountLeft < Resize.ads_CountGap)) {

                            // On-demand load behind a non-cancelable dialog, reached only when the
                            // window or count allows a show.
                            final ProgressDialog progressDialog = new ProgressDialog(Neev_Start_Activity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Please Wait...");
                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                    progressDialog.show();
                                }
                            } else {
                                progressDialog.show();
                            }
                            // Asynchronous: start_AdFlag is raised below before either callback
                            // runs.
                            InterstitialAd.load(Neev_Start_Activity.this, SplashActivity.home_intertial, ConsentSDK.getAdRequest(Neev_Start_Activity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            Resize.loadInterstitial(getApplicationContext());
                                            Resize.ads_CountLeft++;
                                            startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            Resize.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });

                                    MyApplication.needToShow = true;
                                    // Re-checked after loading, since the window may have expired
                                    // during the load.
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            interstitialAd.show(Neev_Start_Activity.this);
                                        } else {
                                            Resize.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                        }
                                    } else {
                                        Resize.ads_CountLeft = 0;
                                        Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                        interstitialAd.show(Neev_Start_Activity.this);
                                    }
                                    // The isShowing guard covers a dialog that was never shown.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // On a load failure the dialog is removed before the reload
                                    // and navigation.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Resize.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                                }
                            });

                        } else {
                            // Interstitials off, on-demand loading off, or the cap reached:
                            // OptionActivity opens directly.
                            Resize.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                        }
                    } catch (Exception e) {
                        // Any exception in the gate still ends in navigation.
                        Resize.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                    }
                } else {
                    // Odd counter value: no ad, straight to OptionActivity.
                    startActivity(new Intent(Neev_Start_Activity.this, OptionActivity.class));
                }
                // Raised once per granted result, keeping the parity in step with the tap
                // handlers.
                start_AdFlag++;
            }
        }

    }
}
