/*
 * Robolectric tests of the home screen. Starting ActivityTools must send a log message through
 * LogReporter. Its three tabs swap the fragment in tools_framelayout and switch their on and off
 * icons, and the back key needs two presses to leave. The log test runs a local HTTP server on
 * port 8004 to check the posted JSON; when the port is taken, it checks only the success log line.
 */
package com.telmenia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.gaoge.ricehappy.R;
import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityToolsTest {

    private static int iconOf(FragmentActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Only the icon for the given tab uses its on drawable; the other two show off.
     */
    private static void assertTab(FragmentActivity activity, int tab, Class<?> fragmentClass) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.tools_framelayout);
        assertEquals(fragmentClass, fragment.getClass());
        assertEquals(tab == 1 ? R.drawable.home_tab_1_on : R.drawable.home_tab_1_off, iconOf(activity, R.id.tools_tab_1));
        assertEquals(tab == 2 ? R.drawable.home_tab_2_on : R.drawable.home_tab_2_off, iconOf(activity, R.id.tools_tab_2));
        assertEquals(tab == 3 ? R.drawable.home_tab_3_on : R.drawable.home_tab_3_off, iconOf(activity, R.id.tools_tab_3));
    }

    /** Waits until LogReporter has sent a message and the server answered 200. */
    private static void awaitLogSent() throws InterruptedException {
        // Polls Robolectric's captured log up to 200 times at 50 ms, about ten seconds, because
        // the send runs on LogReporter's own thread. The tag matches because LogReporter logs
        // under its class name.
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogReporter.class.getName())) {
                if (item.msg.equals("log sent: 200")) return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the log was not sent");
    }

    @Test
    public void startSendsLogAndTabsSwapFragments() throws Exception {
        // When the README's log server already listens on 8004, it gets and prints the message.
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create();
        try {
            // A backlog of 0 lets the system choose the queue length. If port 8004 is in use, bind
            // throws the BindException caught below.
            server.bind(new InetSocketAddress(8004), 0);
            server.createContext("/api/logs/put", exchange -> {
                received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // -1 sends a response with no body, and LogReporter then logs status 200.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
        } catch (BindException e) {
            server = null;
        }
        try {
            ActivityTools activity = Robolectric.setupActivity(ActivityTools.class);
            awaitLogSent();
            if (server != null) {
                // poll doesn't wait. That is enough here because the handler queues the body
                // before sending the 200 that awaitLogSent saw.
                String log = received.poll();
                assertTrue(log, log.contains("\"msg\":\"A\"") && log.contains("\"version\":\"1.0.1\""));
            }

            assertTab(activity, 1, FragmentToolsMain.class);
            activity.findViewById(R.id.tools_tab_bg2).performClick();
            // Idling runs the fragment transaction, which is committed asynchronously, before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTab(activity, 2, FragmentToolsWish.class);
            activity.findViewById(R.id.tools_tab_bg3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTab(activity, 3, FragmentToolsSetting.class);
        } finally {
            // stop(0) frees the port at once.
            if (server != null) server.stop(0);
        }
    }

    @Test
    public void firstBackShowsHintSecondLeaves() {
        ActivityTools activity = Robolectric.setupActivity(ActivityTools.class);
        // Both DOWN and UP are sent, as in a real key press; the first press only shows a hint
        // toast.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A second press right after the first finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
