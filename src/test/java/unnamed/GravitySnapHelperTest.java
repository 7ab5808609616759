package unnamed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GravitySnapHelperTest extends RoboBase {

    /** An adapter of items 100 px square. */
    static RecyclerView.Adapter<RecyclerView.ViewHolder> items(final int count) {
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

    /** A 720 px (360 dp) row, padding 20 left and 40 right, of 100 px items, scrolled by scroll px. */
    private static LinearLayoutManager row(int items, boolean clipToPadding, boolean reverse, int scroll) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setPadding(20, 0, 40, 0);
        recyclerView.setClipToPadding(clipToPadding);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, reverse);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(items(items));
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(720, 100));
        idle(50);
        recyclerView.scrollBy(scroll, 0);
        idle(50);
        return layoutManager;
    }

    /** "snap position [dx, dy] target-of-forward-fling target-of-backward-fling" */
    private String snap(SnapGravity gravity, LinearLayoutManager layoutManager) {
        GravitySnapHelper helper = new GravitySnapHelper(gravity, LinearLayoutManager.HORIZONTAL, new LinearSmoothScroller(context));
        View view = helper.findSnapView(layoutManager);
        return layoutManager.getPosition(view) + " " + Arrays.toString(helper.calculateDistanceToFinalSnap(layoutManager, view))
                + " " + helper.findTargetSnapPosition(layoutManager, 1000, 0) + " " + helper.findTargetSnapPosition(layoutManager, -1000, 0);
    }

    @Test
    public void homeRowsSnapThroughAGravitySnapHelper() {
        MainActivity activity = launch(MainActivity.class);
        RecyclerView row = activity.findViewById(R.id.rvweekend);
        idleUntil(() -> row.getOnFlingListener() instanceof GravitySnapHelper);
        RecyclerView.OnFlingListener first = row.getOnFlingListener();

        row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        assertTrue(row.getOnFlingListener() instanceof GravitySnapHelper);
        assertNotSame(first, row.getOnFlingListener());
        row.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        assertNull(row.getOnFlingListener());
    }

    @Test
    public void startSnapsTheChildStartToThePaddingStart() {
        assertEquals("1 [-30, 0] 2 1", snap(SnapGravity.START, row(20, true, false, 130)));
        assertEquals("2 [40, 0] 2 1", snap(SnapGravity.START, row(20, true, false, 160)));
        assertEquals("1 [0, 0] 2 1", snap(SnapGravity.START, row(20, true, false, 100)));
        assertEquals("0 [20, 0] 0 0", snap(SnapGravity.START, row(20, false, false, 0)));
        assertEquals("6 [-40, 0] 5 6", snap(SnapGravity.START, row(20, true, true, 0)));

        GravitySnapHelper helper = new GravitySnapHelper(SnapGravity.START, LinearLayoutManager.HORIZONTAL, new LinearSmoothScroller(context));
        LinearLayoutManager empty = row(0, true, false, 0);
        assertNull(helper.findSnapView(empty));
        assertEquals(RecyclerView.NO_POSITION, helper.findTargetSnapPosition(empty, 1000, 0));
    }

    @Test
    public void centerSnapsTheChildCentreToTheMiddle() {
        assertEquals("3 [20, 0] 3 2", snap(SnapGravity.CENTER, row(20, true, false, 0)));
        assertEquals("3 [0, 0] 4 3", snap(SnapGravity.CENTER, row(20, true, false, 20)));
        assertEquals("3 [10, 0] 3 2", snap(SnapGravity.CENTER, row(20, false, false, 0)));
    }

    @Test
    public void endSnapsTheChildEndToThePaddingEnd() {
        assertEquals("6 [40, 0] 6 5", snap(SnapGravity.END, row(20, true, false, 0)));
        assertEquals("6 [0, 0] 7 6", snap(SnapGravity.END, row(20, true, false, 40)));
    }
}
