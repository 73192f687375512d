/*
 * Builds a name-art image: the user types a name, styles it with a font, a size, a gradient or
 * flat fill and a shadow, sets it over a background and top overlay taken from asset folders, adds
 * bitmap stickers, and saves the square canvas as a JPEG. onCreate wires toolbar buttons that
 * toggle one panel at a time, fills three adapters with asset file names and opens the name dialog
 * at once. The dialogs share styling state in fields: fc, sc and set_gradient feed setGradient,
 * while sx, sy, sp and shadow_color feed the shadow layer. Gradient refreshes are posted with a
 * short delay because the shader height comes from the laid-out TextView. The done button saves,
 * then gates an interstitial on a static save counter and a time window with a count cap kept in
 * Resize, and each successful save leads to Neev_Save_Show with savedPath.
 */
package neev.graffiti.nameart;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import neev.graffiti.nameart.activity.OptionActivity;
import neev.graffiti.nameart.adpater.Neev_Effect_Adapter;
import neev.graffiti.nameart.adpater.Neev_Sticker_Adapter;
import neev.graffiti.nameart.adpater.Neev_Text_Style_Adapter;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.makeramen.roundedimageview.RoundedImageView;
import neev.graffiti.nameart.sticker.StickerView;
import neev.graffiti.nameart.touch.MultiTouchListener;
import neev.graffiti.nameart.utils.Utils;

public class Neev_MainActivity extends Activity {

    public static String start_AdFlagOnline = "1"; // "0" resets the counter so every save shows an ad
    /**
     * Static save counter, so it persists across instances of this activity. It is incremented
     * only after a successful save, and the ad path runs while it is even: starting from 0, saves
     * one, three and five try an ad, saves two and four go straight on.
     */
    public static int start_AdFlag;
    /**
     * True until the name dialog's submit runs once; while it is true, cancelling that dialog
     * leaves the editor through onBackPressed.
     */
    boolean first_time = true;
    /**
     * ARGB colour that seeds the text colour picker and is written back by its OK button.
     */
    int text_color = 0xff80ff00;
    /**
     * ARGB shadow colour, applied together with sp, sx and sy each time a shadow layer is set.
     */
    int shadow_color = 0xffff0000;
    /**
     * sx and sy are shadow offsets in pixels, kept in -10..10 by the settings seek bars; sp is the
     * shadow radius, 0..25.
     */
    int sx = 5, sy = 5, sp = 5;
    /**
     * Screen size in pixels; most view sizes here scale a 1080 by 1920 design, e.g. w = 720 gives
     * a back button 720 * 102 / 1080 = 68 px wide.
     */
    int h, w;
    /**
     * Chooses which gradient end a palette touch writes: true for the start colour, false for the
     * end colour.
     */
    boolean start_c;
    /**
     * True while the text is filled by the gradient shader; the delayed refresh runnables check it
     * when they run, so clearing it stops later refreshes.
     */
    boolean set_gradient;
    SeekBar size_seek;
    /**
     * Pending gradient colours shown in the gradient dialog's preview; they reach fc and sc only
     * when that dialog's OK is pressed.
     */
    int temp_fc, temp_sc;
    Typeface font;
    ImageView back, done, setting, bg, edit_name, text_size, img_top;
    ImageView text_style, text_bg, gradient, sticker;
    RelativeLayout save_lay;
    FrameLayout frame;
    RecyclerView effect_list, text_style_list, sticker_list;
    RecyclerView.LayoutManager lm, lm2, lm3;
    Neev_Effect_Adapter adapter;
    Neev_Text_Style_Adapter adapter2;
    Neev_Sticker_Adapter adapter3;
    /**
     * Stickers in the order kept by onTop, which moves a sticker to the end of this list.
     */
    ArrayList<View> mViews = new ArrayList<>();
    /**
     * One debounce time shared by the edit, settings, back, done and gradient buttons, so a tap on
     * any of them within Utils.NEXT_CLICK_TIME of another is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Asset file names per folder; bgs and tops are indexed together by setColor, so a background
     * and an overlay pair up by position.
     */
    String[] tops, style, stick, scs, bgs;
    /**
     * Replaced with the dialog's views each time a colour dialog opens, so they always refer to
     * the latest dialog.
     */
    private ColorPicker picker;
    private SVBar svBar;
    private OpacityBar opacityBar;
    /**
     * Gradient start and end colours; onCreate overwrites these defaults with the colour
     * resources.
     */
    int fc = 0xfffff000, sc = 0xff00ff00;
    TextView text, title;
    /**
     * The sticker now in edit mode; null until the first sticker is added.
     */
    StickerView mCurrentView;
    /**
     * Palette bitmap scaled to the gradient dialog; touch coordinates are read from it pixel by
     * pixel.
     */
    Bitmap bitmap;
    /**
     * Last sampled palette pixel; with x, y and the three channel fields it keeps the previous
     * sample whenever a new one throws.
     */
    int pixel;
    Uri mImageUri;
    File mGalleryFolder;
    /**
     * Absolute path of the last saved JPEG, passed as the "path" extra to Neev_Save_Show.
     */
    String savedPath;
    int x, y;
    int redValue, greenValue, blueValue;

