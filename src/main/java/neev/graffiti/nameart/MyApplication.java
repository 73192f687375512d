/*
 * Owns one app open ad for the whole process. onCreate builds the AppOpenAdManager and registers
 * this class for activity lifecycle callbacks. A counter of started activities detects the step
 * from nothing on screen to one activity, and that moment shows the ad. The manager loads an ad,
 * shows it once, drops it on close or failure to show, and loads the next one, so at most one ad
 * is held or loading at a time.
 */
package neev.graffiti.nameart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app open ad. The splash loads it and waits for it; afterwards it is shown each time
 * the app comes back to the foreground, unless needToShow says another full-screen step is under
 * way.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Raised while an interstitial or the exit screen is on its way, so returning to the app does
     * not put the app open ad over it.
     */
    public static boolean needToShow = false;
    public AppOpenAdManager appOpenAdManager;
    /**
     * Counts activities between onStart and onStop. A switch from A to B starts B before A stops,
     * so the count goes 1, 2, 1 and stays above 0 while moving inside the app.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenAdManager = new AppOpenAdManager();
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Shows the app open ad when one is loaded; the listener runs once it has closed, or at once
     * when there is none.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // the app comes back to the foreground: the splash shows the ad itself
        if (startedActivities++ == 0 && !needToShow && !(activity instanceof SplashActivity)) {
            // Nothing waits on this ad, so the completion listener is empty.
            showAdIfAvailable(activity, () -> {
            });
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        /**
         * True from show until dismissal or failure to show, which blocks a second show in the
         * meantime.
         */
        private boolean isShowingAd = false;
        /**
         * Set when a load fails; the splash reads it to stop waiting and clears it.
         */
        public boolean isFaildLoadingAd = false;

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        /**
         * Loads the ad with SplashActivity.appopen; "11" turns it off and counts as a failed load.
         */
        public void loadAd(Context context) {
            // One load at a time, and none while an unshown ad is held, so the repeated calls from
            // showAdIfAvailable and onAdClosed do nothing then.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            if (SplashActivity.appopen.equalsIgnoreCase("11")) {
                // No request is made, but the failure flag is set so a caller waiting on
                // isFaildLoadingAd stops as if a load had failed.
                isFaildLoadingAd = true;
                return;
            }
            isLoadingAd = true;
            AppOpenAd.load(context, SplashActivity.appopen, ConsentSDK.getAdRequest(context), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoadingAd = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    isLoadingAd = false;
                    isFaildLoadingAd = true;
                }
            });
        }

        public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
            // A request that arrives during a show is dropped, and its listener never runs.
            if (isShowingAd) {
                return;
            }
            // With no ad, the caller goes on at once and a load starts for the next time.
            if (!isAdAvailable()) {
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            // Dismissal and failure to show both go through onAdClosed, so the listener runs once
            // per shown ad and the next load starts either way.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    onAdClosed(activity, onShowAdCompleteListener);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    onAdClosed(activity, onShowAdCompleteListener);
                }
            });
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        private void onAdClosed(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
            appOpenAd = null;
            isShowingAd = false;
            onShowAdCompleteListener.onShowAdComplete();
            loadAd(activity);
        }
    }
}
