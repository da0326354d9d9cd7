package com.tg.zhongfenxiang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Runs the app under Robolectric against a loopback server on Apis.BASE_URL's port that answers by path. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    /** Path (without the leading slash) to the MockResponse it answers with. */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /** Path to the body and token of the last request to it. */
    protected final Map<String, RecordedRequest> requests = new ConcurrentHashMap<>();
    protected final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath().substring(1);
                bodies.put(path, request.getBody().readUtf8());
                requests.put(path, request);
                return answers.getOrDefault(path, new MockResponse().setResponseCode(404));
            }
        });
        server.start(8765);
        // NoDoubleClickUtils lets no click through within 500 ms of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void answer(String path, int status, String message, String data) {
        answers.put(path, new MockResponse().setBody(
                "{\"statusCode\":" + status + ",\"message\":\"" + message + "\",\"data\":" + data + "}"));
    }

    /** The form fields of the last request to path. */
    protected Map<String, String> form(String path) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : bodies.get(path).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
