package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionnaireTest {
    private HttpServer server;
    /**
     * Starts at 500 so the first submit fails; the test sets 200 before the second one.
     */
    private final AtomicInteger status = new AtomicInteger(500);
    private final AtomicInteger posts = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/q", exchange -> {
            posts.incrementAndGet();
            // The title is sent as Base64 with no line breaks; the client must decode it to "Tell
            // us".
            String title = Base64.encodeToString("Tell us".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            byte[] body = ("{\"error_code\":0,\"data\":{\"url\":\"http://127.0.0.1/survey\",\"title\":\"" + title + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The same body goes out whatever the status, so a failure rests on the status code
            // alone.
            exchange.sendResponseHeaders(status.get(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // the questionnaire URL comes from question_rc.prop (a copy in the files directory overrides the shipped one)
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "question_rc.prop"))) {
            w.write("url=http://127.0.0.1:" + server.getAddress().getPort() + "/q\n");
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private FeedbackClient.Response submit(Context context) throws Exception {
        FeedbackClient.Request request = new FeedbackClient.Request();
        request.clientId = "client-1";
        request.channel = "default";
        final AtomicReference<FeedbackClient.Response> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The callback runs off the test thread; the latch waits up to 10 s and the reference
        // carries the response back.
        FeedbackClient.submit(context, response -> {
            result.set(response);
            done.countDown();
        }, request);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void questionnaireIsDoneOnlyAfterASuccessfulAnswerAndShowsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a server error: not done, so a later start asks again
        FeedbackClient.Response failed = submit(app);
        assertTrue(failed.failed);
        // A failure leaves the flag false, so a later start asks again.
        assertFalse(DefaultPrefs.getBoolean(app, "show_questionnaire_before", false));

        status.set(200);
        FeedbackClient.Response ok = submit(app);
        assertTrue(ok.success);
        assertEquals("Tell us", ok.title);
        assertTrue(DefaultPrefs.getBoolean(app, "show_questionnaire_before", false));
        // One request for each submit: the failed one was not retried.
        assertEquals(2, posts.get());

        NotificationHelper.showNotification(app, android.R.drawable.ic_dialog_info, ok.title, ok.url);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertNotNull(shown.contentIntent);
        // The response title is used as the notification title.
        assertEquals("Tell us", shown.extras.getString(Notification.EXTRA_TITLE));

    }
}
