/*
 * Checks the two "view more" screens opened from the home screen: ViewmoreActivity, which lists
 * every stored sports performer, and ViewmorepopularActivity, which lists the weekend events. The
 * sports test serves seven performers for each category request and waits until 21 are stored in
 * default preferences. It then opens the view-more screen with the intent the home link starts and
 * checks its adapter, row width, title, up button and column count in portrait and landscape.
 */
package com.garvatro.tix_tm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvatro.tix_tm.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.PerformerAdapter;
import unnamed.EventAdapter;
import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewmoreTest extends RoboBase {

    static Intent clickOpens(Activity activity, int view) {
        // drops earlier starts: the home screen's search box can take focus and open Search on its own
        while (started(activity) != null) {
        }
        // After the queue has been emptied, the intent returned next is the one this click
        // started.
        activity.findViewById(view).performClick();
        return started(activity);
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void sportsViewMoreListsAllPerformersInOneOrTwoColumns() {
        StringBuilder seven = new StringBuilder();
        // Builds seven performer objects, separated by commas, using MainActivityTest's helper.
        for (int i = 1; i <= 7; i++) {
            seven.append(i > 1 ? "," : "").append(MainActivityTest.performer(i));
        }
        answer("top-performers", "{\"performer_data\":[" + seven + "]}");
        final MainActivity main = launch(MainActivity.class);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final View viewMore = main.findViewById(R.id.tvsportviewmore);
        // each of the three category requests is answered with the same 7
        idleUntil(() -> viewMore.performClick() && prefs.getInt("Status_size", 0) == 21);
        // The home row shows only 5 of the performers, while all of them are stored.
        assertEquals(5, MainActivityTest.count(main, R.id.rvsports));
        assertTrue(shown(main.findViewById(R.id.lnsport)));
        // "Status_6" is the seventh stored entry, with its fields joined by commas.
        assertTrue(prefs.getString("Status_6", "").startsWith("7,607,1,Team 7,"));
        Intent intent = clickOpens(main, R.id.tvsportviewmore);
        assertEquals(ViewmoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sports", intent.getStringExtra("title"));

        ViewmoreActivity more = launch(ViewmoreActivity.class, intent);
        RecyclerView rv = list(more);
        assertTrue(rv.getAdapter() instanceof PerformerAdapter);
        // The view-more list shows all 21 stored performers, not just the 5 on the home screen.
        assertEquals(21, rv.getAdapter().getItemCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rv.getChildAt(0).getLayoutParams().width);
        assertEquals("Sports", more.getSupportActionBar().getTitle());
        // In portrait the grid has one column.
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        shadowOf(more).clickMenuItem(android.R.id.home);
        assertTrue(more.isFinishing());

        // The "+land" qualifier switches to landscape, so a newly launched screen gets two
        // columns.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(2, ((GridLayoutManager) list(launch(ViewmoreActivity.class, intent)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void weekendViewMoreListsItsEvents() {
        final MainActivity main = launch(MainActivity.class);
        idleUntil(() -> MainActivityTest.count(main, R.id.rvweekend) == 5);
        Intent intent = clickOpens(main, R.id.tvweekendviewmore);
        assertEquals(ViewmorepopularActivity.class.getName(), intent.getComponent().getClassName());
        ViewmorepopularActivity more = launch(ViewmorepopularActivity.class, intent);
        RecyclerView rv = list(more);
        assertTrue(rv.getAdapter() instanceof EventAdapter);
        // The weekend screen lists the same 5 events that the home row shows.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rv.getChildAt(0).getLayoutParams().width);
        assertEquals("Popular This Weekend", more.getSupportActionBar().getTitle());
    }
}
