/*
 * Drives the home screen under Robolectric and checks where each button leads: the create flow
 * into both editors, the saved-work gallery and its viewer, the privacy page, the exit prompt, the
 * permission request and the pacing of interstitials. Each test starts from statics reset in setUp
 * and a freshly built home activity. Helpers advance the main looper's clock, click a view and
 * pull the next explicit intent the activity started. The test then builds that intent into the
 * next screen itself, since Robolectric only records starts.
 */
package neev.graffiti.nameart;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import neev.graffiti.nameart.activity.MainActivity;
import neev.graffiti.nameart.activity.OptionActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Granted or denied as one set. With all of them granted, create_name goes straight on instead
     * of asking.
     */
    static final String[] ALL = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, INTERNET, CAMERA, RECORD_AUDIO};
    /**
     * Built anew for every test, after setUp has reset the statics it reads.
     */
    Neev_Start_Activity home;

    /**
     * Fake interstitial that records whether it was shown. It fires the showed and dismissed
     * callbacks at once, so whatever the app registered for dismissal runs inside the same click.
     */
    static class Ad extends InterstitialAd {
        FullScreenContentCallback cb;
        boolean shown;

        public void setFullScreenContentCallback(FullScreenContentCallback c) {
            cb = c;
        }

        /**
         * Relies on setFullScreenContentCallback having been called first, because cb is used
         * without a check.
         */
        public void show(Activity a) {
            shown = true;
            cb.onAdShowedFullScreenContent();
            cb.onAdDismissedFullScreenContent();
        }
    }

    @Before
    public void setUp() {
        // These statics outlive a single test, so the ad counters and flags are set to a known
        // state before the activity is built. "11" is the value every test except the ad test runs
        // with.
        Neev_Start_Activity.start_AdFlag = 0;
        Resize.interstitialAd = null;
        Resize.ads_CountLeft = 0;
        Resize.oneMinAds_TimeLeft = 0;
        SplashActivity.home_intertial = "11";
        SplashActivity.ads_loading_flg = "11";
        MyApplication.needToShow = false;
        home = Robolectric.buildActivity(Neev_Start_Activity.class).setup().get();
    }

    static void idle(int s) {
        // Moves the main looper's clock forward by s seconds and runs every task that falls due.
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    Intent tap(Activity a, int id) {
        // Lets 2 s of delayed work run before the click, then runs what the click posted, so a
        // start posted to the looper has been recorded before next reads it.
        idle(2);
        a.findViewById(id).performClick();
        idle(0);
        return next(a);
    }

    /**
     * Consumes started intents until it finds one with an explicit component, skipping implicit
     * ones. Returns null once the queue is empty.
     */
    static Intent next(Activity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
        }
        return i;
    }

    static void assertStarts(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Grants every permission so the create tap needs no request, then builds the OptionActivity
     * that the tap must have started.
     */
    OptionActivity option() {
        shadowOf(home.getApplication()).grantPermissions(ALL);
        Intent i = tap(home, R.id.create_name);
        assertStarts(OptionActivity.class, i);
        return start(OptionActivity.class, i);
    }

    @Test
    public void createOpensEachEditor() {
        OptionActivity o = option();
        assertStarts(Neev_MainActivity.class, tap(o, R.id.graffiti));
        assertTrue(o.isFinishing());
        // A second OptionActivity is needed because the graffiti tap finished the first one.
        o = option();
        // name_art starts nothing; it opens the name dialog instead.
        assertNull(tap(o, R.id.name_art));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_name)).setText("Neev");
        d.findViewById(R.id.add).performClick();
        Intent i = next(o);
        assertStarts(MainActivity.class, i);
        assertEquals("Neev", i.getStringExtra("name"));
        assertTrue(o.isFinishing());
    }

    @Test
    public void myWorkListsBothFoldersAndShowsTappedImage() throws Exception {
        // Only a.jpg and b.jpg may be listed. c.png sits in the same root and n.jpg in the
        // subfolder, so the gallery takes only .jpg files directly in the root; c.png holds JPEG
        // bytes, so the file name, not the content, decides.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Graffiti Name Art");
        File art = new File(dir, "Name Art");
        save(dir, "a.jpg");
        save(dir, "b.jpg");
        save(dir, "c.png");
        save(art, "n.jpg");
        shadowOf(home.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        Intent i = tap(home, R.id.mywork);
        assertStarts(Neev_MyWork.class, i);
        ActivityController<Neev_MyWork> c = Robolectric.buildActivity(Neev_MyWork.class, i).setup();
        Neev_MyWork w = c.get();
        GridView g = w.findViewById(R.id.gridview);
        assertEquals(2, g.getCount());
        String both = g.getItemAtPosition(0) + " " + g.getItemAtPosition(1);
        assertTrue(both.contains(dir + "/a.jpg") && both.contains(dir + "/b.jpg"));
        ImageView thumb = g.getChildAt(1).findViewById(R.id.thumb);
        // Thumbnails load off the main thread, so this polls with real sleeps for up to 250 × 20
        // ms = 5 s, running the looper each time.
        for (int n = 0; n < 250 && thumb.getDrawable() == null; n++) {
            Thread.sleep(20);
            idle(0);
        }
        assertNotNull(thumb.getDrawable());
        // Clicks position 1 (id 1), so the viewer must open on item 1 of the two images.
        g.performItemClick(g.getChildAt(1), 1, 1);
        i = next(w);
        assertStarts(Neev_MyworkShow.class, i);
        ViewPager pager = start(Neev_MyworkShow.class, i).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());

        tap(w, R.id.name_art);
        g = w.findViewById(R.id.gridview);
        assertEquals(new File(art, "n.jpg").getPath(), g.getItemAtPosition(0));
        assertEquals(View.GONE, w.findViewById(R.id.noData).getVisibility());
        new File(art, "n.jpg").delete();
        // Pausing and resuming reloads the list from disk, so the deleted file is gone and the
        // empty-state view appears.
        c.pause().resume();
        assertEquals(0, g.getCount());
        assertEquals(View.VISIBLE, w.findViewById(R.id.noData).getVisibility());
    }

    /**
     * Writes an 8×8 JPEG whatever the extension, creating the folder first.
     */
    static void save(File dir, String name) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void privacyLoadsLink() {
        Intent i = tap(home, R.id.btnprivacy);
        assertStarts(Neev_Policy.class, i);
        Neev_Policy p = start(Neev_Policy.class, i);
        // The WebView is taken as the content view's first child, and its last URL must equal the
        // privacy_link string.
        WebView web = (WebView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(p.getString(R.string.privacy_link), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back does not finish the home screen. It starts Exit and raises
        // MyApplication.needToShow.
        home.onBackPressed();
        Intent i = next(home);
        assertStarts(Exit.class, i);
        assertTrue(MyApplication.needToShow);
        Exit e = start(Exit.class, i);
        e.findViewById(R.id.cancel).performClick();
        assertTrue(e.isFinishing());
        assertFalse(MyApplication.needToShow);
        // The same intent is reused for a fresh Exit so that submit can be checked separately from
        // cancel.
        e = start(Exit.class, i);
        e.findViewById(R.id.submit).performClick();
        assertTrue(e.isFinishing());
    }

    @Test
    public void createWithoutPermissionsWaitsForResult() {
        shadowOf(home.getApplication()).denyPermissions(ALL);
        // With the permissions denied, the tap starts nothing and asks for them with request code
        // 1, WRITE_EXTERNAL_STORAGE first.
        assertNull(tap(home, R.id.create_name));
        ShadowActivity.PermissionsRequest r = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, r.requestCode);
        assertEquals(WRITE_EXTERNAL_STORAGE, r.requestedPermissions[0]);
        // A denied result starts nothing; only the later granted result goes on to OptionActivity.
        home.onRequestPermissionsResult(1, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(home));
        home.onRequestPermissionsResult(1, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarts(OptionActivity.class, next(home));
    }

    @Test
    public void emptyNameIsRefused() {
        OptionActivity o = option();
        tap(o, R.id.name_art);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.add).performClick();
        // An empty name leaves the dialog open and starts nothing.
        assertTrue(d.isShowing());
        assertNull(next(o));
    }

    @Test
    public void adOnEveryOtherTapCappedPerWindow() {
        shadowOf(home.getApplication()).grantPermissions(ALL);
        SplashActivity.home_intertial = "test";
        StringBuilder s = new StringBuilder();
        // Seven taps, each with a fresh fake ad, giving 'A' when it was shown. Taps 0, 2 and 4 are
        // candidates, but after two ads tap 4 is held back until 60 s pass, so tap 6 shows again:
        // "A-A---A".
        for (int n = 0; n < 7; n++) {
            if (n == 6) {
                idle(60);
            }
            Ad ad = new Ad();
            Resize.interstitialAd = ad;
            assertStarts(OptionActivity.class, tap(home, R.id.create_name));
            s.append(ad.shown ? 'A' : '-');
        }
        assertEquals("A-A---A", s.toString());

        Resize.interstitialAd = null;
        SplashActivity.ads_loading_flg = "1";
        // Resets the alternation so this tap is a candidate again. With no ad loaded and
        // ads_loading_flg "1", the start is posted rather than made in the click: it is absent
        // right after the click and present after idle(0).
        Neev_Start_Activity.start_AdFlag = 0;
        idle(2);
        home.findViewById(R.id.mywork).performClick();
        assertNull(next(home));
        idle(0);
        assertStarts(Neev_MyWork.class, next(home));

        // With the counter set to the gap value, the start happens within the click itself, with
        // no idling.
        Resize.ads_CountLeft = Resize.ads_CountGap;
        Neev_Start_Activity.start_AdFlag = 0;
        idle(2);
        home.findViewById(R.id.create_name).performClick();
        assertStarts(OptionActivity.class, next(home));
    }
}
