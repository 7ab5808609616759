/*
 * Checks that both an event row and a slider page on the home screen start EventTicketActivity
 * with the event's id and name. The ticket page must title itself with the event name and load the
 * ticket URL with that id as its query. A second case answers the events request with urls that
 * end in no number and expects a toast and no new screen.
 */
package com.garvatro.tix_tm.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvatro.tix_tm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.ApiEndpoints;
import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventTicketActivityTest extends RoboBase {

    /**
     * Gives -1 while no adapter is attached, so a wait for zero rows is not met before the list is
     * set up at all.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private MainActivity home(int weekendRows, int eventRows) {
        MainActivity main = launch(MainActivity.class);
        final RecyclerView weekend = main.findViewById(R.id.rvweekend);
        final RecyclerView events = main.findViewById(R.id.rvevents);
        // Waits for exact row counts and for at least one laid-out event child, because the clicks
        // below go through getChildAt(0), which is null before layout.
        idleUntil(() -> rows(weekend) == weekendRows && rows(events) == eventRows && events.getChildCount() > 0);
        return main;
    }

    @Test
    public void eventRowAndSliderOpenTheTicketPage() {
        MainActivity main = home(5, 5);
        RecyclerView events = main.findViewById(R.id.rvevents);
        events.getChildAt(0).findViewById(R.id.rlimg).performClick();
        Intent intent = started(main);
        assertEquals(EventTicketActivity.class.getName(), intent.getComponent().getClassName());
        // 1001 is the id expected for the first event row; 0 would mean the extra was missing.
        assertEquals(1001, intent.getIntExtra("event_id", 0));
        EventTicketActivity activity = launch(EventTicketActivity.class, intent);
        assertEquals("Harbor Hawks vs Ridge Rams", activity.getSupportActionBar().getTitle().toString());
        WebView web = activity.findViewById(R.id.webview);
        // The web view must end up on the ticket URL with "?event_id=" and the same id appended.
        assertEquals(ApiEndpoints.TICKET_URL + "?event_id=1001", shadowOf(web).getLastLoadedUrl());

        ViewPager pager = main.findViewById(R.id.viewPager);
        View page = pager.getChildAt(0);
        page.findViewById(R.id.img).performClick();
        intent = started(main);
        assertEquals(EventTicketActivity.class.getName(), intent.getComponent().getClassName());
        int id = intent.getIntExtra("event_id", 0);
        // The test does not fix which page is first, so it accepts any of the five slider ids and
        // then checks them against that page's own id and title texts.
        assertTrue(Arrays.asList(1001, 1003, 1007, 1009, 1010).contains(id));
        assertEquals(((TextView) page.findViewById(R.id.tvpid)).getText().toString(), String.valueOf(id));
        assertEquals(((TextView) page.findViewById(R.id.tvtitle)).getText().toString(), intent.getStringExtra("name"));
    }

    @Test
    public void eventUrlWithoutNumberToastsEventNotFound() {
        // Its url "some-show" ends in a word, not a number, and Event's url rule takes the id from
        // the last dash-separated piece.
        String event = "{\"id\":1,\"category_id\":\"101\",\"show_in\":\"1\",\"event_name\":\"Show\",\"url\":\"some-show\","
                + "\"event_image\":\"a.jpg\",\"event_city\":\"Portland\",\"event_state\":\"OR\",\"event_date\":\"2030-01-02\","
                + "\"event_time\":\"19:00\",\"post_time\":\"\",\"active\":\"1\"}";
        // The same entry is listed twice, so the answer holds two events, both with show_in "1".
        answer("popular-events", "{\"event_data\":[" + event + "," + event + "]}");
        // The expected counts put no rows in the weekend list and four in the events list.
        MainActivity main = home(0, 4);
        ((RecyclerView) main.findViewById(R.id.rvevents)).getChildAt(0).findViewById(R.id.rlimg).performClick();
        // A url with no numeric id must give this toast, and the next line checks that no screen
        // was started.
        assertEquals("Event not found", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
    }
}