    /**
     * Sets up the editor: reads screen size and colours, wires every toolbar button, fills the
     * sticker, font and effect lists from assets, applies the initial background, font, gradient
     * and shadow, then sizes the views and opens the name dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Screen size must be read before setLayout and any dialog, which all scale their views
        // from w and h.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        fc = getResources().getColor(R.color.first_color);
        sc = getResources().getColor(R.color.second_color);
        font = Typeface.createFromAsset(getAssets(), "A_HELR45W.ttf");
        first_time = true;
        // The folder is made here so saveImage only has to check that it exists.
        mGalleryFolder = createFolders();
        img_top = findViewById(R.id.img_top);
        bg = findViewById(R.id.bg);
        edit_name = findViewById(R.id.edit_name);
        text_style = findViewById(R.id.text_style);
        text_size = findViewById(R.id.text_size);
        text_bg = findViewById(R.id.text_bg);
        setting = findViewById(R.id.setting);
        sticker = findViewById(R.id.sticker);
        gradient = findViewById(R.id.gradient);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        save_lay = findViewById(R.id.save_lay);
        size_seek = findViewById(R.id.size_seek);
        // Range 0..110 maps to text sizes 10..120 through the listener's +10. The progress is set
        // before the listener is attached, so the initial 65 does not resize the text.
        size_seek.setMax(110);
        size_seek.setProgress(65);
        text = findViewById(R.id.text);
        title = findViewById(R.id.title);
        text.setTypeface(font);
        title.setTypeface(font);
        effect_list = findViewById(R.id.effect_list);
        text_style_list = findViewById(R.id.text_style_list);
        sticker_list = findViewById(R.id.sticker_list);
        frame = findViewById(R.id.frame);
        // Touch handling on the name text is handed to MultiTouchListener.
        text.setOnTouchListener(new MultiTouchListener());
        // An exception stops the listing at the failing folder, leaving that array and every array
        // after it null.
        try {
            stick = getAssets().list("sticker");
            style = getAssets().list("fonts");
            scs = getAssets().list("sc");
            bgs = getAssets().list("bgs");
            tops = getAssets().list("top_lays");
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new Neev_Effect_Adapter(Neev_MainActivity.this, scs);
        effect_list.setAdapter(adapter);
        adapter2 = new Neev_Text_Style_Adapter(Neev_MainActivity.this, style);
        text_style_list.setAdapter(adapter2);
        adapter3 = new Neev_Sticker_Adapter(Neev_MainActivity.this, stick);
        sticker_list.setAdapter(adapter3);

        // Each list gets its own horizontal manager, since a layout manager serves one
        // RecyclerView.
        lm = new LinearLayoutManager(Neev_MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        lm2 = new LinearLayoutManager(Neev_MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        lm3 = new LinearLayoutManager(Neev_MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

        effect_list.setLayoutManager(lm);
        text_style_list.setLayoutManager(lm2);
        sticker_list.setLayoutManager(lm3);

        size_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setTextSize(float) takes scaled pixels, so progress 0 gives 10 sp and progress
                // 110 gives 120 sp.
                text.setTextSize(progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs 100 ms after the drag ends so the resized text has been laid out before
                // setGradient reads its height and line count.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (set_gradient)
                            setGradient(text, fc, sc);
                    }
                }, 100);
            }
        });

        edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Reopens the name dialog with the current text prefilled.
                dialog();
            }
        });

        text_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel button hides the other three panels and toggles its own, so at most
                // one panel shows at a time.
                effect_list.setVisibility(View.GONE);
                text_style_list.setVisibility(View.GONE);
                sticker_list.setVisibility(View.GONE);
                if (size_seek.getVisibility() == View.GONE)
                    size_seek.setVisibility(View.VISIBLE);
                else
                    size_seek.setVisibility(View.GONE);
            }
        });

        text_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size_seek.setVisibility(View.GONE);
                text_style_list.setVisibility(View.GONE);
                sticker_list.setVisibility(View.GONE);
                if (effect_list.getVisibility() == View.GONE)
                    effect_list.setVisibility(View.VISIBLE);
                else
                    effect_list.setVisibility(View.GONE);
            }
        });

        text_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size_seek.setVisibility(View.GONE);
                effect_list.setVisibility(View.GONE);
                sticker_list.setVisibility(View.GONE);
                if (text_style_list.getVisibility() == View.GONE)
                    text_style_list.setVisibility(View.VISIBLE);
                else
                    text_style_list.setVisibility(View.GONE);
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings button hides every panel before opening its dialog.
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                size_seek.setVisibility(View.GONE);
                effect_list.setVisibility(View.GONE);
                text_style_list.setVisibility(View.GONE);
                sticker_list.setVisibility(View.GONE);
                setting_dialog();
            }
        });

        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size_seek.setVisibility(View.GONE);
                effect_list.setVisibility(View.GONE);
                text_style_list.setVisibility(View.GONE);
                if (sticker_list.getVisibility() == View.GONE)
                    sticker_list.setVisibility(View.VISIBLE);
                else
                    sticker_list.setVisibility(View.GONE);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Goes through the overridden onBackPressed, which opens OptionActivity.
                onBackPressed();
            }
        });

        save_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the canvas takes the current sticker out of edit mode.
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Runs the canvas click first so the current sticker leaves edit mode before the
                // canvas is captured.
                save_lay.performClick();
                // On failure only a toast is shown; the counter is not incremented and the
                // activity stays open.
                if (saveImage()) {
                    if (start_AdFlagOnline.equalsIgnoreCase("0")) {
                        start_AdFlag = 0; // if Ads flg is 0 then always load Ad
                    }

                    if ((start_AdFlag % 2) == 0) {
                        // Show an ad on every second save
                        try {
                            // Uses the ad already held in Resize.interstitialAd; any exception in
                            // this whole ad path lands in the catch below, which skips the ad and
                            // navigates.
                            if (Resize.interstitialAd != null && !SplashActivity.grafitisave_intertial.equalsIgnoreCase("11")) {
                                // if Interstitial is loaded and Ad key is not 11 then show.
                                MyApplication.needToShow = true;
                                // The dismiss and fail callbacks both clear the flag, ask Resize
                                // to load the next ad and move to Neev_Save_Show; only a dismissal
                                // adds to Resize.ads_CountLeft.
                                Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.ads_CountLeft++;
                                        Resize.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                                        intent.putExtra("path", savedPath);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Ad couldn't be shown so load another one
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                                        intent.putExtra("path", savedPath);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // An interstitial shows once, so the static reference is
                                        // dropped as soon as it appears; the next one comes from
                                        // loadInterstitial in the dismiss or fail callback.
                                        Resize.interstitialAd = null;
                                    }
                                });

                                // within the time window show ads only below the count limit; after it, start a new window
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    // Inside the current window the ad shows only while the
                                    // dismissed-ad count is below Resize.ads_CountGap; at the cap
                                    // the ad is skipped and the save result shown directly.
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        Resize.interstitialAd.show(Neev_MainActivity.this);
                                    } else {
                                        Resize.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                                        intent.putExtra("path", savedPath);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // The window has expired: the count restarts at zero and a new
                                    // window begins now, before this ad is shown.
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    Resize.interstitialAd.show(Neev_MainActivity.this);
                                }
                            } else {
                                // No ad is held, so one is loaded on demand, but only under the
                                // same window and cap test that would let a held ad show.
                                if (!SplashActivity.grafitisave_intertial.equalsIgnoreCase("11") && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")
                                        && (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft >= Resize.oneMinAds_TimeGap || Resize.ads_CountLeft < Resize.ads_CountGap)) {
                                    // if Ad key is not 11, the loading flag is 1 and the cap allows an ad then load the Ad from here
                                    ProgressDialog nDialog = new ProgressDialog(Neev_MainActivity.this);
                                    // The wait dialog can't be cancelled and is dismissed in both
                                    // load callbacks, whether the ad loads or fails.
                                    nDialog.setCancelable(false);
                                    nDialog.setMessage("Please Wait...");
                                    if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                        if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                            nDialog.show();
                                        }
                                    } else {
                                        nDialog.show();
                                    }

                                    // Loads with the ad key held in SplashActivity and a request
                                    // built by ConsentSDK.getAdRequest.
                                    InterstitialAd.load(Neev_MainActivity.this, SplashActivity.grafitisave_intertial, ConsentSDK.getAdRequest(Neev_MainActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(InterstitialAd interstitialAd) {
                                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    MyApplication.needToShow = false;
                                                    Resize.loadInterstitial(getApplicationContext());
                                                    // As with the held ad, a dismissal counts toward the
                                                    // cap and a replacement is loaded into Resize.
                                                    Resize.ads_CountLeft++;

                                                    Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                                                    intent.putExtra("path", savedPath);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    MyApplication.needToShow = false;
                                                    Resize.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                                                    intent.putExtra("path", savedPath);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                // This ad isn't stored in Resize, so there is no
                                                // static reference to clear when it shows.
                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                }
                                            });

                                            // Raised only after the callback is attached; both
                                            // callbacks lower it again.
                                            MyApplication.needToShow = true;

                                            // within the time window show ads only below the count limit; after it, start a new window
                                            if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                                // Same window and cap test as for the held ad,
                                                // applied now that the ad has loaded.
                                                if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                                    interstitialAd.show(Neev_MainActivity.this);
                                                } else {
                                                    Resize.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                                                    intent.putExtra("path", savedPath);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                Resize.ads_CountLeft = 0;
                                                Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                interstitialAd.show(Neev_MainActivity.this);
                                            }
                                            // Removed after show is called, or after the direct
                                            // navigation when the cap was hit.
                                            if (nDialog.isShowing())
                                                nDialog.dismiss();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            if (nDialog.isShowing())
                                                nDialog.dismiss();
                                            Resize.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                                            intent.putExtra("path", savedPath);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    // Either the key is "11", the loading flag isn't "1", or the
                                    // cap is reached: no ad now, but one is preloaded for later.
                                    Resize.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                                    intent.putExtra("path", savedPath);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception on the ad path falls back to preloading an ad and
                            // showing the saved image.
                            Resize.loadInterstitial(getApplicationContext());
                            Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                            intent.putExtra("path", savedPath);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // Odd counter values skip the ad path entirely and show the saved image.
                        Intent intent = new Intent(Neev_MainActivity.this, Neev_Save_Show.class);
                        intent.putExtra("path", savedPath);
                        startActivity(intent);
                        finish();
                    }
                    // Counted after either path, so the parity alternates only across successful
                    // saves.
                    start_AdFlag++;
                } else {
                    Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Opens the gradient editor, which works on copies of fc and sc until its OK is
                // pressed.
                sel_gradient_dialog();
            }
        });

        // Shows the fourth background and overlay pair in listing order; a missing index or a null
        // array is caught inside setColor.
        setColor(3);

        // Delayed so the text is laid out; setGradient divides by the line count, which is 0
        // before layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setGradient(text, fc, sc);
            }
        }, 500);
        // setStyle posts its own gradient refresh; set_gradient is set on the next line, still
        // before that post runs, so the check inside it passes.
        setStyle(Typeface.createFromAsset(getAssets(), "fonts/3degrassi front.ttf"));
        set_gradient = true;
        // Starting shadow: radius 5 with offsets 5 and 5 in the starting shadow colour.
        text.setShadowLayer(sp, sx, sy, shadow_color);
        setLayout();
        dialog();
    }

    /**
     * Sizes views from the 1080 by 1920 design; on a 1080 by 1920 screen the canvas is 1080 by
     * 1080 with a 10 px top margin, back and done are 102 by 102, and each tool button is 240 by
     * 151. Views given the same params object share it.
     */
    void setLayout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
        lp.setMargins(0, h * 10 / 1920, 0, 0);
        save_lay.setLayoutParams(lp);
        lp = new RelativeLayout.LayoutParams(w * 102 / 1080, h * 102 / 1920);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(lp);
        done.setLayoutParams(lp);
        lp = new RelativeLayout.LayoutParams(w * 240 / 1080, h * 151 / 1920);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        edit_name.setLayoutParams(lp);
        text_style.setLayoutParams(lp);
        text_size.setLayoutParams(lp);
        text_bg.setLayoutParams(lp);
        setting.setLayoutParams(lp);
        sticker.setLayoutParams(lp);
        gradient.setLayoutParams(lp);
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        // Both sides use the thumb's height, so the thumb becomes square and scales with w; a 60
        // px thumb on a 720 px wide screen becomes 720 * 60 / 1080 = 40 by 40.
        Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, (this.w * thumb.getHeight()) / 1080, (this.w * thumb.getHeight()) / 1080, true);
        size_seek.setThumb(new BitmapDrawable(getResources(), scaledThumb));
    }

    /**
     * Shows background bgs[i] and overlay tops[i] together. If anything throws, the error is
     * printed and the steps already done stay, e.g. a new background under the old overlay when
     * only the overlay fails.
     */
    public void setColor(int i) {
        try {
            InputStream in = getAssets().open("bgs/" + bgs[i]);
            Drawable drawable = Drawable.createFromStream(in, null);
            in.close();
            bg.setBackground(drawable);
            in = getAssets().open("top_lays/" + tops[i]);
            drawable = Drawable.createFromStream(in, null);
            in.close();
            img_top.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the typeface at once and re-applies the gradient 500 ms later, when the new font has
     * changed the text's measured height, but only if the gradient is still enabled then.
     */
    public void setStyle(Typeface typeface) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (set_gradient) {
                    setGradient(text, fc, sc);
                }
            }
        }, 500);
        text.setTypeface(typeface);
    }

    /**
     * Modal name dialog with a forced keyboard. The name is stored with one space on each side;
     * the dialog strips those for editing and adds them back on submit, then refreshes the
     * gradient.
     */
    void dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.neev_custom_dialog);
        dialog.setCancelable(false);
        LinearLayout top_lay = dialog.findViewById(R.id.top_lay);
        EditText entertext = dialog.findViewById(R.id.entertext);
        TextView title = dialog.findViewById(R.id.title);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView submit = dialog.findViewById(R.id.submit);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        showKeyboard(entertext);
        title.setTypeface(font);
        entertext.setTypeface(font);
        // Dialog body 904 by 393 and buttons 222 by 97 on the 1080 by 1920 design.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w * 904 / 1080, h * 393 / 1920);
        top_lay.setLayoutParams(lp);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w * 222 / 1080, h * 97 / 1920);
        l.setMargins(0, 0, w * 40 / 1080, 0);
        submit.setLayoutParams(l);
        cancel.setLayoutParams(l);

        // strip the padding spaces added around the name
        String er = text.getText().toString();
        // The end is removed before the start so er.length() - 1 still points at the builder's
        // last character: " abc " becomes " abc" and then "abc". For a single " ", the second
        // delete hits an empty builder and throws; the catch keeps er as " ".
        try {
            StringBuilder stringBuilder = new StringBuilder(er);
            if (er.endsWith(" "))
                stringBuilder.deleteCharAt(er.length() - 1);
            if (er.startsWith(" "))
                stringBuilder.deleteCharAt(0);
            er = stringBuilder.toString();
        } catch (Exception e) {
            e.toString();
        }
        entertext.setText(er);
        // Puts the cursor after the prefilled name.
        entertext.setSelection(entertext.getText().length());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String et = entertext.getEditableText().toString();
                // Only a fully empty entry is rejected; a name of spaces passes.
                if (et.equals("")) {
                    entertext.setError("Enter Value");
                } else {

                    // "abc" is stored as " abc ", the form the prefill code above strips.
                    String er = " " + et + " ";
                    text.setText(er);
                    dialog.dismiss();
                    first_time = false;
                    // The new text must be laid out before setGradient reads its height and line
                    // count, hence the 100 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (set_gradient) {
                                setGradient(text, fc, sc);
                            }
                        }
                    }, 100);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first dialog, which opens on start, cancel leaves the editor; later
                // cancels just close the dialog and keep the current name.
                if (first_time)
                    onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the input method manager to toggle the soft keyboard with SHOW_FORCED for the given
     * field's window.
     */
    private void showKeyboard(EditText editText) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The file name carries a timestamp and the current text, including its padding spaces, with
     * each character that a file name can't hold turned into '_'. If the folder is missing, photo
     * stays null, the dereference below throws, and the method returns false.
     */
    private boolean saveImage() {
        // Captures the canvas, writes it as a full-quality JPEG into the gallery folder and has
        // the media scanner index it; returns true only when every step finishes without an
        // exception.
        File photo = null;
        if (mGalleryFolder != null && mGalleryFolder.exists()) {
            photo = new File(mGalleryFolder, "img_" + System.currentTimeMillis() + "_" + text.getText().toString().replaceAll("[\\\\/:*?\"<>|]", "_") + ".jpg");
        }

        try {
            // The canvas is captured before the file is opened, so a capture failure leaves no
            // file behind.
            Bitmap fb = getFrameBitmap();
            // savedPath is the path handed to Neev_Save_Show on every path out of the done handler.
            mImageUri = Uri.parse("file://" + photo.getPath());
            // Set before the write, so after a failed write it names a file that may not exist,
            // while saveImage returns false.
            savedPath = photo.getPath();
            FileOutputStream fos = new FileOutputStream(photo);
            try {
                fb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // The stream closes even when compress or flush throws; the exception then reaches
                // the outer catch.
                fos.close();
            }

            // Indexes the new file as image/jpeg so gallery apps can list it; no completion
            // callback is given.
            MediaScannerConnection.scanFile(Neev_MainActivity.this, new String[]{photo.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renders save_lay into its drawing cache and copies the cache into a new bitmap before
     * destroying it, so the returned bitmap outlives destroyDrawingCache; the drawing cache stays
     * enabled afterwards.
     */
    public Bitmap getFrameBitmap() {
        save_lay.postInvalidate();
        save_lay.setDrawingCacheEnabled(true);
        save_lay.buildDrawingCache();
        Bitmap cacheBitmap = Bitmap.createBitmap(save_lay.getDrawingCache());
        save_lay.destroyDrawingCache();
        return cacheBitmap;
    }

    /**
     * Up to Android Q the folder is named after the app at the root of external storage; on later
     * versions it sits under the public Pictures directory. The mkdirs result is ignored, and
     * saveImage checks exists() itself.
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            baseDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        } else {
            baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + File.separator + "/" + getResources().getString(R.string.app_name));
        }
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        return baseDir;
    }

    /**
     * Colour picker for the text fill. Opening it re-points picker, svBar and opacityBar at this
     * dialog; OK stores the colour in text_color and applies it to the name and to the given
     * preview text, while cancel changes nothing.
     */
    void text_color_dialog(TextView txt) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.neev_pop_color);
        LinearLayout ll = dialog.findViewById(R.id.mainLay);
        // Dialog body 900 by 1310, buttons 258 by 113 and the picker wheel 650 by 650 on the 1080
        // by 1920 design.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w * 900 / 1080, h * 1310 / 1920);
        ll.setLayoutParams(lp);
        TextView title = dialog.findViewById(R.id.title);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);

        RelativeLayout.LayoutParams t = new RelativeLayout.LayoutParams(w * 258 / 1080, h * 113 / 1920);
        t.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancel.setLayoutParams(t);
        ok.setLayoutParams(t);

        title.setTypeface(font);
        title.setText("Text Color");

        picker = dialog.findViewById(R.id.picker);
        svBar = dialog.findViewById(R.id.svbar);
        opacityBar = dialog.findViewById(R.id.opacitybar);
        LinearLayout.LayoutParams t2 = new LinearLayout.LayoutParams(w * 650 / 1080, h * 650 / 1920);
        t2.gravity = Gravity.CENTER;
        picker.setLayoutParams(t2);
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        // The wheel's old centre shows the current colour, so the user can compare it with the new
        // pick.
        picker.setOldCenterColor(text_color);
        picker.setColor(text_color);
        svBar.setColor(text_color);
        opacityBar.setColor(text_color);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_color = picker.getColor();
                text.setTextColor(text_color);
                txt.setTextColor(text_color);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same layout as the text colour dialog, but OK stores shadow_color and re-applies the shadow,
     * with the current sp, sx and sy, to both the name and the preview.
     */
    void text_shadow_color_dialog(TextView txt) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.neev_pop_color);
        LinearLayout ll = dialog.findViewById(R.id.mainLay);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w * 900 / 1080, h * 1310 / 1920);
        ll.setLayoutParams(lp);
        TextView title = dialog.findViewById(R.id.title);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);

        RelativeLayout.LayoutParams t = new RelativeLayout.LayoutParams(w * 258 / 1080, h * 113 / 1920);
        t.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancel.setLayoutParams(t);
        ok.setLayoutParams(t);

        title.setTypeface(font);
        title.setText("Shadow Color");

        picker = dialog.findViewById(R.id.picker);
        svBar = dialog.findViewById(R.id.svbar);
        opacityBar = dialog.findViewById(R.id.opacitybar);
        LinearLayout.LayoutParams t2 = new LinearLayout.LayoutParams(w * 650 / 1080, h * 650 / 1920);
        t2.gravity = Gravity.CENTER;
        picker.setLayoutParams(t2);
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.setOldCenterColor(shadow_color);
        picker.setColor(shadow_color);
        svBar.setColor(shadow_color);
        opacityBar.setColor(shadow_color);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadow_color = picker.getColor();
                text.setShadowLayer(sp, sx, sy, shadow_color);
                txt.setShadowLayer(sp, sx, sy, shadow_color);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Settings dialog whose preview copies the name's text, colour and shadow. The seek bars write
     * sx, sy and sp directly as they move, so the values persist without a confirm. The done
     * button drops the gradient fill and applies the shadow to the name.
     */
    void setting_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.neev_setting_popup);
        LinearLayout ll = dialog.findViewById(R.id.mainLay);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.w * 900 / 1080, h * 1310 / 1920);
        ll.setLayoutParams(lp);
        RelativeLayout t_lay = dialog.findViewById(R.id.t_lay);
        t_lay.setPadding(this.w * 8 / 1080, 0, this.w * 8 / 1080, 0);
        TextView title = dialog.findViewById(R.id.title);
        title.setTypeface(font);
        ImageView font_color = dialog.findViewById(R.id.font_color);
        ImageView done = dialog.findViewById(R.id.done);
        // This local shares its name with the shadow_color field, so the code reaches the field
        // through this or Neev_MainActivity.this.
        ImageView shadow_color = dialog.findViewById(R.id.shadow_color);
        TextView temp_text = dialog.findViewById(R.id.temp_text);
        TextView txt_shadow = dialog.findViewById(R.id.txt_shadow);
        TextView txt_x = dialog.findViewById(R.id.txt_x);
        TextView txt_y = dialog.findViewById(R.id.txt_y);
        temp_text.setTypeface(font);
        txt_shadow.setTypeface(font);
        txt_x.setTypeface(font);
        txt_y.setTypeface(font);
        temp_text.setShadowLayer(sp, sx, sy, this.shadow_color);
        temp_text.setTextColor(text.getCurrentTextColor());
        temp_text.setText(text.getText().toString());
        SeekBar shadow = dialog.findViewById(R.id.shadow);
        SeekBar x = dialog.findViewById(R.id.x);
        SeekBar y = dialog.findViewById(R.id.y);
        // offsets range -10..10, stored with a +10 shift on the seek bars
        shadow.setMax(25);
        x.setMax(20);
        y.setMax(20);
        shadow.setProgress(sp);
        // e.g. sx = 5 puts the bar at 15, and sx = -10 puts it at 0.
        x.setProgress(sx + 10);
        y.setProgress(sy + 10);

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        // Scaled from the thumb's width, where setLayout uses its height; both give a square
        // thumb.
        Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, (this.w * thumb.getWidth()) / 1080, (this.w * thumb.getWidth()) / 1080, true);
        x.setThumb(new BitmapDrawable(getResources(), scaledThumb));
        y.setThumb(new BitmapDrawable(getResources(), scaledThumb));
        shadow.setThumb(new BitmapDrawable(getResources(), scaledThumb));


        // Done button 102 by 102, right-aligned with a 30 px margin; colour buttons 398 by 164 on
        // the 1080 by 1920 design.
        RelativeLayout.LayoutParams t = new RelativeLayout.LayoutParams(this.w * 102 / 1080, h * 102 / 1920);
        t.addRule(RelativeLayout.CENTER_VERTICAL);
        t.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        t.setMargins(0, 0, this.w * 30 / 1080, 0);
        done.setLayoutParams(t);
        t = new RelativeLayout.LayoutParams(this.w * 398 / 1080, h * 164 / 1920);
        t.addRule(RelativeLayout.CENTER_IN_PARENT);
        shadow_color.setLayoutParams(t);
        font_color.setLayoutParams(t);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag stops pending refreshes from restoring the gradient; removing
                // the shader lets the flat text colour show.
                set_gradient = false;
                text.setLayerType(View.LAYER_TYPE_NONE, null);
                text.getPaint().setShader(null);
                text.setShadowLayer(sp, sx, sy, Neev_MainActivity.this.shadow_color);
                dialog.dismiss();
            }
        });

        shadow_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the preview lets the colour dialogs update it along with the name.
                text_shadow_color_dialog(temp_text);
            }
        });

        font_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_color_dialog(temp_text);
            }
        });

        y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Undoes the +10 shift: progress 0 gives -10 and progress 20 gives 10.
                sy = progress - 10;
                temp_text.setShadowLayer(sp, sx, sy, Neev_MainActivity.this.shadow_color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        x.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sx = progress - 10;
                temp_text.setShadowLayer(sp, sx, sy, Neev_MainActivity.this.shadow_color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The radius is read only when the drag ends, so the preview changes on release,
                // not while dragging.
                sp = seekBar.getProgress();
                temp_text.setShadowLayer(sp, sx, sy, Neev_MainActivity.this.shadow_color);
            }
        });
        dialog.show();
    }

    /**
     * Wraps the bitmap in a StickerView that fills the frame, adds it to the frame and to mViews,
     * and makes it the one being edited.
     */
    private void addStickerView(Bitmap png) {
        final StickerView stickerView = new StickerView(this);
        stickerView.SetStickBitmap(png);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker both from the stacking list and from the frame.
                mViews.remove(stickerView);
                frame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is set by setCurrentEdit when a sticker is added, so it is non-null
                // once any sticker can report an edit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // A sticker already last is left as it is; otherwise it moves to the end, e.g. [A,
                // B, C] with A on top becomes [B, C, A].
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps exactly one sticker in edit mode: the previous one leaves it before the new one
     * enters.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Decodes asset sticker/stick[i] and adds it as a new sticker; any failure, such as an index
     * outside the list, is swallowed and no sticker is added.
     */
    public void setSticker(int i) {
        try {
            InputStream in = getAssets().open("sticker/" + stick[i]);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            addStickerView(bitmap);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Needs tv already laid out: before layout getLineCount() returns 0 and the integer division
     * throws. The shader repeats every height / lines pixels, e.g. 300 px of text on two lines
     * runs fc to sc over 150 px, once per line.
     */
    void setGradient(TextView tv, int fc, int sc) {
        // vertical gradient repeated once per text line
        Shader textShader = new LinearGradient(0, 0, 0, tv.getHeight() / tv.getLineCount(),
                new int[]{fc, sc},
                new float[]{0, 1}, Shader.TileMode.REPEAT);
        tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv.getPaint().setShader(textShader);
    }

    /**
     * Gradient editor. The preview and the two colour swatches work on temp_fc and temp_sc;
     * touching the palette samples a pixel into whichever end is selected. OK commits both colours
     * to fc and sc, turns the gradient on and applies it to the name; cancel discards them.
     */
    void sel_gradient_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.neev_gradient_pop);
        LinearLayout ll = dialog.findViewById(R.id.mainlay);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.w * 968 / 1080, h * 1149 / 1920);
        ll.setLayoutParams(lp);
        RelativeLayout t_lay = dialog.findViewById(R.id.t_lay);
        t_lay.setPadding(this.w * 8 / 1080, 0, this.w * 8 / 1080, 0);
        TextView title = dialog.findViewById(R.id.title);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);
        TextView temp_text = dialog.findViewById(R.id.temp_text);
        TextView start_color_txt = dialog.findViewById(R.id.start_color_txt);
        TextView end_color_txt = dialog.findViewById(R.id.end_color_txt);
        ImageView start_sel = dialog.findViewById(R.id.start_sel);
        ImageView end_sel = dialog.findViewById(R.id.end_sel);
        RoundedImageView end_color = dialog.findViewById(R.id.end_color);
        RoundedImageView start_color = dialog.findViewById(R.id.start_color);
        ImageView colorlay = dialog.findViewById(R.id.colorlay);
        RelativeLayout lay = dialog.findViewById(R.id.lay);
        // the palette is scaled once the container has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replaces the shared bitmap field; a touch before this runs samples the previous
                // bitmap or throws on null, and the catch keeps the last colour.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_pallet);
                bitmap = bitmapResize(bitmap, lay);
                colorlay.setImageBitmap(bitmap);
            }
        }, 500);
        RelativeLayout.LayoutParams t = new RelativeLayout.LayoutParams(this.w * 258 / 1080, h * 113 / 1920);
        t.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancel.setLayoutParams(t);
        ok.setLayoutParams(t);

        title.setTypeface(font);
        start_color_txt.setTypeface(font);
        end_color_txt.setTypeface(font);
        // The swatches start from the committed colours, not from any pending ones.
        start_color.setColorFilter(fc);
        end_color.setColorFilter(sc);
        end_color.setCornerRadius(this.w * 90 / 1080);
        start_color.setCornerRadius(this.w * 90 / 1080);
        // Copies the committed colours into the pending pair after 100 ms, once the preview has a
        // layout for setGradient.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setGradient(temp_text, fc, sc);
                temp_fc = fc;
                temp_sc = sc;
            }
        }, 100);
        // The start colour is the default target for palette touches.
        start_c = true;
        start_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_c = true;
                start_sel.setVisibility(View.VISIBLE);
                end_sel.setVisibility(View.GONE);
            }
        });

        end_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_c = false;
                start_sel.setVisibility(View.GONE);
                end_sel.setVisibility(View.VISIBLE);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_gradient = true;
                fc = temp_fc;
                sc = temp_sc;
                setGradient(text, fc, sc);
                dialog.dismiss();
            }
        });
        colorlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down and move resample the palette; any other action keeps the last sample but
                // still re-applies it below.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            x = (int) motionEvent.getX();
                            y = (int) motionEvent.getY();
                            // getPixel throws for coordinates outside the bitmap, e.g. a touch
                            // beyond its right edge; the catch leaves the previous channel values
                            // in place.
                            pixel = bitmap.getPixel(x, y);
                            redValue = Color.red(pixel);
                            blueValue = Color.blue(pixel);
                            greenValue = Color.green(pixel);

                        } catch (Exception e) {
                            e.toString();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            x = (int) motionEvent.getX();
                            y = (int) motionEvent.getY();
                            pixel = bitmap.getPixel(x, y);
                            redValue = Color.red(pixel);
                            blueValue = Color.blue(pixel);
                            greenValue = Color.green(pixel);
                        } catch (Exception e) {
                            e.toString();
                        }
                        break;
                    default:
                        break;
                }
                try {
                    // Rebuilds the colour with alpha forced to 255, e.g. red 255, green 128, blue
                    // 0 gives "#ffff8000", which parseColor turns back into an int.
                    String fst = String.format("#%02x%02x%02x%02x", 255, redValue, greenValue, blueValue);
                    if (start_c) {
                        temp_fc = Color.parseColor(fst);
                        start_color.setColorFilter(temp_fc);
                    } else {
                        temp_sc = Color.parseColor(fst);
                        end_color.setColorFilter(temp_sc);
                    }
                    setGradient(temp_text, temp_fc, temp_sc);
                } catch (Exception e) {
                    e.toString();
                }
                // Consuming ACTION_DOWN is what lets the view receive the move events that follow.
                return true;
            }
        });
        dialog.show();
    }

    // scales the bitmap to fit inside the view, keeping its aspect ratio
    public Bitmap bitmapResize(Bitmap b, View v) {
        // Fits the bitmap inside the view: for a 600 by 400 view, a 1000 by 500 bitmap gives bm =
        // 300 and becomes 600 by 300, while a 1000 by 800 bitmap gives bm = 480 > 400 and becomes
        // 500 by 400. The view must be laid out, since a zero size makes createScaledBitmap throw.
        int width = v.getWidth();
        int height = v.getHeight();
        int owidth = b.getWidth();
        int oheight = b.getHeight();
        if (owidth >= oheight) {
            int bm = (oheight * width) / owidth;
            if (bm > height) {
                width = (width * height) / bm;
            } else {
                height = bm;
            }
        } else {
            int bm = (owidth * height) / oheight;
            if (bm > width) {
                height = (height * width) / bm;
            } else {
                width = bm;
            }
        }
        b = Bitmap.createScaledBitmap(b, width, height, true);
        return b;
    }

    /**
     * Confirm-exit dialog: submit opens OptionActivity and finishes this activity, cancel closes
     * the dialog.
     */
    public void exitdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.neev_exittt_dialog);
        dialog.setCancelable(false);
        LinearLayout top_lay = dialog.findViewById(R.id.top_lay);
        TextView entertext = dialog.findViewById(R.id.entertext);
        TextView title = dialog.findViewById(R.id.title);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView submit = dialog.findViewById(R.id.submit);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        title.setTypeface(font);
        entertext.setTypeface(font);
        // Body 904 by 450 and buttons 222 by 97 on the 1080 by 1920 design.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w * 904 / 1080, h * 450 / 1920);
        top_lay.setLayoutParams(lp);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w * 222 / 1080, h * 97 / 1920);
        l.setMargins(0, 0, w * 40 / 1080, 0);
        submit.setLayoutParams(l);
        cancel.setLayoutParams(l);

        String er = text.getText().toString();
        try {
            StringBuilder stringBuilder = new StringBuilder(er);
            if (er.endsWith(" "))
                stringBuilder.deleteCharAt(er.length() - 1);
            if (er.startsWith(" "))
                stringBuilder.deleteCharAt(0);
            er = stringBuilder.toString();
        } catch (Exception e) {
            e.toString();
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Neev_MainActivity.this, OptionActivity.class);
                startActivity(intent);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Back never returns to the previous screen: it starts OptionActivity and finishes this
     * activity. The toolbar back button and the first cancel of the name dialog both end up here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Neev_MainActivity.this, OptionActivity.class);
        startActivity(intent);
        finish();
    }
}
