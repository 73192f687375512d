/*
 * Exercises the name-art editor started with the name "NAME" and checks what its styling tools do
 * to the text sticker's bitmap and what saving writes. Helpers click a control or a list item and
 * then give the looper 2 s. Touches are dispatched in the editor's own coordinates, and the tests
 * read back the Sticker children of the editor. Pixel helpers find the edge colours of a rendered
 * bitmap and the drawn bounds of a view, so that gradients, patterns, reflections and moves can be
 * checked by their output.
 */
package neev.graffiti.nameart.sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import neev.graffiti.nameart.Neev_Save_Show;
import neev.graffiti.nameart.R;
import neev.graffiti.nameart.Resize;
import neev.graffiti.nameart.SplashActivity;
import neev.graffiti.nameart.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NameArtEditorTest {
    private MainActivity act;
    private ViewGroup editor;

    @Before
    public void setUp() {
        // Statics outlive a test, so the ad flag and the save interstitial are reset before the
        // editor is built.
        MainActivity.start_AdFlag = 0;
        Resize.interstitialAd = null;
        SplashActivity.nameartsave_intertial = "11";
        // The "name" extra makes the editor open with exactly one text sticker holding it.
        act = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("name", "NAME")).setup().get();
        editor = act.findViewById(R.id.editor);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    /**
     * The holder at that position must already be laid out by the RecyclerView.
     */
    private void pick(int list, int position) {
        RecyclerView recycler = act.findViewById(list);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are 0 and there is no meta state; coordinates are in the
        // editor's frame.
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tapCentre() {
        // A down and up at the centre selects the sticker found there. When two overlap, the newer
        // one is selected.
        touch(MotionEvent.ACTION_DOWN, editor.getWidth() / 2f, editor.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, editor.getWidth() / 2f, editor.getHeight() / 2f);
    }

    /**
     * Only direct children that are Sticker, in child order, so get(0) is the initial name.
     */
    private List<Sticker> texts() {
        List<Sticker> list = new ArrayList<>();
        for (int i = 0; i < editor.getChildCount(); i++) {
            if (editor.getChildAt(i) instanceof Sticker) {
                list.add((Sticker) editor.getChildAt(i));
            }
        }
        return list;
    }

    /**
     * Returns the dialog so the caller can check whether "add" closed it.
     */
    private Dialog addText(String text) {
        click(R.id.add_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name)).setText(text);
        dialog.findViewById(R.id.add).performClick();
        return dialog;
    }

    /** The first opaque pixel of the middle row, from the left (1) or the right (-1). */
    private static int opaque(Bitmap b, int step) {
        // Scans the middle row inward until alpha reaches 255, so the bitmap must have an opaque
        // pixel on that row.
        int x = step > 0 ? 0 : b.getWidth() - 1;
        while (Color.alpha(b.getPixel(x, b.getHeight() / 2)) < 255) {
            x += step;
        }
        return b.getPixel(x, b.getHeight() / 2);
    }

    private static boolean near(String expected, int colour) {
        // Sums the absolute red, green and blue differences and ignores alpha. For #12c2e9 against
        // (0x14, 0xc0, 0xe9) the sum is 2 + 2 + 0 = 4, which is below 60.
        int e = Color.parseColor(expected);
        return Math.abs(Color.red(e) - Color.red(colour)) + Math.abs(Color.green(e) - Color.green(colour)) + Math.abs(Color.blue(e) - Color.blue(colour)) < 60;
    }

    /** Bounds of everything the sticker draws: its bitmap, frame and handles. */
    private static Rect drawn(View view) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // Starts inverted (left = width, top = height, right = bottom = 0) so that the first drawn
        // pixel sets the bounds. It is only compared with another result of this method.
        Rect r = new Rect(out.getWidth(), out.getHeight(), 0, 0);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                if (Color.alpha(out.getPixel(x, y)) > 0) {
                    r.union(x, y);
                }
            }
        }
        return r;
    }

    @Test
    public void nameArtIsStyledAndSaved() throws Exception {
        assertEquals(1, texts().size());
        Sticker name = texts().get(0);
        tapCentre();
        assertTrue(name.getEditMode());
        assertEquals(View.VISIBLE, act.findViewById(R.id.text_option_lay).getVisibility());
        click(R.id.gradient_btn);
        pick(R.id.gradiant_recycle, 1);
        Bitmap text = name.bitmap;
        // Gradient item 1 must run from #12c2e9 at the left edge to #f64f59 at the right.
        assertTrue(near("#12c2e9", opaque(text, 1)) && near("#f64f59", opaque(text, -1)));
        click(R.id.pattern_btn);
        pick(R.id.pattern_recycle, 0);
        // The pattern replaces the bitmap object rather than drawing into it.
        assertNotSame(text, name.bitmap);
        click(R.id.background);
        pick(R.id.background_recycle, 2);
        ImageView bg = act.findViewById(R.id.background_iv);
        assertEquals(R.drawable.bg_3, shadowOf(bg.getDrawable()).getCreatedFromResId());
        click(R.id.sticker_btn);
        pick(R.id.sticker_recycle, 0);
        // The chosen sticker is added last, as a plain StickerView, not a text Sticker.
        View image = editor.getChildAt(editor.getChildCount() - 1);
        assertTrue(image instanceof StickerView && !(image instanceof Sticker));
        click(R.id.save_btn);
        assertFalse(name.getEditMode());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(Neev_Save_Show.class.getName(), next.getComponent().getClassName());
        // The saved JPEG lies in a "Name Art" folder, is exactly the editor's size, and its path
        // travels in the "path" extra.
        File file = new File(next.getStringExtra("path"));
        assertEquals("Name Art", file.getParentFile().getName());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(editor.getWidth(), saved.getWidth());
        assertEquals(editor.getHeight(), saved.getHeight());
        assertTrue(act.isFinishing());
    }

    @Test
    public void emptyTextIsIgnoredAndStylesGoToTheStickerInEditOnly() {
        Dialog dialog = addText("");
        // An empty text keeps the dialog open and adds no sticker.
        assertTrue(dialog.isShowing());
        assertEquals(1, texts().size());
        ((EditText) dialog.findViewById(R.id.input_name)).setText("ADD");
        dialog.findViewById(R.id.add).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Sticker first = texts().get(0), second = texts().get(1);
        tapCentre();
        assertTrue(second.getEditMode());
        assertFalse(first.getEditMode());
        Bitmap before = first.bitmap;
        int width = second.bitmap.getWidth();
        click(R.id.gradient_btn);
        click(R.id.font_btn);
        pick(R.id.font_recycle, 2);
        // A new font re-renders only the selected second sticker, changing its width; the first
        // keeps the very same bitmap.
        assertNotEquals(width, second.bitmap.getWidth());
        click(R.id.color_btn);
        pick(R.id.color_recycle, 1);
        assertSame(before, first.bitmap);
        // Colour item 1 renders black.
        assertEquals(Color.BLACK, opaque(second.bitmap, 1));
        click(R.id.rotate_btn);
        ((SeekBar) act.findViewById(R.id.x_axis_seek)).setProgress(30);
        ((SeekBar) act.findViewById(R.id.y_axis_seek)).setProgress(20);
        // The seek bars set the rotation of the selected sticker only; the first stays at 0.
        assertEquals(30, second.getRotationX(), 0);
        assertEquals(20, second.getRotationY(), 0);
        assertEquals(0, first.getRotationX(), 0);
    }

    @Test
    public void reRenderKeepsPlaceScaleAndRotation() {
        Sticker name = texts().get(0);
        tapCentre();
        float x = editor.getWidth() / 2f, y = editor.getHeight() / 2f;
        // The sticker is taken to be shown at half the editor's width. With an editor 480 wide and
        // a bitmap 120 wide, x is 240 and scale is 2.
        float scale = x / name.bitmap.getWidth();
        click(R.id.color_btn);
        Rect placed = drawn(name);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y - 40);
        touch(MotionEvent.ACTION_UP, x + 20, y - 40);
        // Moves to the bottom-right corner of the moved sticker. With x = 240 this gives 3 × 240 /
        // 2 + 20 = 380, the centre plus half the shown width plus the drag; y likewise becomes the
        // bottom edge. Dragging that handle resizes the sticker.
        x = x * 3 / 2 + 20;
        y += name.bitmap.getHeight() * scale / 2 - 40;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 20);
        touch(MotionEvent.ACTION_UP, x + 10, y + 20);
        Rect moved = drawn(name);
        assertNotEquals(placed.height(), moved.height());
        // The top moved by more than the 40 px drag, because the corner drag changed the size as
        // well.
        assertNotEquals(placed.top - 40, moved.top);
        pick(R.id.color_recycle, 2);
        // Re-rendering with another colour must keep the place, scale and rotation, leaving the
        // drawn bounds unchanged.
        assertEquals(moved, drawn(name));
    }

    @Test
    public void reflectionAddsHalfTheHeightAtTheSeekBarsAlpha() {
        Sticker name = texts().get(0);
        tapCentre();
        int height = name.bitmap.getHeight();
        click(R.id.shadow_btn);
        SeekBar seek = act.findViewById(R.id.shadow_seek);
        // The reflection's seek bar is disabled until the switch is on.
        assertFalse(seek.isEnabled());
        act.findViewById(R.id.shadow_switch).performClick();
        assertTrue(seek.isEnabled());
        seek.setProgress(200);
        Bitmap text = name.bitmap;
        // Progress 200 adds half the height with integer division, so a height of 101 becomes 151,
        // and the brightest alpha in those added rows must be 200 ± 1.
        assertEquals(height + height / 2, text.getHeight());
        int alpha = 0;
        for (int y = height; y < text.getHeight(); y++) {
            for (int x = 0; x < text.getWidth(); x++) {
                alpha = Math.max(alpha, Color.alpha(text.getPixel(x, y)));
            }
        }
        assertEquals(200, alpha, 1);
        act.findViewById(R.id.shadow_switch).performClick();
        assertEquals(height, name.bitmap.getHeight());
    }

    @Test
    public void patternIsCutToTheTextShape() throws Exception {
        Sticker name = texts().get(0);
        tapCentre();
        Bitmap text = name.bitmap;
        click(R.id.pattern_btn);
        pick(R.id.pattern_recycle, 0);
        Bitmap patterned = name.bitmap;
        // The colour at (0, 0) of the first pattern asset must appear on every fully opaque text
        // pixel, while each pixel's alpha stays within 1 of the plain text.
        int colour = BitmapFactory.decodeStream(act.getAssets().open("patterns/" + act.getAssets().list("patterns")[0])).getPixel(0, 0);
        assertEquals(text.getHeight(), patterned.getHeight());
        for (int y = 0; y < text.getHeight(); y++) {
            for (int x = 0; x < text.getWidth(); x++) {
                int a = Color.alpha(text.getPixel(x, y));
                assertEquals(a, Color.alpha(patterned.getPixel(x, y)), 1);
                if (a == 255) {
                    assertEquals(colour, patterned.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void failedWriteShowsFailedAndStays() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), act.getString(R.string.app_name));
        // A plain file named "Name Art" takes the folder's place, so the save cannot write there.
        // mkdirs must succeed, so the folder must not exist beforehand.
        assertTrue(folder.mkdirs() && new File(folder, "Name Art").createNewFile());
        click(R.id.save_btn);
        // On failure a "Failed" toast is shown, nothing is started and the editor stays open.
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
    }
}
