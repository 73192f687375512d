/*
 * Robolectric tests for the crop flow opened by MainActivity's image button. openCropFromMain
 * captures the start request. crop starts CropImageActivity with that intent and answers its image
 * pick with a photo or a cancel. drag moves the crop window in photo pixels. Each result is then
 * handed back to MainActivity through receiveResult under the original request. The tests cover
 * the image sticker that gets added, both kinds of cancel, unreadable input with result code 204,
 * and the window being held inside the image.
 */
package neev.graffiti.nameart;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import neev.graffiti.nameart.activity.MainActivity;
import neev.graffiti.nameart.cropper.CropImage;
import neev.graffiti.nameart.cropper.CropImageActivity;
import neev.graffiti.nameart.cropper.CropImageView;
import neev.graffiti.nameart.sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
public class CropperTest {
    /**
     * Where photo() writes its PNG and where the cropped output is expected to appear.
     */
    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();
    private MainActivity main;
    private Intent started;

    private void openCropFromMain() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("name", "Neev")).setup().get();
        // Advances the main looper's clock two seconds, so work posted or delayed during setup
        // runs before the click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.image_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The button must start the crop under request code 203; the same intent is reused as the
        // key for receiveResult later.
        assertEquals(203, request.requestCode);
        started = request.intent;
    }

    /** 200 x 200 PNG: red, green / blue, yellow quarters. */
    private Uri photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.YELLOW);
        Paint p = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            p.setColor(colors[i]);
            // Example: i = 0 paints red at (0,0), i = 1 green at (100,0) and i = 2 blue at
            // (0,100); the bottom-right quarter keeps the yellow background.
            c.drawRect(i % 2 * 100, i / 2 * 100, i % 2 * 100 + 100, i / 2 * 100 + 100, p);
        }
        File f = new File(cache, "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the exact quarter colours survive for the pixel checks.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private CropImageActivity crop(Intent start, Uri picked) {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A null Uri stands for the user backing out of the picker, which gives RESULT_CANCELED
        // with no data.
        shadowOf(crop).receiveResult(pick, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        return crop;
    }

    /** Drags on the crop view between two points given in the 200 x 200 photo's pixels. */
    private void drag(CropImageActivity crop, float x0, float y0, float x1, float y1) {
        View v = crop.findViewById(R.id.crop_image_view);
        // Assumes the photo is fitted to the view's smaller side and centred, with s as view
        // pixels per photo pixel and cx, cy as the photo's top-left. Example: a 400 x 600 view
        // gives s = 2, cx = 0 and cy = 100.
        float s = Math.min(v.getWidth(), v.getHeight()) / 200f, cx = v.getWidth() / 2f - 100 * s, cy = v.getHeight() / 2f - 100 * s;
        // A single MOVE straight to the end point is enough; all three events share time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + x0 * s, cy + y0 * s, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cx + x1 * s, cy + y1 * s, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx + x1 * s, cy + y1 * s, 0));
    }

    @Test
    public void imageButtonAddsTheCroppedPartAsImageSticker() throws Exception {
        openCropFromMain();
        CropImageActivity crop = crop(started, photo());
        drag(crop, 100, 100, 50, 50); // window 50..150 moved onto the red quarter
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri uri = CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri();
        // The cropped file is expected inside the cache directory.
        assertTrue(uri.getPath().startsWith(cache.getPath()));

        // Idling after delivering the result lets MainActivity add the sticker before the editor
        // is inspected.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(getMainLooper()).idle();
        ViewGroup editor = main.findViewById(R.id.editor);
        View sticker = editor.getChildAt(editor.getChildCount() - 1);
        assertTrue(sticker instanceof StickerView);
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        // the sticker spans half the view's width around its centre: one sample per quarter
        int q = sticker.getWidth() / 8;
        for (int i = 0; i < 4; i++) {
            // Example: i = 0 samples (w/2 - q, h/2 - q) and i = 3 samples (w/2 + q, h/2 + q); all
            // four must be red because the window covered only the red quarter.
            int x = sticker.getWidth() / 2 + (i % 2 * 2 - 1) * q, y = sticker.getHeight() / 2 + (i / 2 * 2 - 1) * q;
            assertEquals(Color.RED, drawn.getPixel(x, y));
        }
    }

    @Test
    public void cancelAddsNothing() throws Exception {
        openCropFromMain();
        ViewGroup editor = main.findViewById(R.id.editor);
        int children = editor.getChildCount();
        CropImageActivity pickCancelled = crop(started, null);
        CropImageActivity cancelPressed = crop(started, photo());
        cancelPressed.findViewById(R.id.crop_cancel).performClick();
        // Both the cancelled pick and the cancel button must finish with RESULT_CANCELED and leave
        // the editor's child count unchanged.
        for (CropImageActivity crop : new CropImageActivity[]{pickCancelled, cancelPressed}) {
            assertTrue(crop.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
            shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, shadowOf(crop).getResultIntent());
            assertEquals(children, editor.getChildCount());
        }
    }

    @Test
    public void unreadableImageGivesErrorResult() throws Exception {
        File text = new File(cache, "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        openCropFromMain();
        // A text file that cannot be decoded and a file that does not exist must both finish the
        // activity with code 204 and an error in the result.
        for (File f : new File[]{text, new File(cache, "missing.png")}) {
            CropImageActivity crop = crop(started, Uri.fromFile(f));
            assertTrue(crop.isFinishing());
            assertEquals(204, shadowOf(crop).getResultCode());
            assertNotNull(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getError());
            shadowOf(main).receiveResult(started, 204, shadowOf(crop).getResultIntent());
            // MainActivity is expected to answer code 204 with a toast that starts with this text.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong"));
        }
    }

    @Test
    public void cropWindowStaysInsideTheImage() throws Exception {
        // Started directly, without MainActivity, since only the crop view's output is checked
        // here.
        CropImageActivity crop = crop(new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class), photo());
        CropImageView view = crop.findViewById(R.id.crop_image_view);
        drag(crop, 100, 100, 400, 400); // moved far past the bottom-right: stops on the yellow quarter
        Bitmap b = view.getCroppedImage();
        assertEquals(100, b.getWidth());
        assertEquals(100, b.getHeight());
        // Held at the image edge, the 100-pixel window covers exactly the yellow quarter, so its
        // first pixel is yellow.
        assertEquals(Color.YELLOW, b.getPixel(0, 0));
        drag(crop, 100, 100, -300, -300); // its top-left corner far past the image's: the whole image
        b = view.getCroppedImage();
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(Color.RED, b.getPixel(0, 0));
    }
}
