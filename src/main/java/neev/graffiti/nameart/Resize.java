/*
 * Static helpers shared by the screens. The size and margin helpers scale design values by the
 * screen: x values by width/1080 and y values by height/1920, from the static width and height.
 * loadInterstitial fills one shared interstitial slot. The count and time fields hold the state of
 * the limit on how often it is shown.
 */
package neev.graffiti.nameart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes views on a 1080 x 1920 design grid, and keeps the preloaded interstitial with its
 * per-window cap: at most ads_CountGap ads in oneMinAds_TimeGap ms from oneMinAds_TimeLeft.
 */
public class Resize {
    /**
     * Screen size in pixels; each screen sets them before sizing its views.
     */
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * Null until a load succeeds; loadInterstitial skips loading while it holds an ad.
     */
    public static InterstitialAd interstitialAd;
    public static int ads_CountLeft = 0;
    public static int ads_CountGap = 2;
    public static long oneMinAds_TimeLeft = 0;
    public static long oneMinAds_TimeGap = 60000;
    public static int checkads = 0;

    /**
     * Width on the 1080 grid; height on the 1920 grid, or on the width's scale when square.
     * Example: 463 x 387 on a 720 x 1280 screen gives 308 x 258 px.
     */
    public static void setSize(View view, int w, int h, boolean square) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Multiplying before dividing keeps integer precision, and for screen-sized values the
        // product stays far below int overflow.
        params.width = width * w / 1080;
        // square takes both sides from the width, so a square design stays square on any aspect
        // ratio.
        params.height = square ? width * h / 1080 : height * h / 1920;
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom) {
        // The cast needs a parent whose layout params support margins; any other kind throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(width * left / 1080, height * top / 1920, width * right / 1080, height * bottom / 1920);
        view.setLayoutParams(params);
    }

    public static void setWidth(Context context, View view, int w) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Reads the width from the given context's display metrics, not from the static width, so
        // it follows that context's current display.
        params.width = context.getResources().getDisplayMetrics().widthPixels * w / 1080;
        view.setLayoutParams(params);
    }

    /**
     * Preloads the interstitial with SplashActivity.preload_intertial; "11" turns it off.
     */
    public static void loadInterstitial(Context context) {
        // Skipped while an ad is held, so repeated calls do not replace an ad that has not been
        // shown.
        if (SplashActivity.preload_intertial.equalsIgnoreCase("11") || interstitialAd != null) {
            return;
        }
        InterstitialAd.load(context, SplashActivity.preload_intertial, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Stays null after a failure, so the next loadInterstitial call tries again.
                interstitialAd = null;
            }
        });
    }

    /**
     * Decodes the stream and scales it to exactly width x height; the stream is closed.
     */
    public static Bitmap createScaledBitmapFromStream(InputStream stream, int width, int height) {
        // try-with-resources closes the stream on every path, including the catch.
        try (InputStream in = stream) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), width, height, true);
        } catch (IOException e) {
            return null;
        }
    }
}
