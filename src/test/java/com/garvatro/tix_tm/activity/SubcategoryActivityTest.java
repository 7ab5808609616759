/*
 * Tests SubcategoryActivity, which reads a category id, title and image from "MyCategory" and
 * lists that category's events from "performerbycat". open stores those preferences, launches the
 * screen and waits for its first row; text reads one TextView of a row. The tests cover the normal
 * list with refresh and the up button, a date that does not parse, and a category with a single
 * event.
 */
package com.garvatro.tix_tm.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvatro.tix_tm.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubcategoryActivityTest extends RoboBase {

    private SubcategoryActivity open(String id, String title) {
        context.getSharedPreferences("MyCategory", 0).edit().putString("category_id", id)
                .putString("title", title).putString("image", "x.jpg").commit();
        final SubcategoryActivity activity = launch(SubcategoryActivity.class);
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEventsOfStoredCategoryAndRefreshReloads() throws Exception {
        SubcategoryActivity activity = open("101", "Football");
        // The stored id is sent as "child_category_id".
        idleUntil(() -> "101".equals(sentTo("performerbycat").get("child_category_id")));
        assertEquals("Football", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Harbor Hawks vs Ridge Rams at Harbor Field", text(row, R.id.txtperformarname));
        // The first served event is dated today, so its label equals today in "MMM dd" form.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM dd")), text(row, R.id.txteventdate));
        assertEquals("19:00 | Portland | OR", text(row, R.id.txteventdetail));

        // The answer is replaced before the refresh, so the reload cannot be parsed.
        answer("performerbycat", "garbage");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sw_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh empties the list within 1000 ms; the error panel appears only once the bad
        // answer has been read, so the test waits for it.
        idle(1000);
        assertEquals(0, list.getAdapter().getItemCount());
        idleUntil(() -> shown(activity.findViewById(R.id.rlerror)));
        assertEquals(activity.getString(R.string.nodata), ((TextView) activity.findViewById(R.id.tvstatus)).getText().toString());

        // The up button finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDateThatDoesNotParseIsShownAsSent() {
        answer("performerbycat", "{\"status\":\"1\",\"message\":\"ok\",\"events\":[{\"ID\":1,\"ChildCategoryID\":\"101\","
                + "\"City\":\"Austin\",\"Clicks\":\"1\",\"Date\":\"05/04/2030T19:00:00\",\"DisplayDate\":\"\","
                + "\"GrandchildCategoryID\":\"0\",\"IsWomensEvent\":\"false\",\"MapURL\":\"\",\"InteractiveMapURL\":\"\","
                + "\"Name\":\"Derby\",\"ParentCategoryID\":\"1\",\"StateProvince\":\"TX\",\"StateProvinceID\":\"1\","
                + "\"Venue\":\"Field\",\"VenueConfigurationID\":\"1\",\"VenueID\":\"1\",\"CountryID\":\"217\"}]}");
        View row = ((RecyclerView) open("101", "Football").findViewById(R.id.recycler_view)).getChildAt(0);
        // A date that does not match the expected form is shown as the text before "T", the
        // weekday stays empty and the time after "T" still fills the detail line.
        assertEquals("05/04/2030", text(row, R.id.txteventdate));
        assertEquals("", text(row, R.id.txteventday));
        assertEquals("19:00 | Austin | TX", text(row, R.id.txteventdetail));
    }

    @Test
    public void singleEventCategoryIsListed() {
        // Category 202 is served a single event, and it is still listed as one row.
        SubcategoryActivity activity = open("202", "Jazz");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("20:30 | Denver | CO", text(list.getChildAt(0), R.id.txteventdetail));
    }
}
