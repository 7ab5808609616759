/*
 * Follows a performer from the first concert card on the home screen into PerformarEventActivity,
 * and from an event row there into the ticket screen. It also checks a performer with a single
 * event. The card click stores the performer id in "MyFile", the performer screen then loads that
 * performer's events, and the row click passes the event id and name on as intent extras.
 */
package com.garvatro.tix_tm.activity;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvatro.tix_tm.R;

import org.junit.Test;

import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;

public class PerformarEventActivityTest extends RoboBase {

    /**
     * Waits until the list has laid out at least one row; the answer arrives after launch, so rows
     * do not exist before that.
     */
    private static RecyclerView loaded(final PerformarEventActivity activity) {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void performerCardOpensItsEventsAndRowOpensTickets() {
        MainActivity main = launch(MainActivity.class);
        final RecyclerView concerts = main.findViewById(R.id.rvconcert);
        final RecyclerView sports = main.findViewById(R.id.rvsports);
        final RecyclerView theater = main.findViewById(R.id.rvtheater);
        // All three home lists must have rows before the click, and the click uses the first
        // concert card.
        idleUntil(() -> concerts.getChildCount() > 0 && sports.getChildCount() > 0 && theater.getChildCount() > 0);
        concerts.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent intent = started(main);
        assertEquals(PerformarEventActivity.class.getName(), intent.getComponent().getClassName());
        // The click stores the performer id in "MyFile", the store the performer screen reads on
        // launch; the other test here launches it with only those preferences set.
        assertEquals(504, context.getSharedPreferences("MyFile", 0).getInt("performer_id", 0));

        PerformarEventActivity activity = launch(PerformarEventActivity.class, intent);
        RecyclerView list = loaded(activity);
        // The request body carries the id as the string "504".
        idleUntil(() -> "504".equals(sentTo("performer").get("performer_id")));
        assertEquals("The Static Owls", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The row label is the event name followed by " at " and the venue; the name extra checked
        // below is the bare name.
        assertEquals("The Static Owls Live at Riverside Arena",
                ((TextView) list.getChildAt(0).findViewById(R.id.txtperformarname)).getText().toString());

        // Clicking the row's lnmain starts the ticket screen with an int "event_id" and a "name"
        // extra.
        list.getChildAt(0).findViewById(R.id.lnmain).performClick();
        Intent tickets = started(activity);
        assertEquals(EventTicketActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals(1002, tickets.getIntExtra("event_id", 0));
        assertEquals("The Static Owls Live", tickets.getStringExtra("name"));
    }

    @Test
    public void singleEventPerformerIsListed() {
        // Only the preferences are set; performer 501's answer holds exactly one event.
        context.getSharedPreferences("MyFile", 0).edit().putInt("performer_id", 501).putString("name", "Harbor Hawks").commit();
        RecyclerView list = loaded(launch(PerformarEventActivity.class));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Harbor Hawks vs Ridge Rams at Harbor Field",
                ((TextView) list.getChildAt(0).findViewById(R.id.txtperformarname)).getText().toString());
    }
}
