package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.garvatro.tix_tm.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class GridSpacingItemDecorationTest extends RoboBase {

    /** The offsets of six items in three columns with spacing 30, in adapter order. */
    private static String offsets(boolean includeEdge) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(GravitySnapHelperTest.items(6));
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(720, 600));
        idle(50);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).get();
        RecyclerView.ItemDecoration decoration = search.new GridSpacingItemDecoration(3, 30, includeEdge);
        StringBuilder out = new StringBuilder();
        for (int position = 0; position < 6; position++) {
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, layoutManager.findViewByPosition(position), recyclerView, null);
            out.append(rect.toShortString());
        }
        return out.toString();
    }

    @Test
    public void columnsShareTheSpacingAndEdgesGetItOnlyWithIncludeEdge() {
        assertEquals("[30,30][10,30][20,30][20,30][10,30][30,30][30,0][10,30][20,0][20,30][10,0][30,30]", offsets(true));
        assertEquals("[0,0][20,0][10,0][10,0][20,0][0,0][0,30][20,0][10,30][10,0][20,30][0,0]", offsets(false));
    }
}
