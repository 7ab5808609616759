/*
 * The start: plays the host's part for the app on this machine. It starts the stand-in ticket API
 * server (stubs/server) on 127.0.0.1, points the app at it (system property api.baseUrl), and launches
 * the app under Robolectric the way Android does: the manifest's Application, then the activity of its
 * MAIN/LAUNCHER intent, following the activities the app starts. It idles until the screen shows what
 * the server sent, prints the screen's visible texts top to bottom and writes a PNG of it under target/.
 * Not part of the test run (surefire's default includes leave it out): mvn -B -q test -Dtest=AppStart
 * Optional: -Dstart.taps=id1,id2 taps those views on the first launch, as a user would;
 * -Dstart.launches=N launches the app N times in the same install.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.api.TicketApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Frames come every 16 ms of the looper's clock, as on a device, not at once.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // A phone's screen is used by touch: only focusable-in-touch-mode views take focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        int port = TicketApiServer.start(0);
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + port + "/api/");
        String[] taps = System.getProperty("start.taps", "").split(",");
        int launches = Integer.getInteger("start.launches", 1);
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (int launch = 1; launch <= launches; launch++) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = follow(run(intent));
            if (launch == 1) {
                for (String tap : taps) {
                    if (tap.isEmpty()) continue;
                    activity.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
                    activity = follow(activity);
                }
            }
            show(activity, "target/start-" + launch + ".png");
        }
        TicketApiServer.stop();
    }

    private static Activity run(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activities the app asks for, as Android would, and returns the one in front. */
    private static Activity follow(Activity activity) throws Exception {
        idle(activity);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = run(next);
            idle(activity);
        }
        return activity;
    }

    /** Runs the main looper until the screen's texts stop changing (the server's answers are in). */
    private static void idle(Activity activity) throws InterruptedException {
        String last = "";
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            String now = String.valueOf(texts(activity.getWindow().getDecorView()));
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500) {
                return;
            }
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        idle(activity);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(root)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png + ")");
    }

    /** The visible texts of a view tree, top to bottom, then left to right. */
    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        views.sort((a, b) -> {
            int[] pa = new int[2], pb = new int[2];
            a.getLocationOnScreen(pa);
            b.getLocationOnScreen(pb);
            return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
        });
        List<String> out = new ArrayList<>();
        for (View view : views) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                out.add(shown.toString().trim().replace('\n', ' '));
            }
        }
        return out;
    }

    private static void collect(View view, List<View> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
