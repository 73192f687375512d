/*
 * Runs the splash screen against a local HTTP server and checks what it does with the settings
 * text it fetches. It checks the parsed statics, the SharedPreferences cache, the next screen
 * started, the offline path, the pause during its app-open wait, and the one-time consent dialog.
 * setUp points the JVM's proxy selector at the server, and tearDown puts the old selector back
 * before stopping the server.
 */
package neev.graffiti.nameart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Records every request. Each test queues the responses it needs.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The default selector is JVM-wide, so it is kept here and restored in tearDown, before later
     * tests run.
     */
    private final ProxySelector defaultProxySelector = ProxySelector.getDefault();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // the splash asks R.string.urlstr; the test server answers in its place as the proxy
        context = RuntimeEnvironment.getApplication();
        server.start();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public java.util.List<Proxy> select(java.net.URI uri) {
                // Sends every URI through the server as an HTTP proxy. A proxy receives the full
                // URL in the request line, which the first test checks for R.string.urlstr.
                return java.util.Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.getHostName(), server.getPort())));
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
        // Reset in every setUp because the flag is static. Only the consent test turns it on.
        ConsentSDK.setUserLocationWithinEea(false);
    }

    @After
    public void tearDown() throws Exception {
        ProxySelector.setDefault(defaultProxySelector);
        server.shutdown();
    }

    /**
     * Runs the looper and the clock until the splash starts the next screen.
     */
    private static Intent nextScreen(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        // Up to 400 rounds of 10 ms real sleep, for the fetch thread, plus 100 ms of looper clock,
        // which is 40 s of device time. Returns null if nothing was started.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void fetchesParsesAndCachesTheSettingsThenOpensHome() throws Exception {
        // Entries are split on '#' and key from value on '$'. The unknown key is not cached,
        // banner_share without '$' gives "11", the later home_intertial wins, nativeBtnColor gains
        // a leading '#', and the trailing newline is tolerated.
        server.enqueue(new MockResponse().setBody("appopen$open-ad#appopen_splash$splash-ad#home_intertial$first#"
                + "unknown$x#banner_share#nativeBtnColor$ff3940#home_intertial$second\n"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Uptime is the clock that idleFor advances, so the difference measures device time, not
        // real time.
        long start = SystemClock.uptimeMillis();
        Intent next = nextScreen(splash);

        // the app-open ad failed to load, so the wait ended at the next tick, not after 15 s
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        assertTrue(request.getRequestLine().contains(context.getString(R.string.urlstr)));
        assertEquals(Neev_Start_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash-ad", SplashActivity.appopen_splash);
        assertEquals("second", SplashActivity.home_intertial);
        assertEquals("#ff3940", SplashActivity.nativeBtnColor);
        assertEquals("11", SplashActivity.banner_share);
        SharedPreferences cache = context.getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        assertEquals("second", cache.getString("home_intertial", null));
        assertEquals("#ff3940", cache.getString("nativeBtnColor", null));
        assertFalse(cache.contains("unknown"));
    }

    @Test
    public void withoutNetworkGoesStraightOnWithTheCachedValues() throws Exception {
        // commit writes synchronously, so the value is in place before the splash reads its cache.
        context.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit().putString("home_intertial", "cached").commit();
        // A null active network is what the splash takes as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Offline, the next screen is started during setup itself, with no idling and no request
        // to the server.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("cached", SplashActivity.home_intertial);
        assertEquals(0, server.getRequestCount());

        // with an app-open wait, leaving the app stops the wait until the user comes back
        context.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit().putString("appopen_splash", "splash-ad").commit();
        ActivityController<SplashActivity> waiting = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        // 20 s of device time is more than the 15 s wait, yet the stopped splash still starts
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(shadowOf(waiting.get()).getNextStartedActivity());
        assertNotNull(nextScreen(waiting.restart().get()));
    }

    @Test
    public void consentIsAskedOnceWhenTheServerIsDown() throws Exception {
        ConsentSDK.setUserLocationWithinEea(true);
        // With the server down the fetch fails, and the EEA flag makes the splash ask for consent.
        server.shutdown();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls for up to 200 × 10 ms until the consent dialog appears.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ((android.app.AlertDialog) ConsentSDK.Builder.dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(splash).getNextStartedActivity());

        // Clears the dialog record so that the null check below only sees dialogs from the second
        // launch, proving the first answer is remembered.
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(nextScreen(again));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
