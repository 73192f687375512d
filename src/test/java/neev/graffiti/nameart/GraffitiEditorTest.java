/*
 * Robolectric tests for Neev_MainActivity. Each test starts from a fresh activity with the static
 * ad flags reset. It then drives the name dialog, the style and sticker pickers, the shadow and
 * gradient dialogs, touch gestures and saving. The helpers name, pick and drag click and touch the
 * way a user would, and touch builds multi-pointer events with pointer ids 0 to n-1. Many checks
 * read the activity's fields directly, so those fields must stay visible to this package.
 */
package neev.graffiti.nameart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import neev.graffiti.nameart.activity.OptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GraffitiEditorTest {
    Neev_MainActivity a;

    @Before
    public void reset() {
        // Static fields outlive a single test in the same JVM, so they are set back before each
        // activity is built; failedSaveStaysInEditor relies on start_AdFlag starting at 1.
        Neev_MainActivity.start_AdFlag = 1;
        Neev_MainActivity.start_AdFlagOnline = "1";
        Resize.interstitialAd = null;
        a = Robolectric.buildActivity(Neev_MainActivity.class).setup().get();
        // Runs work posted in the first 600 ms, so the name dialog read by name() and
        // nameDialogRules is already showing.
        idle(600);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    <T extends View> T v(Dialog d, int id) {
        return d.findViewById(id);
    }

    void name(String s) {
        // Works on the most recently shown dialog, which must be the name dialog when this is
        // called.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) v(d, R.id.entertext)).setText(s);
        v(d, R.id.submit).performClick();
    }

    void pick(View button, RecyclerView list, int i) {
        button.performClick();
        idle(100);
        // Clicks the i-th child currently laid out in the list, so that entry must be bound on
        // screen.
        list.getChildAt(i).performClick();
        idle(100);
    }

    @Test
    public void editAndSave() throws Exception {
        name("AC/DC");
        // The name is expected padded with one space on each side.
        assertEquals(" AC/DC ", a.text.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(a.bg, "bgs/" + a.bgs[3]));
        pick(a.text_bg, a.effect_list, 1);
        assertTrue(shows(a.bg, "bgs/" + a.bgs[1]));
        assertTrue(shows(a.img_top, "top_lays/" + a.tops[1]));
        Typeface tf = a.text.getTypeface();
        pick(a.text_style, a.text_style_list, 0);
        assertNotSame(tf, a.text.getTypeface());
        pick(a.sticker, a.sticker_list, 0);
        assertEquals(1, a.frame.getChildCount());
        // Snapshot of the editor before saving, compared pixel by pixel with the saved image
        // below.
        Bitmap editing = Bitmap.createBitmap(a.w, a.w, Bitmap.Config.ARGB_8888);
        a.save_lay.draw(new Canvas(editing));
        // Colour of the sticker asset at (75,75), expected at (160,160) in the saved picture.
        int dot = BitmapFactory.decodeStream(a.getAssets().open("sticker/" + a.stick[0])).getPixel(75, 75);
        idle(2000);
        a.done.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Neev_Save_Show.class.getName(), next.getComponent().getClassName());
        File f = new File(next.getStringExtra("path"));
        assertEquals(a.mGalleryFolder, f.getParentFile());
        assertTrue(f.getParentFile().getPath().endsWith("Pictures/Graffiti Name Art"));
        byte[] head = new byte[2];
        new FileInputStream(f).read(head);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file must be a JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        Neev_Save_Show s = Robolectric.buildActivity(Neev_Save_Show.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(a.w, shown.getWidth());
        // near allows a small colour difference, since JPEG compression shifts colours slightly.
        assertTrue(near(dot, shown.getPixel(160, 160)));
        assertTrue(near(editing.getPixel(160, 160), shown.getPixel(160, 160)));
        // The saved image must differ from the editor snapshot at (80,80), so something drawn
        // there while editing is left out of the save.
        assertFalse(near(editing.getPixel(80, 80), shown.getPixel(80, 80)));
    }

    boolean shows(View v, String asset) throws Exception {
        return ((BitmapDrawable) v.getBackground()).getBitmap().sameAs(BitmapFactory.decodeStream(a.getAssets().open(asset)));
    }

    boolean near(int c, int d) {
        // Example: (100,100,100) and (110,105,100) differ by 10 + 5 + 0 = 15, which is under 30,
        // so they count as near.
        return Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d)) + Math.abs(Color.blue(c) - Color.blue(d)) < 30;
    }

    MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // The remaining arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void nameMovesScalesAndRotates() {
        View t = a.text;
        t.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        t.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30f, t.getTranslationX(), 0.01);
        assertEquals(20f, t.getTranslationY(), 0.01);
        // POINTER_DOWN with pointer index 1 packed into the index bits; second + 1 later gives
        // POINTER_UP for index 1, because ACTION_POINTER_UP is ACTION_POINTER_DOWN + 1.
        int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        t.dispatchTouchEvent(touch(second, 0, 0, 10, 0));
        t.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 20));
        // The second finger moves from 10 pixels right of the first to 20 pixels below it, so the
        // distance doubles and the angle turns from 0 to 90 degrees.
        assertEquals(2f, t.getScaleX(), 0.01);
        assertEquals(2f, t.getScaleY(), 0.01);
        assertEquals(90f, t.getRotation(), 0.01);
        t.dispatchTouchEvent(touch(second + 1, 0, 0, 0, 20));
        t.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 0));
        // Points are mapped through the view's own matrix, so the local move of (5,0) becomes
        // (0,10) after scale 2 and a 90-degree turn. Translation goes from (30,20) to (30,30), and
        // rotation stays at 90.
        assertEquals(30f, t.getTranslationX(), 0.01);
        assertEquals(30f, t.getTranslationY(), 0.01);
        assertEquals(90f, t.getRotation(), 0.01);
    }

    @Test
    public void nameDialogRules() {
        Dialog d = ShadowDialog.getLatestDialog();
        name("");
        // An empty name leaves the dialog open and puts this error on the field.
        assertEquals("Enter Value", ((EditText) v(d, R.id.entertext)).getError().toString());
        assertTrue(d.isShowing());
        name("Ravi");
        idle(2000);
        a.edit_name.performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals("Ravi", ((EditText) v(d, R.id.entertext)).getText().toString());
        v(d, R.id.cancel).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // Cancelling a later name edit only closes the dialog, but cancelling the first dialog of
        // a new activity opens OptionActivity and finishes.
        a = Robolectric.buildActivity(Neev_MainActivity.class).setup().get();
        v(ShadowDialog.getLatestDialog(), R.id.cancel).performClick();
        assertEquals(OptionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shadowOffsetsMapToMinusTenToTen() {
        name("Ravi");
        idle(2000);
        a.setting.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        SeekBar x = v(d, R.id.x), y = v(d, R.id.y);
        // Progress 0 and 20 give offsets -10 and 10, so the offset is progress minus 10, and the
        // starting 15 means an offset of 5.
        assertEquals(15, x.getProgress());
        x.setProgress(0);
        y.setProgress(20);
        v(d, R.id.done).performClick();
        assertEquals(-10f, a.text.getShadowDx(), 0);
        assertEquals(10f, a.text.getShadowDy(), 0);
        idle(2000);
        a.setting.performClick();
        d = ShadowDialog.getLatestDialog();
        // Reopening the dialog must show the values last applied.
        assertEquals(0, ((SeekBar) v(d, R.id.x)).getProgress());
        assertEquals(20, ((SeekBar) v(d, R.id.y)).getProgress());
    }

    Dialog gradient() {
        idle(2000);
        a.gradient.performClick();
        idle(600);
        Dialog d = ShadowDialog.getLatestDialog();
        v(d, R.id.colorlay).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
        return d;
    }

    @Test
    public void gradientCancelKeepsColours() {
        name("Ravi");
        idle(200);
        int fc = a.fc, sc = a.sc;
        Shader shader = a.text.getPaint().getShader();
        // Cancel must keep both colours and the very same Shader object on the text paint.
        v(gradient(), R.id.cancel).performClick();
        assertEquals(fc, a.fc);
        assertEquals(sc, a.sc);
        assertSame(shader, a.text.getPaint().getShader());
        Dialog d = gradient();
        // The touch at (20,20) must pick the pixel of the activity's bitmap field at the same
        // point.
        assertEquals(a.bitmap.getPixel(20, 20), a.temp_fc);
        // Picking the same point for the end colour makes both colours equal once OK is pressed,
        // and OK builds a new Shader.
        v(d, R.id.end_color).performClick();
        v(d, R.id.colorlay).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
        v(d, R.id.ok).performClick();
        assertEquals(a.bitmap.getPixel(20, 20), a.fc);
        assertEquals(a.fc, a.sc);
        assertNotSame(shader, a.text.getPaint().getShader());
    }

    @Test
    public void failedSaveStaysInEditor() {
        name("Ravi");
        // Deleting the gallery folder makes the save fail; File.delete removes a directory only
        // when it is empty, so the assert also checks that.
        assertTrue(a.mGalleryFolder.delete());
        idle(2000);
        a.done.performClick();
        assertEquals("Error in Image Saved ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // A failed save must leave the static ad flag unchanged.
        assertEquals(1, Neev_MainActivity.start_AdFlag);
    }

    /**
     * Presses at (x,y), moves along the same row to toX and releases, all sent through the frame
     * so it dispatches them to its children.
     */
    void drag(float x, float y, float toX) {
        a.frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        a.frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX, y));
        a.frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, y));
    }

    @Test
    public void stickerEditFrontAndDelete() {
        name("Ravi");
        pick(a.sticker, a.sticker_list, 0);
        // Clicks a second entry directly, without reopening the list, so two stickers are added.
        a.sticker_list.getChildAt(1).performClick();
        idle(100);
        View first = a.frame.getChildAt(0), second = a.frame.getChildAt(1);
        assertSame(second, a.mCurrentView);
        // Moving the top sticker 100 pixels right uncovers the first under (100,160), so the next
        // press reaches the first and brings it to the front.
        drag(160, 160, 260);
        drag(100, 160, 100);
        assertSame(first, a.mCurrentView);
        assertSame(first, a.frame.getChildAt(1));
        assertSame(first, a.mViews.get(1));
        // This press is expected to land on the delete handle at the front sticker's top-left
        // corner; deleting removes it from both the frame and mViews.
        drag(80, 80, 80);
        assertEquals(1, a.frame.getChildCount());
        assertSame(second, a.frame.getChildAt(0));
        assertEquals(1, a.mViews.size());
    }
}
