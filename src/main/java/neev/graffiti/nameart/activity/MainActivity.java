/*
 * Runs a name-art editor. A typed name and any added texts become bitmap text stickers on a
 * layout, asset stickers and cropped photos become separate image stickers, and the background
 * image can be swapped. Text stickers are redrawn whenever a gradient, pattern, colour, font or
 * shadow option changes. The redraw uses shared fields (colors, textColor, patternPath, fontPath,
 * currentMode) that keep the last choices so the renderers can combine them, and only the text
 * sticker in edit mode is touched. onCreate must bind views before the first sticker is drawn,
 * because the renderers read the shadow switch and seek bar. Saving captures the layout into a
 * JPEG under the public Pictures folder, may show an interstitial depending on a shared save
 * counter and an ad time window, then opens the result screen and finishes.
 */
package neev.graffiti.nameart.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import neev.graffiti.nameart.MyApplication;
import neev.graffiti.nameart.Neev_Save_Show;
import neev.graffiti.nameart.R;
import neev.graffiti.nameart.Resize;
import neev.graffiti.nameart.SplashActivity;
import neev.graffiti.nameart.adpater.BackgroundAdapter;
import neev.graffiti.nameart.adpater.GradiantAdapter;
import neev.graffiti.nameart.adpater.PatternAdapter;
import neev.graffiti.nameart.cropper.CropImage;
import neev.graffiti.nameart.cropper.CropImageView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import neev.graffiti.nameart.sticker.Sticker;
import neev.graffiti.nameart.sticker.StickerView;
import neev.graffiti.nameart.utils.BounceEdgeEffect;
import neev.graffiti.nameart.utils.ColorModel;
import neev.graffiti.nameart.utils.StickerModel;
import neev.graffiti.nameart.utils.Utils;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Read only in saveFile. When it equals "0", ignoring case, the save counter is reset to 0
     * before the parity check, so every save takes the even branch.
     */
    public static String start_AdFlagOnline = "1";
    /**
     * Static save counter shared by every instance in the process. It starts at 0 and rises after
     * each successful save, and saveFile tries the ad logic only when it is even, so the 1st, 3rd
     * and 5th saves in a process reach it.
     */
    public static int start_AdFlag;
    /**
     * Screen width and height in pixels, filled in onCreate and used only by exitdialog to size
     * its views.
     */
    int w, h;
    /**
     * Pixel text size for both text renderers. Each rendered bitmap is measured at this size, so
     * its height comes from the font's ascent and descent at 100 px.
     */
    private final float fontSize = 100;
    /**
     * Text stickers paired with their source string so any renderer can redraw a sticker from the
     * original text. An entry is removed in that sticker's delete callback.
     */
    private final List<StickerModel> stickerTextList = new ArrayList<>();
    /**
     * Image stickers, asset stickers and cropped photos, kept apart because they are StickerView
     * rather than Sticker and are never re-rendered. Used here to clear their edit state.
     */
    private final List<StickerView> stickerViewList = new ArrayList<>();
    private RelativeLayout editor;
    private ImageView backBtn;
    private ImageView saveBtn;
    private Button backgroundBtn;
    private Button addTextBtn;
    private ImageView backgroundImg;
    private Button stickerBtn;
    private Button imageBtn;
    private ShimmerTextView shimmerTextView;
    private RecyclerView gradiantRecycle;      //Gradient Options Recycle View
    private RecyclerView backgroundRecycle;      //Background Options Recycle View
    private RecyclerView stickerRecycle;      //Sticker Options Recycle View
    private RecyclerView patternRecycle;      //Pattern Options Recycle View
    private RecyclerView colorRecycle;      //Color Options Recycle View
    private RecyclerView fontRecycle;      //Font Options Recycle View
    private SeekBar shadowSeek;     //Shadow Opacity Seek bar
    private SeekBar xAxisSeek;     //X Axis Seek bar
    private SeekBar yAxisSeek;     //Y Axis Seek bar
    /**
     * Its checked state is read by every renderer to decide whether a reflection is appended.
     */
    private SwitchCompat shadowSwitch;
    private ImageView gradientBtn;
    private ImageView patternBtn;
    private ImageView colorBtn;
    private ImageView shadowBtn;
    private ImageView fontBtn;
    private ImageView rotationBtn;
    private ConstraintLayout shadowLayout;           //Shadow Options Layout
    private ConstraintLayout rotationLayout;         //Rotation Options Layout
    private ConstraintLayout textOptionLayout;       //Extra Text Options Layout
    /**
     * Last gradient picked in the gradient panel. The gradient renderer reads only the first three
     * entries, so any array stored here needs at least three strings that Color.parseColor
     * accepts.
     */
    private String[] colors = {"#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF"};
    /**
     * Colour resource id picked in the colour list, not an ARGB value, because the plain renderer
     * passes it to getResources().getColor. Null means R.color.white.
     */
    private Integer textColor = null;
    /**
     * Asset path of the last pattern. getPatternedImg replaces null or empty with a default asset
     * and writes that back here.
     */
    private String patternPath = null;
    /**
     * Asset path of the last font. Null makes both renderers fall back to the default font asset.
     */
    private String fontPath = null;
    /**
     * Hidden view that receives the text of each text sticker as it is added.
     */
    private TextView test;
    /**
     * Effect family chosen by the last gradient, pattern or colour button. It decides how font
     * changes, shadow changes and new texts are rendered, and stays None until one of those three
     * buttons is pressed.
     */
    private CurrentMode currentMode = CurrentMode.None;
    /**
     * Time of the last accepted tap, shared by the add-text, image, back and save paths. One
     * accepted tap therefore blocks all four for Utils.NEXT_CLICK_TIME.
     */
    private long mLastClickTime = 0;

    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId", "ResourceType"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //show the activity in full screen

        //Bind Views
        bindViews();
        // Cached for exitdialog. setSize reads the display metrics again on its own.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        //set Visibility
        test.setVisibility(View.GONE);

        //Get Intent Name
        String name = getIntent().getStringExtra("name");

        //Set Initial Text
        this.addSticker(name, "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF");

        //Initialize Listeners
        initListeners();

        // seekbar listeners
        initSeekListeners();
        // The first sticker, drawn just above, is rendered while currentMode is None, so it goes
        // through the gradient renderer in plain white. The same intent name is handed to the
        // gradient adapter here.
        initRecycles(name);

        // The opacity bar stays off until the shadow switch is turned on. The switch listener then
        // enables or disables it to match.
        shadowSeek.setEnabled(false);

        // Sizing runs last, after every view field is bound.
        setSize();
    }

    /**
     * Back and save buttons are sized as fractions of a 1080 by 1920 layout using integer
     * division. On a 720 x 1280 screen the back button is 720*30/1080 = 20 px wide, 1280*45/1920 =
     * 30 px high, with a 720*70/1080 = 46 px left margin after truncation.
     */
    private void setSize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        //  Common sizes
        Resize.setSize(findViewById(R.id.top_layout), 1080, 150, false);

        // back btn
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 30 / 1080, height * 45 / 1920);
        params.setMargins(width * 70 / 1080, 0, 0, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        backBtn.setLayoutParams(params);

        // save btn
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width * 50 / 1080, height * 41 / 1920);
        // The right margin truncates the same way, e.g. 720*65/1080 = 43 px on a 720 px wide
        // screen.
        params1.setMargins(0, 0, width * 65 / 1080, 0);
        params1.addRule(RelativeLayout.ALIGN_PARENT_END);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        saveBtn.setLayoutParams(params1);

        // bottom menu item sizes
        Resize.setSize(backgroundBtn, 270, 150, false);
        Resize.setSize(addTextBtn, 270, 150, false);
        Resize.setSize(stickerBtn, 270, 150, false);
        Resize.setSize(imageBtn, 270, 150, false);

        // sub menu item sizes
        Resize.setSize(gradientBtn, 180, 180, true);
        Resize.setSize(patternBtn, 180, 180, true);
        Resize.setSize(colorBtn, 180, 180, true);
        Resize.setSize(shadowBtn, 180, 180, true);
        Resize.setSize(fontBtn, 180, 180, true);
        Resize.setSize(rotationBtn, 180, 180, true);

        // shadow menu item sizes
        Resize.setMargin(findViewById(R.id.shadow_txt), 38, 0, 0, 0);
        Resize.setSize(shadowSwitch, 133, 76, false);

        Resize.setWidth(this, shadowSeek, 710);
        Resize.setWidth(this, xAxisSeek, 710);
        Resize.setWidth(this, yAxisSeek, 710);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onResume() {
        super.onResume();

        // A new Shimmer instance is created and started on the title view each time the activity
        // resumes.
        @SuppressLint({"CheckResult", "ResourceAsColor"}) Shimmer shimmer = new Shimmer();

        shimmer.start(shimmerTextView);

        // The repeat, duration and direction settings are applied to the instance after start has
        // been called on it.
        shimmer.setRepeatCount(Animation.INFINITE)
                .setDuration(1000)
                .setDirection(0);

    }

    /**
     * Builds the six option lists. Each text-effect callback walks stickerTextList, stores the
     * chosen value in its shared field and redraws only the sticker in edit mode. A choice made
     * while no text sticker is selected is not stored at all.
     */
    private void initRecycles(String name) {

        // The gradient list also receives the typed name. The chosen set replaces colors, and the
        // selected sticker is redrawn with the gradient renderer in the current font.
        GradiantAdapter gradiantAdapter = new GradiantAdapter(name, initGradient(), colors -> {
            for (StickerModel sticker : stickerTextList) {
                boolean isEdit = sticker.getStickerView().getEditMode();

                if (isEdit) {
                    this.colors = colors; // save colors for render other effect
                    sticker.getStickerView().replaceBitmap(textToBitmap(sticker.getText(), fontPath, colors));
                }
            }
        });

        gradiantRecycle.setHasFixedSize(true);
        gradiantRecycle.setAdapter(gradiantAdapter);
        gradiantRecycle.setEdgeEffectFactory(new BounceEdgeEffect(true));


        // The font list reuses GradiantAdapter with asset file names. The first element of the
        // callback array becomes fontPath and goes to Typeface.createFromAsset. The redraw follows
        // currentMode so the active effect survives: pattern masking, gradient colours, or the
        // plain renderer for Color and None.
        GradiantAdapter fontAdapter = new GradiantAdapter(initFonts(), fonts -> {
            for (StickerModel sticker : stickerTextList) {
                Sticker mStickerView = sticker.getStickerView();

                if (mStickerView.getEditMode()) {
                    fontPath = fonts[0]; // save fontPath for render other effect

                    switch (currentMode) {
                        case Pattern: {
                            // Rendered without reflection because getPatternedImg adds it after
                            // masking; reflecting here as well would append it twice.
                            Bitmap bitmap = textToBitmap(sticker.getText(), false);

                            mStickerView.replaceBitmap(getPatternedImg(bitmap)); // update view
                            break;
                        }
                        case Gradient:
                            mStickerView.replaceBitmap(textToBitmap(sticker.getText(), fontPath, colors)); // update view
                            break;
                        default:
                            mStickerView.replaceBitmap(textToBitmap(sticker.getText(), true)); // update view
                    }
                }
            }
        });

        fontRecycle.setHasFixedSize(true);
        fontRecycle.setAdapter(fontAdapter);
        fontRecycle.setEdgeEffectFactory(new BounceEdgeEffect(true));


        // Pattern list built from the "patterns" asset folder. The chosen path is kept so later
        // font and shadow redraws reuse it.
        PatternAdapter patternAdapter = new PatternAdapter(getData("patterns"), true, patternPath -> {
            for (StickerModel sticker : stickerTextList) {

                Sticker mStickerView = sticker.getStickerView();
                boolean isEdit = mStickerView.getEditMode();

                if (isEdit) {
                    this.patternPath = patternPath; // save for render other effect

                    Bitmap bitmap = textToBitmap(sticker.getText(), false);
                    mStickerView.replaceBitmap(getPatternedImg(bitmap));
                }
            }
        });

        patternRecycle.setHasFixedSize(true);
        patternRecycle.setAdapter(patternAdapter);
        patternRecycle.setEdgeEffectFactory(new BounceEdgeEffect(true));


        // Tapping a sticker asset adds a new image sticker at once. No sticker has to be in edit
        // mode.
        PatternAdapter stickerAdapter = new PatternAdapter(getData("sticker"), false, assetPath -> {
            addSticker(getBitmapFromAsset(assetPath));
        });

        stickerRecycle.setHasFixedSize(true);
        stickerRecycle.setAdapter(stickerAdapter);
        stickerRecycle.setEdgeEffectFactory(new BounceEdgeEffect(true));

        // The colour list offers the resource ids from initColor. The chosen id becomes textColor,
        // and the sticker is redrawn with the plain renderer, which drops any gradient or pattern.
        BackgroundAdapter colorAdapter = new BackgroundAdapter(initColor(), false, color -> {
            for (StickerModel sticker : stickerTextList) {

                Sticker mStickerView = sticker.getStickerView();
                boolean isEdit = mStickerView.getEditMode();

                if (isEdit) {
                    textColor = color; // save color in variable
                    mStickerView.replaceBitmap(textToBitmap(sticker.getText(), true)); // update view
                }
            }
        });

        colorRecycle.setHasFixedSize(true);
        colorRecycle.setAdapter(colorAdapter);
        colorRecycle.setEdgeEffectFactory(new BounceEdgeEffect(true));


        // Background picks go straight to the background image view as drawable resources, without
        // touching any sticker.
        BackgroundAdapter bgAdapter = new BackgroundAdapter(initBg(), true, backgroundImg::setImageResource);

        backgroundRecycle.setHasFixedSize(true);
        backgroundRecycle.setAdapter(bgAdapter);
        backgroundRecycle.setEdgeEffectFactory(new BounceEdgeEffect(true));
    }

    @SuppressLint("NonConstantResourceId")
    private void bindViews() {
        test = findViewById(R.id.test);
        shimmerTextView = findViewById(R.id.shimmer_tv);

        // seekbar
        shadowSeek = findViewById(R.id.shadow_seek);
        xAxisSeek = findViewById(R.id.x_axis_seek);
        yAxisSeek = findViewById(R.id.y_axis_seek);

        shadowSwitch = findViewById(R.id.shadow_switch);

        editor = findViewById(R.id.editor);

        shadowLayout = findViewById(R.id.shadow_lay);
        rotationLayout = findViewById(R.id.rotation_layout);
        textOptionLayout = findViewById(R.id.text_option_lay);

        gradiantRecycle = findViewById(R.id.gradiant_recycle);
        backgroundRecycle = findViewById(R.id.background_recycle);
        patternRecycle = findViewById(R.id.pattern_recycle);
        colorRecycle = findViewById(R.id.color_recycle);
        fontRecycle = findViewById(R.id.font_recycle);
        stickerRecycle = findViewById(R.id.sticker_recycle);

        gradientBtn = findViewById(R.id.gradient_btn);
        patternBtn = findViewById(R.id.pattern_btn);
        colorBtn = findViewById(R.id.color_btn);
        shadowBtn = findViewById(R.id.shadow_btn);
        fontBtn = findViewById(R.id.font_btn);
        rotationBtn = findViewById(R.id.rotate_btn);

        backBtn = findViewById(R.id.back_btn);
        saveBtn = findViewById(R.id.save_btn);

        backgroundImg = findViewById(R.id.background_iv);

        backgroundBtn = findViewById(R.id.background);
        addTextBtn = findViewById(R.id.add_text);
        stickerBtn = findViewById(R.id.sticker_btn);
        imageBtn = findViewById(R.id.image_btn);
    }

    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    private void initListeners() {

        addTextBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // mis-clicking prevention using threshold for 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                    return;
                }

                // The time is updated only when a tap is accepted, so ignored taps do not extend
                // the wait.
                mLastClickTime = SystemClock.elapsedRealtime();
                showAddTextDialog();
            }
        });

        // Opening the sticker list hides the text options row but leaves any text sticker in edit
        // mode.
        stickerBtn.setOnClickListener(v -> {

            handleOptionsVisibility(stickerRecycle);

            textOptionLayout.setVisibility(View.GONE);
        });

        // hide adjusters when clicked anywhere ont editor
        editor.setOnClickListener(v -> {
            // Both sticker kinds lose their selection, then the text options row and every option
            // panel are hidden.
            for (StickerModel sticker : stickerTextList) {
                sticker.getStickerView().setInEdit(false);
            }

            for (StickerView sticker : stickerViewList) {
                sticker.setInEdit(false);
            }

            textOptionLayout.setVisibility(View.GONE);
            handleOptionsVisibility(null);
        });

        // Unlike the editor tap, this deselects only text stickers before showing the background
        // list.
        backgroundBtn.setOnClickListener(v -> {
            handleOptionsVisibility(backgroundRecycle);

            textOptionLayout.setVisibility(View.GONE);

            for (StickerModel sticker : stickerTextList) {
                sticker.getStickerView().setInEdit(false);
            }
        });

        gradientBtn.setOnClickListener(v -> {
            handleOptionsVisibility(gradiantRecycle);
            currentMode = CurrentMode.Gradient;
        });

        patternBtn.setOnClickListener(v -> {
            handleOptionsVisibility(patternRecycle);
            currentMode = CurrentMode.Pattern;
        });

        colorBtn.setOnClickListener(v -> {
            handleOptionsVisibility(colorRecycle);
            currentMode = CurrentMode.Color;
        });

        // Shadow, font and rotation buttons only switch panels. currentMode keeps its previous
        // value.
        shadowBtn.setOnClickListener(v -> handleOptionsVisibility(shadowLayout));

        fontBtn.setOnClickListener(v -> handleOptionsVisibility(fontRecycle));

        rotationBtn.setOnClickListener(v -> handleOptionsVisibility(rotationLayout));

        // Redraws the selected text sticker with the renderer for the current mode. Inside this
        // listener the renderers already see the new value of shadowSwitch.isChecked(), so the
        // redraw adds or drops the reflection.
        shadowSwitch.setOnCheckedChangeListener((compoundButton, value) -> {

            for (StickerModel sticker : stickerTextList) {
                final Sticker mStickerView = sticker.getStickerView();

                if (mStickerView.getEditMode()) {
                    switch (currentMode) {
                        case Pattern: {
                            Bitmap bitmap = textToBitmap(sticker.getText(), false);
                            mStickerView.replaceBitmap(getPatternedImg(bitmap));
                            break;
                        }
                        case Gradient:
                            mStickerView.replaceBitmap(textToBitmap(sticker.getText(), fontPath, colors));
                            break;
                        default:
                            mStickerView.replaceBitmap(textToBitmap(sticker.getText(), true));
                    }
                }
            }

            // Opacity can only be changed while the reflection is switched on.
            shadowSeek.setEnabled(value);
        });

        imageBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // mis-clicking prevention using threshold for 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                // Opens the crop screen. Its result returns through onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(MainActivity.this);
            }
        });

        // Every sticker leaves edit mode before saveFile captures the editor. This handler has no
        // tap guard of its own; saveFile applies the shared one.
        saveBtn.setOnClickListener(v -> {
            for (StickerModel sticker : stickerTextList) {
                sticker.getStickerView().setInEdit(false);
            }

            for (StickerView sticker : stickerViewList) {
                sticker.setInEdit(false);
            }
            saveFile();
        });
        backBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // mis-clicking prevention using threshold for 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                // Goes through the overridden onBackPressed, so the header button and system back
                // lead to the same place.
                onBackPressed();
            }
        });
    }

    /**
     * Replaces the default back behaviour. It opens OptionActivity and finishes this editor,
     * dropping any unsaved work.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(MainActivity.this, OptionActivity.class));
        finish();

    }

    /**
     * Builds a non-cancelable confirmation dialog sized from w and h. Confirming opens
     * OptionActivity and finishes; cancelling only dismisses. On a 1080 x 1920 screen the panel is
     * 904 x 450 px and each button 222 x 97 px.
     */
    public void exitdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.neev_exittt_dialog);
        dialog.setCancelable(false);

        LinearLayout layout = dialog.findViewById(R.id.top_lay);
        TextView entertext = dialog.findViewById(R.id.entertext);
        TextView title = dialog.findViewById(R.id.title);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView submit = dialog.findViewById(R.id.submit);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        RelativeLayout.LayoutParams vpram = new RelativeLayout.LayoutParams(904 * w / 1080, 450 * h / 1920);
        layout.setLayoutParams(vpram);

        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(222 * w / 1080, 97 * h / 1920);
        btnParam.setMargins(0, 0, 40 * w / 1080, 0);
        submit.setLayoutParams(btnParam);
        cancel.setLayoutParams(btnParam);

        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent re = new Intent(MainActivity.this, OptionActivity.class);
                startActivity(re);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("SdCardPath")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the crop request. When the crop library yields no result object, nothing
        // happens.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null) {

                // RESULT_OK adds the image, the library's error code shows a toast, and any other
                // code, such as a cancel, does nothing.
                if (resultCode == RESULT_OK) {
                    // The Uri's path is opened as a local file and scaled by Resize into a new
                    // image sticker. If the file can't be opened, the stack trace is printed and
                    // no sticker is added.
                    Uri uri = result.getUri();
                    try {
                        addSticker(Resize.createScaledBitmapFromStream(new FileInputStream(uri.getPath()), 400, 400));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Toast.makeText(this, "Something went wrong " + error, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Captures the editor, writes it as a JPEG, then leaves for the result screen, possibly after
     * an interstitial. Every path to the result screen passes the file's absolute path as the
     * "path" extra and finishes this activity.
     */
    private void saveFile() {

        // Shares mLastClickTime with the guarded buttons, so a save within the threshold of
        // another accepted tap is dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < Utils.NEXT_CLICK_TIME) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Target is Pictures/<app name>/Name Art in public external storage, created on first use.
        // The mkdirs result is only logged, so a failure surfaces later as a failed write.
        File pictureFolder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getResources().getString(R.string.app_name) + File.separator + "Name Art");

        if (!pictureFolder.exists()) {
            boolean res = pictureFolder.mkdirs();
            Log.i(TAG, "saveFile: parent " + res);
        }

        // The millisecond timestamp in the name keeps successive saves apart.
        File imageFile = new File(pictureFolder, "NameArt_" + System.currentTimeMillis() + ".jpg");

        // Only a successful write moves on. A false result shows a "Failed" toast and stays in the
        // editor.
        if (saveBitmapToFile(getFrameBitmap(), imageFile)) {

            Resize.checkads = 1;


            if (MainActivity.start_AdFlagOnline.equalsIgnoreCase("0")) {
                MainActivity.start_AdFlag = 0;
            }

            // Even counter values enter the ad logic, odd ones go straight to the result screen,
            // and the counter rises afterwards in both cases. E.g. counter 0 goes through the ad
            // logic and becomes 1; the next save skips it and makes it 2.
            if (MainActivity.start_AdFlag % 2 == 0) {

                try {
                    // First choice is an interstitial already held in Resize.interstitialAd, used
                    // unless the save ad unit string equals "11".
                    if (Resize.interstitialAd != null && !SplashActivity.nameartsave_intertial.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        // Both the dismiss and failure callbacks request a new interstitial and
                        // then open the result screen, so navigation waits until the ad is gone. A
                        // dismissed ad also adds one to ads_CountLeft.
                        Resize.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                Resize.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                                MainActivity.this.finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show
                                MyApplication.needToShow = false;
                                Resize.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                                MainActivity.this.finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.

                                Resize.interstitialAd = null;
                            }
                        });


                        // Rate limit: inside the window that began at oneMinAds_TimeLeft and lasts
                        // oneMinAds_TimeGap ms, an ad shows only while ads_CountLeft is below
                        // ads_CountGap. After the window, the count resets, a new window starts
                        // now and the ad shows. With a 60000 ms gap and a cap of 1, a save 30 s
                        // after a dismissed ad goes straight to the result screen.
                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                Resize.interstitialAd.show(MainActivity.this);
                            } else {
                                Resize.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                                MainActivity.this.finish();
                            }
                        } else {
                            Resize.ads_CountLeft = 0;
                            Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                            Resize.interstitialAd.show(MainActivity.this);
                        }

                    } else if (!SplashActivity.nameartsave_intertial.equalsIgnoreCase("11")
                            && SplashActivity.ads_loading_flg.equalsIgnoreCase("1")
                            && (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft >= Resize.oneMinAds_TimeGap || Resize.ads_CountLeft < Resize.ads_CountGap)) {
                        // With no preloaded ad, loading enabled through
                        // SplashActivity.ads_loading_flg "1", and the rate limit allowing an ad,
                        // one is loaded on demand behind a non-cancelable progress dialog.
                        ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Please Wait...");
                        // The dialog shows only where the same rate-limit test would let an ad
                        // show.
                        if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                            if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                progressDialog.show();
                            }
                        } else {
                            progressDialog.show();
                        }

                        //Ad Inter Load
                        InterstitialAd.load(MainActivity.this, SplashActivity.nameartsave_intertial, ConsentSDK.getAdRequest(MainActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd thisInterstitialAd) {
                                // Same navigation as for the preloaded ad. This ad lives only in
                                // this callback, so nothing is cleared when it shows.
                                thisInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(getApplicationContext());
                                        Resize.ads_CountLeft = Resize.ads_CountLeft + 1;
                                        startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                                        MainActivity.this.finish();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show
                                        MyApplication.needToShow = false;
                                        Resize.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                                        MainActivity.this.finish();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });

                                MyApplication.needToShow = true;

                                // The rate limit is tested again after loading, since time may
                                // have passed during the load.
                                if (SystemClock.elapsedRealtime() - Resize.oneMinAds_TimeLeft < Resize.oneMinAds_TimeGap) {
                                    if (Resize.ads_CountLeft < Resize.ads_CountGap) {
                                        thisInterstitialAd.show(MainActivity.this);
                                    } else {
                                        Resize.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                                        MainActivity.this.finish();
                                    }
                                } else {
                                    Resize.ads_CountLeft = 0;
                                    Resize.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                    thisInterstitialAd.show(MainActivity.this);
                                }

                                // The progress dialog closes after the show call or after moving
                                // on to the result screen.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Resize.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                                MainActivity.this.finish();
                            }
                        });
                    } else {

                        // Ad unit blocked, loading off or rate-limited with nothing loaded:
                        // request a preload and continue.
                        Resize.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                        MainActivity.this.finish();
                    }


                } catch (Exception e) {
                    // Any exception in the ad handling falls back to a preload request and the
                    // result screen.
                    Resize.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                    MainActivity.this.finish();
                }

            } else {
                // Odd counter: no ad handling at all, not even a preload request.
                startActivity(new Intent(getApplicationContext(), Neev_Save_Show.class).putExtra("path", imageFile.getAbsolutePath()));
                MainActivity.this.finish();
            }
            // Raised even when navigation still waits on an ad callback, so the next save already
            // sees the new parity.
            MainActivity.start_AdFlag++;

        } else
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Links the three seek bars to the text sticker in edit mode. The X and Y bars rotate the
     * sticker view itself; the shadow bar forces a full re-render.
     */
    private void initSeekListeners() {
        xAxisSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                for (StickerModel sticker : stickerTextList) {
                    boolean isEdit = sticker.getStickerView().getEditMode();

                    // Progress is applied as degrees through View.setRotationX on the sticker
                    // view, so the bitmap itself is not redrawn.
                    if (isEdit)
                        sticker.getStickerView().setRotationX(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        yAxisSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                for (StickerModel sticker : stickerTextList) {
                    boolean isEdit = sticker.getStickerView().getEditMode();

                    if (isEdit)
                        sticker.getStickerView().setRotationY(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Each movement redraws the selected sticker, because applyReflection bakes the
                // alpha into the bitmap when it is built.
                for (StickerModel sticker : stickerTextList) {
                    boolean isEdit = sticker.getStickerView().getEditMode();

                    if (isEdit) {
                        // Color and None share the plain renderer in this switch.
                        switch (currentMode) {
                            case Gradient:
                                sticker.getStickerView().replaceBitmap(textToBitmap(sticker.getText(), fontPath, colors));
                                break;
                            case Pattern:
                                sticker.getStickerView().replaceBitmap(getPatternedImg(textToBitmap(sticker.getText(), false)));
                                break;
                            default:
                                sticker.getStickerView().replaceBitmap(textToBitmap(sticker.getText(), true));
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows at most one of the eight option panels: all are hidden, then the given one is shown.
     * Null just hides them. The text options row is not among them and is handled by callers.
     */
    private void handleOptionsVisibility(View view) {
        gradiantRecycle.setVisibility(View.GONE);
        patternRecycle.setVisibility(View.GONE);
        colorRecycle.setVisibility(View.GONE);
        fontRecycle.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
        rotationLayout.setVisibility(View.GONE);
        backgroundRecycle.setVisibility(View.GONE);
        stickerRecycle.setVisibility(View.GONE);

        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    @SuppressLint({"InflateParams", "CutPasteId"})
    private void showAddTextDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.input_dialog);
        dialog.setCanceledOnTouchOutside(false);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        final EditText name = dialog.findViewById(R.id.input_name);
        final Button add = dialog.findViewById(R.id.add);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        add.setOnClickListener(v -> {
            String text = name.getText().toString();

            // Empty input leaves the dialog open. An empty string measures to width 0, which
            // Bitmap.createBitmap rejects.
            if (!text.isEmpty()) {
                // New texts start with five white stops, whatever the colors field holds.
                addSticker(text, "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF");
                dialog.dismiss();
            }

        });

        Resize.setSize(dialog.findViewById(R.id.background_card), 885, 525, false);

        Resize.setSize(name, 827, 143, false);

        Resize.setSize(add, 480, 165, false);


        dialog.show();
    }

    /**
     * Renders one line of text in the given font, or the default asset when null, filled with a
     * three-stop gradient from colors[0..2], adding the reflection when the shadow switch is on.
     * If ascent is -93 and descent 24, the bitmap is 117 px tall with the baseline at y = 93 and
     * is exactly measureText wide.
     */
    private Bitmap textToBitmap(String text, String fontPath, String... colors) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // The solid white is overridden for the fill by the shader set below.
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.LEFT);

        if (fontPath == null)
            fontPath = "fonts/1Peinture Fraiche.ttf";
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
        paint.setTypeface(typeface);

        float baseline = -paint.ascent();
        int width = (int) paint.measureText(text);
        int height = (int) (baseline + paint.descent());
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The gradient runs from the top-left corner to (width, 91), with the three colours spaced
        // evenly because positions are null. CLAMP holds the end colours past that line.
        LinearGradient linearGradient = new LinearGradient(0, 0, width, 91,
                new int[]{Color.parseColor(colors[0]),
                        Color.parseColor(colors[1]),
                        Color.parseColor(colors[2])},
                null, Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);

        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);

        if (shadowSwitch.isChecked())
            return applyReflection(image);

        return image;
    }

    //create bitmap from text
    private Bitmap textToBitmap(String text, boolean applyEffect) {
        // Plain renderer: same layout as the gradient version, but filled with one solid colour
        // from textColor (a resource id, white when null). applyEffect false skips the reflection
        // so a caller can mask first and reflect afterwards.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        paint.setColor(getResources().getColor(textColor == null ? R.color.white : textColor));
        paint.setTextAlign(Paint.Align.LEFT);

        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath == null ? "fonts/1Peinture Fraiche.ttf" : fontPath);
        paint.setTypeface(typeface);

        float baseline = -paint.ascent();
        int width = (int) paint.measureText(text);
        int height = (int) (baseline + paint.descent());
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);

        canvas.drawText(text, 0, baseline, paint);

        // The reflection needs both the switch on and applyEffect true.
        if (shadowSwitch.isChecked() && applyEffect)
            return applyReflection(image);

        return image;
    }

    /**
     * Returns a taller bitmap with the original on top and a vertically flipped copy drawn below
     * at the shadow bar's progress as alpha. For a 120 px tall input: fix_height = 20, the output
     * is 120 + 60 = 180 px, and the flipped copy starts at 20 + 60 = 80. It overlaps the
     * original's bottom 40 px, and its last 20 rows fall outside.
     */
    private Bitmap applyReflection(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int fix_height = height / 6;

        // Reverse Bitmap
        Matrix matrix = new Matrix();
        // preScale(1, -1) mirrors top to bottom. createBitmap applies the matrix to produce the
        // flipped pixels at the same size.
        matrix.preScale(1, -1);

        // Create a Bitmap with the reflection image effect
        Bitmap reverse_b = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        Bitmap shadow_bitmap = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);

        Canvas canvas_shadow = new Canvas(shadow_bitmap);
        canvas_shadow.drawBitmap(bitmap, 0, 0, null);

        Paint paint = new Paint();
        // Paint alpha runs 0 to 255, so the bar's progress is used directly as opacity.
        paint.setAlpha(shadowSeek.getProgress());

        canvas_shadow.drawBitmap(reverse_b, 0, fix_height + height / 2f, paint);

        Paint paint2 = new Paint();
        LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0, shadow_bitmap.getHeight() + fix_height, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        paint2.setShader(shader);

        // Set the Transfer mode to be porter duff and destination in
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        return shadow_bitmap;
    }

    /**
     * Lists the file names in the "fonts" asset folder, or returns null if the folder can't be
     * listed.
     */
    private List<String> initFonts() {
        try {
            String[] fonts = getAssets().list("fonts");

            return fonts != null ? new ArrayList<>(Arrays.asList(fonts)) : null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Nineteen fixed three-colour sets for the gradient list, each as hex strings that
     * Color.parseColor accepts.
     */
    private List<ColorModel> initGradient() {
        List<ColorModel> gradiantModels = new ArrayList<>();

        gradiantModels.add(new ColorModel("#F97C3C", "#FDB54E", "#64B678"));
        gradiantModels.add(new ColorModel("#12c2e9", "#c471ed", "#f64f59"));
        gradiantModels.add(new ColorModel("#2980b9", "#6dd5fa", "#ffffff"));
        gradiantModels.add(new ColorModel("#aa4b6b", "#6b6b83", "#3b8d99"));
        gradiantModels.add(new ColorModel("#7f7fd5", "#86a8e7", "#91eae4"));
        gradiantModels.add(new ColorModel("#8a2387", "#e94057", "#f27121"));
        gradiantModels.add(new ColorModel("#1e9600", "#fff200", "#ff0000"));
        gradiantModels.add(new ColorModel("#59c173", "#a17fe0", "#5d26c1"));
        gradiantModels.add(new ColorModel("#355c7d", "#6c5b7b", "#c06c84"));
        gradiantModels.add(new ColorModel("#40e0d0", "#ff8c00", "#ff0080"));
        gradiantModels.add(new ColorModel("#0f0c29", "#302b63", "#24243e"));
        gradiantModels.add(new ColorModel("#7303c0", "#ec38bc", "#fdeff9"));
        gradiantModels.add(new ColorModel("#667db6", "#0082c8", "#0082c8"));
        gradiantModels.add(new ColorModel("#ada996", "#f2f2f2", "#dbdbdb"));
        gradiantModels.add(new ColorModel("#1a2a6c", "#b21f1f", "#fdbb2d"));
        gradiantModels.add(new ColorModel("#0cebeb", "#20e3b2", "#29ffc6"));
        gradiantModels.add(new ColorModel("#3a1c71", "#d76d77", "#ffaf7b"));
        gradiantModels.add(new ColorModel("#9cecfb", "#65c7f7", "#0052d4"));
        gradiantModels.add(new ColorModel("#a770ef", "#cf8bf3", "#fdb99b"));

        return gradiantModels;
    }

    /**
     * Twelve drawable ids offered as backgrounds, in display order.
     */
    private List<Integer> initBg() {
        List<Integer> bgList = new ArrayList<>();

        bgList.add(R.drawable.bg_1);
        bgList.add(R.drawable.bg_2);
        bgList.add(R.drawable.bg_3);
        bgList.add(R.drawable.bg_4);
        bgList.add(R.drawable.bg_5);
        bgList.add(R.drawable.bg_6);
        bgList.add(R.drawable.bg_7);
        bgList.add(R.drawable.bg_8);
        bgList.add(R.drawable.bg_9);
        bgList.add(R.drawable.bg_10);
        bgList.add(R.drawable.bg_11);
        bgList.add(R.drawable.bg_12);

        return bgList;
    }

    /**
     * Lists the file names under the given asset folder ("patterns" or "sticker" here), or returns
     * null when listing fails.
     */
    private List<String> getData(String dir) {
        try {
            String[] patterns = getAssets().list(dir);

            return patterns != null ? new ArrayList<>(Arrays.asList(patterns)) : null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Colour resource ids for the text colour list. These ids, not resolved colours, end up in
     * textColor.
     */
    private List<Integer> initColor() {
        List<Integer> colors = new ArrayList<>();

        colors.add(R.color.white);
        colors.add(R.color.black);
        colors.add(R.color.green);
        colors.add(R.color.highlighted_text_material_dark);
        colors.add(R.color.highlighted_text_material_light);
        colors.add(R.color.material_blue_grey_800);
        colors.add(R.color.material_blue_grey_900);
        colors.add(R.color.material_blue_grey_950);
        colors.add(R.color.material_deep_teal_200);
        colors.add(R.color.material_deep_teal_500);
        colors.add(R.color.material_grey_100);
        colors.add(R.color.material_grey_300);
        colors.add(R.color.material_grey_50);
        colors.add(R.color.material_grey_600);
        colors.add(R.color.material_grey_800);
        colors.add(R.color.material_grey_850);
        colors.add(R.color.material_grey_900);
        colors.add(R.color.md_amber_100);
        colors.add(R.color.md_amber_200);
        colors.add(R.color.md_amber_300);
        colors.add(R.color.yellow);
        colors.add(R.color.md_amber_400);
        colors.add(R.color.md_amber_50);
        colors.add(R.color.md_amber_500);
        colors.add(R.color.md_amber_600);
        colors.add(R.color.md_amber_700);
        colors.add(R.color.md_amber_800);
        colors.add(R.color.md_amber_900);
        colors.add(R.color.md_amber_A100);
        colors.add(R.color.md_amber_A200);
        colors.add(R.color.md_amber_A400);
        colors.add(R.color.md_amber_A700);
        colors.add(R.color.md_blue_100);
        colors.add(R.color.md_blue_200);
        colors.add(R.color.md_blue_300);
        colors.add(R.color.md_blue_400);
        colors.add(R.color.md_blue_50);
        colors.add(R.color.md_blue_500);
        colors.add(R.color.md_blue_600);
        colors.add(R.color.md_blue_700);
        colors.add(R.color.md_blue_800);
        colors.add(R.color.md_blue_900);
        colors.add(R.color.md_blue_A100);
        colors.add(R.color.md_blue_A200);
        colors.add(R.color.md_blue_A400);
        colors.add(R.color.md_blue_A700);
        colors.add(R.color.dark_blue);
        colors.add(R.color.md_blue_grey_100);
        colors.add(R.color.md_blue_grey_200);
        colors.add(R.color.md_blue_grey_300);
        colors.add(R.color.md_blue_grey_400);
        colors.add(R.color.md_blue_grey_50);
        colors.add(R.color.md_blue_grey_500);
        colors.add(R.color.md_blue_grey_600);
        colors.add(R.color.md_blue_grey_700);
        colors.add(R.color.md_blue_grey_800);
        colors.add(R.color.md_blue_grey_900);
        colors.add(R.color.md_brown_100);
        colors.add(R.color.md_brown_200);
        colors.add(R.color.md_brown_300);
        colors.add(R.color.md_brown_400);
        colors.add(R.color.md_brown_50);
        colors.add(R.color.md_brown_500);
        colors.add(R.color.md_brown_600);
        colors.add(R.color.md_brown_700);
        colors.add(R.color.md_brown_800);
        colors.add(R.color.md_brown_900);
        colors.add(R.color.md_cyan_100);
        colors.add(R.color.md_cyan_200);
        colors.add(R.color.md_cyan_300);
        colors.add(R.color.md_cyan_400);
        colors.add(R.color.md_cyan_50);
        colors.add(R.color.md_cyan_500);
        colors.add(R.color.md_cyan_600);
        colors.add(R.color.md_cyan_700);
        colors.add(R.color.md_cyan_800);
        colors.add(R.color.md_cyan_900);
        colors.add(R.color.md_cyan_A100);
        colors.add(R.color.md_cyan_A200);
        colors.add(R.color.cyan);
        colors.add(R.color.md_cyan_A400);
        colors.add(R.color.md_cyan_A700);
        colors.add(R.color.md_deep_orange_100);
        colors.add(R.color.md_deep_orange_200);
        colors.add(R.color.md_deep_orange_300);
        colors.add(R.color.md_deep_orange_400);
        colors.add(R.color.md_deep_orange_50);
        colors.add(R.color.md_deep_orange_500);
        colors.add(R.color.md_deep_orange_600);
        colors.add(R.color.md_deep_orange_700);
        colors.add(R.color.md_deep_orange_800);
        colors.add(R.color.md_deep_orange_900);
        colors.add(R.color.md_deep_orange_A100);
        colors.add(R.color.md_deep_orange_A200);
        colors.add(R.color.md_deep_orange_A400);
        colors.add(R.color.md_deep_orange_A700);
        colors.add(R.color.md_deep_purple_100);
        colors.add(R.color.md_deep_purple_200);
        colors.add(R.color.md_deep_purple_300);
        colors.add(R.color.md_deep_purple_400);
        colors.add(R.color.md_deep_purple_50);
        colors.add(R.color.md_deep_purple_500);
        colors.add(R.color.md_deep_purple_600);
        colors.add(R.color.md_deep_purple_700);
        colors.add(R.color.md_deep_purple_800);
        colors.add(R.color.md_deep_purple_900);
        colors.add(R.color.md_deep_purple_A100);
        colors.add(R.color.md_deep_purple_A200);
        colors.add(R.color.md_deep_purple_A400);
        colors.add(R.color.md_green_100);
        colors.add(R.color.md_green_200);
        colors.add(R.color.md_green_300);
        colors.add(R.color.md_green_400);
        colors.add(R.color.md_green_50);
        colors.add(R.color.md_green_500);
        colors.add(R.color.md_green_600);
        colors.add(R.color.md_green_700);
        colors.add(R.color.md_green_800);
        colors.add(R.color.md_green_900);
        colors.add(R.color.md_green_A100);
        colors.add(R.color.md_green_A200);
        colors.add(R.color.md_green_A400);
        colors.add(R.color.md_green_A700);
        colors.add(R.color.gray);
        colors.add(R.color.md_grey_100);
        colors.add(R.color.md_grey_200);
        colors.add(R.color.md_grey_300);
        colors.add(R.color.md_grey_400);
        colors.add(R.color.md_grey_50);
        colors.add(R.color.md_grey_500);
        colors.add(R.color.md_grey_600);
        colors.add(R.color.md_grey_700);
        colors.add(R.color.md_grey_800);
        colors.add(R.color.md_grey_900);
        colors.add(R.color.md_indigo_100);
        colors.add(R.color.md_indigo_200);
        colors.add(R.color.md_indigo_300);
        colors.add(R.color.md_indigo_400);
        colors.add(R.color.md_indigo_50);
        colors.add(R.color.md_indigo_500);
        colors.add(R.color.md_indigo_600);
        colors.add(R.color.md_indigo_700);
        colors.add(R.color.md_indigo_800);
        colors.add(R.color.md_indigo_900);
        colors.add(R.color.md_indigo_A100);
        colors.add(R.color.md_indigo_A200);
        colors.add(R.color.md_indigo_A400);
        colors.add(R.color.md_indigo_A700);
        colors.add(R.color.md_light_blue_100);
        colors.add(R.color.md_light_blue_200);
        colors.add(R.color.md_light_blue_300);
        colors.add(R.color.md_light_blue_400);
        colors.add(R.color.md_light_blue_50);
        colors.add(R.color.md_light_blue_500);
        colors.add(R.color.md_light_blue_600);
        colors.add(R.color.md_light_blue_700);
        colors.add(R.color.md_light_blue_800);
        colors.add(R.color.md_light_blue_900);
        colors.add(R.color.md_light_blue_A100);
        colors.add(R.color.md_light_blue_A200);
        colors.add(R.color.md_light_blue_A400);
        colors.add(R.color.md_light_blue_A700);
        colors.add(R.color.md_light_green_100);
        colors.add(R.color.md_light_green_200);
        colors.add(R.color.md_light_green_300);
        colors.add(R.color.md_light_green_400);
        colors.add(R.color.md_light_green_50);
        colors.add(R.color.md_light_green_500);
        colors.add(R.color.md_light_green_600);
        colors.add(R.color.md_light_green_700);
        colors.add(R.color.md_light_green_800);
        colors.add(R.color.md_light_green_900);
        colors.add(R.color.md_light_green_A100);
        colors.add(R.color.md_light_green_A200);
        colors.add(R.color.md_light_green_A400);
        colors.add(R.color.md_light_green_A700);
        colors.add(R.color.md_lime_100);
        colors.add(R.color.md_lime_200);
        colors.add(R.color.md_lime_300);
        colors.add(R.color.md_lime_400);
        colors.add(R.color.md_lime_50);
        colors.add(R.color.md_lime_500);
        colors.add(R.color.md_lime_600);
        colors.add(R.color.md_lime_700);
        colors.add(R.color.md_lime_800);
        colors.add(R.color.md_lime_900);
        colors.add(R.color.md_lime_A100);
        colors.add(R.color.md_lime_A200);
        colors.add(R.color.md_lime_A400);
        colors.add(R.color.md_lime_A700);
        colors.add(R.color.md_orange_100);
        colors.add(R.color.md_orange_200);
        colors.add(R.color.md_orange_300);
        colors.add(R.color.md_orange_400);
        colors.add(R.color.md_orange_50);
        colors.add(R.color.md_orange_500);
        colors.add(R.color.md_orange_600);
        colors.add(R.color.md_orange_700);
        colors.add(R.color.md_orange_800);
        colors.add(R.color.md_orange_900);
        colors.add(R.color.md_orange_A100);
        colors.add(R.color.md_orange_A200);
        colors.add(R.color.md_orange_A400);
        colors.add(R.color.md_orange_A700);
        colors.add(R.color.orange);
        colors.add(R.color.md_pink_100);
        colors.add(R.color.md_pink_200);
        colors.add(R.color.baby_pink);
        colors.add(R.color.md_pink_300);
        colors.add(R.color.md_pink_400);
        colors.add(R.color.md_pink_50);
        colors.add(R.color.md_pink_500);
        colors.add(R.color.md_pink_600);
        colors.add(R.color.md_pink_700);
        colors.add(R.color.md_pink_800);
        colors.add(R.color.md_pink_900);
        colors.add(R.color.md_pink_A100);
        colors.add(R.color.md_pink_A200);
        colors.add(R.color.md_pink_A400);
        colors.add(R.color.pink);
        colors.add(R.color.md_pink_A700);
        colors.add(R.color.md_purple_100);
        colors.add(R.color.md_purple_200);
        colors.add(R.color.md_purple_300);
        colors.add(R.color.md_purple_400);
        colors.add(R.color.md_purple_50);
        colors.add(R.color.md_purple_500);
        colors.add(R.color.md_purple_600);
        colors.add(R.color.md_purple_700);
        colors.add(R.color.md_purple_800);
        colors.add(R.color.md_purple_900);
        colors.add(R.color.md_purple_A100);
        colors.add(R.color.md_purple_A200);
        colors.add(R.color.md_purple_A400);
        colors.add(R.color.md_purple_A700);
        colors.add(R.color.md_red_100);
        colors.add(R.color.md_red_200);
        colors.add(R.color.md_red_300);
        colors.add(R.color.md_red_400);
        colors.add(R.color.md_red_50);
        colors.add(R.color.md_red_500);
        colors.add(R.color.md_red_600);
        colors.add(R.color.md_red_700);
        colors.add(R.color.md_red_800);
        colors.add(R.color.md_red_900);
        colors.add(R.color.md_red_A100);
        colors.add(R.color.md_red_A200);
        colors.add(R.color.md_red_A400);
        colors.add(R.color.md_red_A700);
        colors.add(R.color.md_teal_100);
        colors.add(R.color.md_teal_200);
        colors.add(R.color.md_teal_300);
        colors.add(R.color.md_teal_400);
        colors.add(R.color.md_teal_50);
        colors.add(R.color.md_teal_500);
        colors.add(R.color.md_teal_600);
        colors.add(R.color.md_teal_700);
        colors.add(R.color.md_teal_800);
        colors.add(R.color.md_teal_900);
        colors.add(R.color.md_teal_A100);
        colors.add(R.color.md_teal_A200);
        colors.add(R.color.md_teal_A400);
        colors.add(R.color.md_teal_A700);
        colors.add(R.color.md_yellow_50);
        colors.add(R.color.md_yellow_500);
        colors.add(R.color.md_yellow_600);
        colors.add(R.color.md_yellow_700);
        colors.add(R.color.md_yellow_800);
        colors.add(R.color.md_yellow_900);
        colors.add(R.color.md_yellow_A100);
        colors.add(R.color.md_yellow_A200);
        colors.add(R.color.md_yellow_A400);
        colors.add(R.color.md_yellow_A700);

        return colors;
    }

    /**
     * Fills the text's shape with a pattern. The pattern asset is stretched to the text bitmap's
     * size and drawn first, then the text is drawn over it with DST_IN. That keeps each pattern
     * pixel scaled by the text's alpha there, so the pattern shows only where glyphs are. The
     * reflection, when switched on, is added after masking.
     */
    private Bitmap getPatternedImg(Bitmap src) {
        if (patternPath == null || patternPath.isEmpty()) {
            patternPath = "patterns/pattern_1.png";
        }

        // Stretched without filtering. If the asset can't be decoded, getBitmapFromAsset returns
        // null and this call fails.
        final Bitmap mask = Bitmap.createScaledBitmap(getBitmapFromAsset(patternPath), src.getWidth(), src.getHeight(), false);
        final Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(mask, 0, 0, null);
        canvas.drawBitmap(src, 0, 0, paint);

        paint.setXfermode(null);

        if (shadowSwitch.isChecked())
            return applyReflection(result);

        return result;
    }

    /**
     * Decodes an asset by path. It returns null if the asset can't be opened or read, or if
     * BitmapFactory can't decode it.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Creates a text sticker, records it with its text, renders it for the current mode and adds
     * it full-size to the editor. Pattern and Color use the stored pattern, colour and font.
     * Gradient and None both use the gradient renderer with the passed colours rather than the
     * colors field, so a new text starts white even after a gradient was picked.
     */
    private void addSticker(String text, String... colors) {
        test.setText(text);
        final Sticker sticker = new Sticker(this);

        final StickerModel model = new StickerModel(sticker, text);
        stickerTextList.add(model);

        switch (currentMode) {
            case Pattern: {
                Bitmap bitmap = textToBitmap(text, false);
                sticker.setBitmap(getPatternedImg(bitmap));
                break;
            }
            case Color: {
                sticker.setBitmap(textToBitmap(text, true));
                break;
            }
            case Gradient: {
                sticker.setBitmap(textToBitmap(text, fontPath, colors));
                break;
            }
            default:
                sticker.setBitmap(textToBitmap(text, fontPath, colors));
        }

        editor.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Delete removes both the view and its model, so later option callbacks no longer see this
        // sticker.
        sticker.setOperationListener(new Sticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                editor.removeView(sticker);
                stickerTextList.remove(model);
            }

            @Override
            public void onEdit(Sticker sticker1) {
                // Deselects every text sticker, then selects the tapped one, leaving one text
                // sticker for the option callbacks to find. The text options row opens and the
                // background list closes.
                for (StickerModel sticker : stickerTextList) {
                    sticker.getStickerView().setInEdit(false);
                }
                sticker1.setInEdit(true);
                textOptionLayout.setVisibility(View.VISIBLE);
                backgroundRecycle.setVisibility(View.GONE);
            }

            @Override
            public void onTop(Sticker sticker) {

            }
        });

    }

    /**
     * Wraps a bitmap, an asset sticker or cropped photo, in an image sticker that fills the
     * editor. These are selected one at a time, never re-rendered by the text options, and
     * deleting one removes its view from the editor.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.SetStickBitmap(bitmap);

        stickerViewList.add(stickerView);

        editor.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                editor.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                for (StickerView sticker : stickerViewList) {
                    sticker.setInEdit(false);
                }
                stickerView1.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView1) {

            }
        });

    }

    /**
     * Snapshots the editor through its drawing cache: the cache is built from the editor's current
     * drawing, turned into a Bitmap, then destroyed. postInvalidate only schedules a later redraw,
     * so the snapshot reflects what buildDrawingCache draws now.
     */
    private Bitmap getFrameBitmap() {
        editor.postInvalidate();
        editor.setDrawingCacheEnabled(true);
        editor.buildDrawingCache();
        Bitmap cacheBitmap = Bitmap.createBitmap(editor.getDrawingCache());
        editor.destroyDrawingCache();

        return cacheBitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 and returns compress's result. Any IOException,
     * including failure to open the file, gives false, and try-with-resources closes the stream on
     * every path. JPEG stores no alpha channel.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, File file) {

        try (final FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Effect families set by the gradient, pattern and colour buttons. None is the start value; it
     * renders like Gradient when text is added but like Color on font and shadow redraws.
     */
    private enum CurrentMode {
        Pattern,
        Color,
        Gradient,
        None
    }
}
