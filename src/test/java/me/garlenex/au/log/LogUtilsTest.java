/*
 * Robolectric tests of LogUtils' level filter and listener hook. A recording listener collects
 * each line it is handed, prefixed by level, and ShadowLog shows what reached logcat. Both tests
 * set the static listener and level themselves, because those statics outlive any one test.
 */
package me.garlenex.au.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Prefixes each message with D, I, W or E, so one list shows both the level and the order of
     * calls.
     */
    private final ILogWriteListener listener = new ILogWriteListener() {
        public void onLogDebug(String msg) { heard.add("D " + msg); }
        public void onLogInfo(String msg) { heard.add("I " + msg); }
        public void onLogWarning(String msg) { heard.add("W " + msg); }
        public void onLogError(String msg) { heard.add("E " + msg); }
    };

    @Test
    public void linesAtOrAboveTheLevelReachLogcatAndListener() {
        LogUtils.listener = listener;
        LogUtils.logLevel = LogDefine.LOG_LEVEL_INFO;
        LogUtils.d("debug");
        LogUtils.w("warning");
        LogUtils.i("info");
        LogUtils.e("error");
        // At INFO the debug line is dropped, and the other three arrive in call order, with W
        // before I.
        assertEquals(List.of("W warning", "I info", "E error"), heard);
        assertEquals(3, ShadowLog.getLogsForTag(LogUtils.LOG_TAG).size());
        // Index 1 is the info line, the second to pass, so logcat gets the same order as the
        // listener.
        assertEquals("info", ShadowLog.getLogsForTag(LogUtils.LOG_TAG).get(1).msg);

        // NONE must block even errors: the count stays at 3.
        LogUtils.logLevel = LogDefine.LOG_LEVEL_NONE;
        LogUtils.e("silenced");
        assertEquals(3, heard.size());
    }

    @Test
    public void errorWithThrowableHandsOnItsStackTrace() {
        LogUtils.listener = listener;
        LogUtils.logLevel = LogDefine.LOG_LEVEL_ALL;
        LogUtils.e("failed", new IllegalStateException("broken"));
        // The listener gets the message, a newline, then the stack trace text: first the
        // exception's toString, then a tab-indented frame. Logcat gets the throwable object
        // itself.
        assertTrue(heard.get(0).startsWith("E failed\njava.lang.IllegalStateException: broken\n\tat "));
        assertEquals(IllegalStateException.class, ShadowLog.getLogsForTag(LogUtils.LOG_TAG).get(0).throwable.getClass());
    }
}
