/*
 * Base class for Robolectric tests. It starts a MockWebServer on port 8765 before each test and
 * shuts it down afterwards. The dispatcher records the latest request for each path and replies
 * from the answers map, or with 404 when no reply is set, so a test presets replies with answer
 * and reads posted form fields back with field. The helpers drive the main looper: idle runs
 * posted work, click moves the clock forward before tapping, and waitUntil polls in real time
 * while idling, because OkHttp replies arrive on other threads and reach the app only through that
 * looper.
 */
package com.tg.zhongfenxiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against a loopback server on Apis.BASE_URL's port, answering by path. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    protected final Map<String, RecordedRequest> requests = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path without its leading slash and without the query, so /captcha?key=…
                // becomes captcha, matching the endings of the Apis URLs.
                String path = request.getRequestUrl().encodedPath().substring(1);
                // Only the latest request for each path is kept, which is why imageKey sees the
                // newest captcha fetch.
                requests.put(path, request);
                return answers.getOrDefault(path, new MockResponse().setResponseCode(404));
            }
        });
        server.start(8765);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void answer(String path, int status, String message, String data) {
        // The JSON is assembled as text. data is inserted raw, so it must itself be valid JSON,
        // and message must contain no characters that need escaping.
        answers.put(path, new MockResponse().setBody(
                "{\"statusCode\":" + status + ",\"message\":\"" + message + "\",\"data\":" + data + "}"));
    }

    protected String field(String path, String name) {
        return HttpUrl.get("http://form/?" + requests.get(path).getBody().clone().readUtf8()).queryParameter(name);
    }

    protected String imageKey() {
        return requests.get("captcha").getRequestUrl().queryParameter("key");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher, leaving its permission request unanswered. */
    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Discards the intent that the permission request started during setup.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a second after the last tap: NoDoubleClickUtils drops taps within 500 ms. */
    protected static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 s of real time, sleeping 10 ms between polls.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; LockSupport.parkNanos(10000000)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
