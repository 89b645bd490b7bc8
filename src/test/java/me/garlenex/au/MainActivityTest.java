/*
 * Robolectric tests that build the main activity, reach the platform WebView behind its X5WebView,
 * and check what the page was given: the loaded URL, the two JavaScript bridges, the
 * keep-screen-on flag and the splash view. Each test gets a fresh activity through the field
 * initialisers. The bridge objects are fetched from the shadow WebView and called directly, as
 * page script would call them.
 */
package me.garlenex.au;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import me.garlenex.au.utils.X5WebView;
import me.garlenex.au.webviews.RakNet;
import me.garlenex.au.webviews.Splash;

/** The X5 SDK reports its init once a process, and surefire gives each class its own: appStarts runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * The cast holds only if getView returns a platform WebView; its shadow records the loaded URL
     * and the registered interfaces.
     */
    private final ShadowWebView page = shadowOf((WebView) ((X5WebView) activity.findViewById(R.id.web)).getView());

    @Test
    public void appStartsAndShowsTheGamePageUnderTheSplash() throws InterruptedException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof APPAplication);
        // Polls at most 50 times, 100 ms apart, so about 5 s in all. Each round runs the queued
        // main-looper tasks so that the init callback can log under tag app.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("app").isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first line logged under tag app must carry the init-finished callback name.
        assertTrue(ShadowLog.getLogsForTag("app").get(0).msg.contains("onViewInitFinished"));
        assertEquals("https://castle.example/", page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("splash") instanceof Splash);
        assertTrue(page.getJavascriptInterface("raknet") instanceof RakNet);
        // Bit test on the window flags: a nonzero result means the activity set keep-screen-on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void hideSplashHidesTheSplashView() {
        ((Splash) page.getJavascriptInterface("splash")).HideSplash();
        // INVISIBLE rather than GONE is expected, so the hidden splash keeps its layout space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void bridgeTestShowsToast() {
        ((RakNet) page.getJavascriptInterface("raknet")).test();
        // Calling test on the bridge must raise a toast whose text is test.
        assertEquals("test", ShadowToast.getTextOfLatestToast());
    }
}
