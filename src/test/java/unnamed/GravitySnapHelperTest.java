/*
 * Checks which child GravitySnapHelper picks to snap, how far it snaps it, and where flings go,
 * for each gravity on a horizontal row laid out at fixed pixel sizes. It then drags the home
 * screen's events row and checks that the row comes to rest aligned. row builds the layout, snap
 * asks a fresh helper about it, and drag feeds touch events straight to a row.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class GravitySnapHelperTest extends RoboBase {

    /** An adapter of items 100 px square. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> items(final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return count;
            }
        };
    }

    /** A 720 px (360 dp) row, padding 20 left and 40 right, of twenty 100 px items, scrolled by scroll px. */
    private static LinearLayoutManager row(int scroll) {
        // A bare Activity holds only this row, so nothing else on screen shapes its layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setPadding(20, 0, 40, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(items(20));
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(720, 100));
        // The first idle lays the row out so scrollBy has children to move, and the second lays it
        // out again at the new offset. Child i then starts at 20 + 100 i - scroll.
        idle(50);
        recyclerView.scrollBy(scroll, 0);
        idle(50);
        return layoutManager;
    }

    /** "snap position [dx, dy] target-of-forward-fling target-of-backward-fling" */
    private String snap(SnapGravity gravity, LinearLayoutManager layoutManager) {
        // The helper is never attached to a RecyclerView: its methods are called directly with the
        // layout manager.
        GravitySnapHelper helper = new GravitySnapHelper(gravity, LinearLayoutManager.HORIZONTAL, new LinearSmoothScroller(context));
        View view = helper.findSnapView(layoutManager);
        // Velocities of 1000 and -1000 px/s along x stand for a forward fling and a backward
        // fling.
        return layoutManager.getPosition(view) + " " + Arrays.toString(helper.calculateDistanceToFinalSnap(layoutManager, view))
                + " " + helper.findTargetSnapPosition(layoutManager, 1000, 0) + " " + helper.findTargetSnapPosition(layoutManager, -1000, 0);
    }

    /**
     * A finger drags the row left by dx px in ms milliseconds (ten moves) and lets go. The events go to
     * the row itself: under Robolectric the home screen's smooth scroll at start may never end, and its
     * NestedScrollView takes a touch that comes through the window while it scrolls.
     */
    private static void drag(RecyclerView row, int dx, long ms) {
        // Starting three quarters of the way across leaves room for a long leftward drag. On a 720
        // px row the finger starts at 540, and a 400 px drag ends at 140.
        float x = row.getWidth() * 0.75f;
        float y = row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // The pause between moves sets the fling speed. 150 px over 200 ms is slow, and 400 px
            // over 60 ms (6 ms steps after integer division) is fast.
            idle(ms / 10);
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - dx * step / 10f, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - dx, y, 0));
    }

    @Test
    public void homeRowSettlesWithACardAtItsStartAfterADrag() {
        MainActivity activity = launch(MainActivity.class);
        final RecyclerView row = activity.findViewById(R.id.rvevents);
        // Waits for the server's events to fill the row before touching it.
        idleUntil(() -> row.getChildCount() > 1);
        for (int[] fling : new int[][]{{150, 200}, {400, 60}}) {
            drag(row, fling[0], fling[1]);
            // frames runs the fling and the snap one frame at a time, 63 frames of 16 ms.
            frames(1000);
            assertEquals(RecyclerView.SCROLL_STATE_IDLE, row.getScrollState());
            LinearLayoutManager layoutManager = (LinearLayoutManager) row.getLayoutManager();
            View first = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
            // The decorated left includes item decorations, so the card's outer edge must meet the
            // padding.
            assertEquals(row.getPaddingLeft(), layoutManager.getDecoratedLeft(first));
        }
    }

    @Test
    public void startSnapsTheChildStartToThePaddingStart() {
        // At scroll 130, child 1 starts at 20 + 100 - 130 = -10, which is 30 px before the padding
        // start at 20. Child 2 at 90 is 70 px past it, so child 1 wins and snaps by -30. At 160,
        // child 2 at 60 wins (40 against -60). At 100, child 1 already sits on 20. The fling
        // targets stay 2 and 1 in all three cases, whichever child snaps.
        assertEquals("1 [-30, 0] 2 1", snap(SnapGravity.START, row(130)));
        assertEquals("2 [40, 0] 2 1", snap(SnapGravity.START, row(160)));
        assertEquals("1 [0, 0] 2 1", snap(SnapGravity.START, row(100)));
    }

    @Test
    public void centerSnapsTheChildCentreToTheMiddle() {
        // The middle is that of the padded span, (20 + 680) / 2 = 350. At scroll 0, child 3 spans
        // 320 to 420 with its centre at 370, so it needs 20. At scroll 20 its centre sits on 350,
        // and both fling targets move up by one.
        assertEquals("3 [20, 0] 3 2", snap(SnapGravity.CENTER, row(0)));
        assertEquals("3 [0, 0] 4 3", snap(SnapGravity.CENTER, row(20)));
    }

    @Test
    public void endSnapsTheChildEndToThePaddingEnd() {
        // The padding end is at 720 - 40 = 680. At scroll 0, child 6 spans 620 to 720 and ends 40
        // past it, while child 5 ends 60 short. At scroll 40, child 6 ends on 680.
        assertEquals("6 [40, 0] 6 5", snap(SnapGravity.END, row(0)));
        assertEquals("6 [0, 0] 7 6", snap(SnapGravity.END, row(40)));
    }
}
