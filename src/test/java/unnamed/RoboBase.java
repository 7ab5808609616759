package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.garvatro.tix_tm.util.AnalyticsApplication;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubs.api.TicketApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup for the app's Robolectric tests. The app's API base points at a small router on
 * 127.0.0.1 that passes each request on to the stand-in ticket API server (stubs/server), unless a
 * test has set its own answer for that endpoint or holds the answers; the router keeps the form
 * parameters of the last request to each endpoint. Statics the app keeps for the process are
 * cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class RoboBase {

    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> sent = new ConcurrentHashMap<>();
    private static volatile CountDownLatch held = new CountDownLatch(0);

    static {
        try {
            int api = TicketApiServer.start(0);
            HttpServer router = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            router.createContext("/api/", exchange -> {
                String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
                byte[] body = exchange.getRequestBody().readAllBytes();
                String query = exchange.getRequestURI().getRawQuery();
                sent.put(endpoint, form(new String(body, StandardCharsets.UTF_8) + "&" + query));
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                String answer = answers.get(endpoint);
                byte[] out;
                int code = 200;
                if (answer != null) {
                    out = answer.getBytes(StandardCharsets.UTF_8);
                } else {
                    URL url = new URL("http://127.0.0.1:" + api + exchange.getRequestURI());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod(exchange.getRequestMethod());
                    if (body.length > 0) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.getOutputStream().write(body);
                    }
                    code = connection.getResponseCode();
                    try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        out = in.readAllBytes();
                    }
                }
                exchange.sendResponseHeaders(code, out.length);
                try (OutputStream stream = exchange.getResponseBody()) {
                    stream.write(out);
                }
            });
            router.start();
            System.setProperty("api.baseUrl", "http://127.0.0.1:" + router.getAddress().getPort() + "/api/");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static Map<String, String> form(String text) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    protected Context context;

    @Before
    public void setUpFrames() {
        // Frames come every 16 ms of the looper's clock, as on a device: the home screen's app bar
        // asks for a new layout on every offset change, which would never let an idle end.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // A phone's screen is used by touch: only focusable-in-touch-mode views take focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void clearProcessState() throws Exception {
        held.countDown();
        answers.clear();
        sent.clear();
        clearStatic(AnalyticsTrackerHolder.class, "instance");
        // The queue outlives the test's activities: what is still in it must not answer the next test.
        Field holder = RequestQueueHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        if (holder.get(null) != null) {
            RequestQueue requests = queue();
            requests.cancelAll(request -> true);
            requests.stop();
        }
        clearStatic(RequestQueueHolder.class, "instance");
        clearStatic(AnalyticsApplication.class, "instance");
    }

    private static RequestQueue queue() {
        try {
            Field queue = RequestQueueHolder.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            return (RequestQueue) queue.get(RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's requests that are on their way and not cancelled. */
    protected static List<Request<?>> requests() {
        List<Request<?>> live = new ArrayList<>();
        queue().cancelAll(request -> !request.isCanceled() && !live.add(request));
        return live;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Makes the API endpoint (e.g. "top-performers") answer this body for the rest of the test. */
    protected static void answer(String endpoint, String body) {
        answers.put(endpoint, body);
    }

    /** Holds every answer of the API until the test ends: the requests stay out. */
    protected static void holdAnswers() {
        held = new CountDownLatch(1);
    }

    /**
     * The form parameters of the last request to the endpoint since a screen was launched (empty if
     * none came). A request of an earlier test that is still on its way can land here too.
     */
    protected static Map<String, String> sentTo(String endpoint) {
        return sent.getOrDefault(endpoint, new HashMap<>());
    }

    /** Starts the activity as Android would (create, start, resume, visible) and lets it settle. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        sent.clear();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(context, type));
    }

    /** Runs the main looper for ms of its clock: the posts due by then, and one frame. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs ms of the main looper's clock frame by frame: an idle call runs at most one frame. */
    protected static void frames(long ms) {
        for (long t = 0; t < ms; t += 16) {
            idle(16);
        }
    }

    /** Runs the main looper until the condition holds, for the server's answers to arrive. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle(100);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Neither Wi-Fi nor mobile data is connected. */
    protected void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Mobile data is connected again, as it is by default. */
    protected void goOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The activity the given one started last (and takes it off the list), or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
