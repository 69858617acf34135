/*
 * Robolectric tests of the settings tab and the feedback form. The first test clicks the three
 * setting rows and checks the intents they start. The others drive ActivityFeedback, whose submit
 * sends an https request on another thread and enables the button again once the answer comes back
 * through the main looper. answerWith sends every https URL to a local HTTP server that replies
 * with a chosen status, so both outcomes can be tested without a network.
 */
package com.telmenia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gaoge.ricehappy.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentToolsSettingTest {

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The type buttons show selection through a ColorDrawable background.
     */
    private static int colorOf(ActivityFeedback activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void rowsOpenServiceFeedbackAndPrivacy() {
        ActivityTools activity = Robolectric.setupActivity(ActivityTools.class);
        click(activity.findViewById(R.id.tools_tab_bg3));
        assertEquals("用户ID:022222", activity.<TextView>findViewById(R.id.tools_setting_userid).getText().toString());
        assertEquals("版本:1.0", activity.<TextView>findViewById(R.id.tools_setting_version).getText().toString());

        click(activity.findViewById(R.id.tools_setting_item1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Item 1 opens the service page through ACTION_VIEW, and item 3 does the same for the
        // privacy page.
        assertEquals(Intent.ACTION_VIEW + " http://localhost/service.html", intent.getAction() + " " + intent.getDataString());
        click(activity.findViewById(R.id.tools_setting_item2));
        // Item 2 stays in the app and opens ActivityFeedback.
        assertEquals(ActivityFeedback.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.tools_setting_item3));
        assertEquals("http://localhost/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The status the form's https request gets; the test answers it from this machine. */
    private static int status;
    /**
     * Shared by every answerWith call in the JVM, because the stream handler factory below can be
     * installed only once.
     */
    private static HttpServer server;

    private static void answerWith(int code) throws Exception {
        status = code;
        // Later calls only change the status, since the server and the handler already exist.
        if (server != null) {
            return;
        }
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // -1 sends no body, so the request sees only the status.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // Returning null for other protocols keeps their default handlers.
        // URL.setURLStreamHandlerFactory throws an Error if called twice in one JVM, which is why
        // this runs only while server is null.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // getFile keeps the path and query, so the request reaches the same path on the
                // local server over plain http.
                return new URL("http://127.0.0.1:" + server.getAddress().getPort() + url.getFile()).openConnection();
            }
        });
    }

    private static void submitAndWait(Button submit) throws Exception {
        submit.performClick();
        // The button stays disabled while the request runs.
        assertFalse(submit.isEnabled());
        // HttpRequest answers from its own thread through the main looper.
        for (int i = 0; i < 300 && !submit.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void submitWaitsForTheRequestThenClears() throws Exception {
        ActivityFeedback activity = Robolectric.setupActivity(ActivityFeedback.class);
        int selected = activity.getResources().getColor(R.color.color_type_selected);
        assertEquals(selected, colorOf(activity, R.id.setting_type_01));
        // Selecting type 3 deselects type 1, so only one type is selected at a time.
        click(activity.findViewById(R.id.setting_type_03));
        assertEquals(selected, colorOf(activity, R.id.setting_type_03));
        assertEquals(activity.getResources().getColor(R.color.color_type_normal), colorOf(activity, R.id.setting_type_01));

        EditText input = activity.findViewById(R.id.feedback_txt_input);
        EditText phone = activity.findViewById(R.id.feedback_txt_phone);
        Button submit = activity.findViewById(R.id.feedback_btn_summit);
        input.setText("好用");
        phone.setText("13800000000");
        // Status 500 makes the submit fail and keeps both fields.
        answerWith(500);
        submitAndWait(submit);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals("好用13800000000", input.getText().toString() + phone.getText());

        answerWith(200);
        submitAndWait(submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit clears both fields.
        assertEquals("", input.getText().toString() + phone.getText());

        click(activity.findViewById(R.id.feedback_btn_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spacesOnlyIsEmptyInput() {
        ActivityFeedback activity = Robolectric.setupActivity(ActivityFeedback.class);
        // Input made only of spaces counts as empty.
        activity.<EditText>findViewById(R.id.feedback_txt_input).setText("   ");
        click(activity.findViewById(R.id.feedback_btn_summit));
        assertEquals("内容输入为空", ShadowToast.getTextOfLatestToast());
        // The empty check stops the submit before the button is disabled.
        assertTrue(activity.findViewById(R.id.feedback_btn_summit).isEnabled());
    }
}
