/*
 * Tests the home screen against prepared server answers. A normal load must fill the slider and
 * five lists with set row counts, show each section, send the expected type and category
 * parameters, swap the collapsing title with the app bar and move the slider one page. Bare-object
 * answers must still fill their own rows. A failing event URL must toast, reload and finally show
 * the offline error. A reload after an error must not add the events twice.
 */
package com.garvatro.tix_tm.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.garvatro.tix_tm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.ApiEndpoints;
import unnamed.RoboBase;
import unnamed.SliderAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends RoboBase {

    /**
     * One event with show_in "2" and a url ending in "-2001".
     */
    static final String EVENT = "{\"id\":7,\"category_id\":\"101\",\"show_in\":\"2\",\"event_name\":\"Solo Night\",\"url\":\"solo-night-2001\","
            + "\"event_image\":\"s.jpg\",\"event_city\":\"Austin\",\"event_state\":\"TX\",\"event_date\":\"2030-05-04\",\"event_time\":\"20:00\","
            + "\"post_time\":\"2030-04-01 10:00:00\",\"active\":\"1\"}";

    /**
     * Builds one performer record whose performer_id is 600 plus id, e.g. performer(1) gives "601"
     * with title and name "Team 1".
     */
    static String performer(int id) {
        return "{\"id\":" + id + ",\"performer_id\":\"" + (600 + id) + "\",\"parent_category_id\":\"1\",\"title\":\"Team " + id + "\",\"image\":\"t.jpg\","
                + "\"name\":\"Team " + id + "\",\"content\":\"c\",\"is_performer\":\"1\",\"featured_order\":\"1\",\"featured\":\"1\"}";
    }

    static int count(Activity activity, int id) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // -1 means no adapter yet, which a wait can tell apart from an empty list at 0.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Test
    public void homeFillsSliderRowsAndSectionsFromTheServer() throws Exception {
        final MainActivity main = launch(MainActivity.class);
        idleUntil(() -> count(main, R.id.rvweekend) == 5 && count(main, R.id.rvevents) == 5 && count(main, R.id.rvsports) == 3
                && count(main, R.id.rvconcert) == 2 && count(main, R.id.rvtheater) == 2);
        // The time the lists finished loading, used below to sleep until just past the slider's
        // advance.
        long loaded = System.currentTimeMillis();
        // Each request only has to have sent one of the allowed values; which one came last is not
        // fixed.
        assertTrue(Arrays.asList("1", "2").contains(sentTo("popular-events").get("type")));
        assertTrue(Arrays.asList("1", "2", "3").contains(sentTo("top-performers").get("category")));
        ViewPager slider = (ViewPager) main.findViewById(R.id.viewPager);
        assertTrue(slider.getAdapter() instanceof SliderAdapter);
        assertEquals(5, slider.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.indicator)).getChildCount());
        // Builds page 0 in a fresh ViewPager so its text can be read without relying on which
        // children the on-screen pager holds.
        View page = (View) slider.getAdapter().instantiateItem(new ViewPager(main), 0);
        assertEquals("1001", ((TextView) page.findViewById(R.id.tvpid)).getText().toString());
        for (int section : new int[]{R.id.lnweekend, R.id.lnevents, R.id.lnsport, R.id.lnconcert, R.id.lntheater}) {
            assertTrue(shown(main.findViewById(section)));
        }

        AppBarLayout bar = (AppBarLayout) main.findViewById(R.id.appbar);
        CollapsingToolbarLayout title = (CollapsingToolbarLayout) main.findViewById(R.id.ctolbar);
        bar.setExpanded(false, false);
        // The pause lets the app bar's offset handling run before the title is read: collapsed
        // must show the app name, expanded an empty title.
        idle(200);
        assertEquals(main.getString(R.string.app_name), title.getTitle().toString());
        bar.setExpanded(true, false);
        idle(200);
        assertEquals("", title.getTitle().toString());

        // Both event answers set the slider; it still advances one page 4 s after.
        Thread.sleep(Math.max(0, loaded + 4500 - System.currentTimeMillis()));
        idle(100);
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void singleObjectAnswersLandInTheirOwnRows() {
        // Both answers are single objects, not arrays.
        answer("top-performers", "{\"performer_data\":" + performer(1) + "}");
        answer("popular-events", "{\"event_data\":" + EVENT + "}");
        final MainActivity main = launch(MainActivity.class);
        // The expected counts say the one performer and the one event still produce rows in sports
        // and weekend, while concert, theater and events stay at 0 and their sections stay hidden.
        idleUntil(() -> count(main, R.id.rvsports) == 3 && count(main, R.id.rvweekend) == 2);
        assertTrue(shown(main.findViewById(R.id.lnsport)) && shown(main.findViewById(R.id.lnweekend)));
        assertEquals(0, count(main, R.id.rvconcert));
        assertEquals(0, count(main, R.id.rvtheater));
        assertEquals(0, count(main, R.id.rvevents));
        assertFalse(shown(main.findViewById(R.id.lnconcert)) || shown(main.findViewById(R.id.lnevents)));
    }

    @Test
    public void failedRequestToastsAndReloads() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set before setup so that the activity's first requests already go to the "-gone" URL and
        // the event requests fail.
        controller.get().eventUrl = ApiEndpoints.POPULAR_EVENTS_URL + "-gone";
        final MainActivity main = controller.setup().get();
        // Each failure reloads all five requests in place of what is left of the failed load.
        idleUntil(() -> {
            // Checked on every idle step: the request count must never pass five, so a reload must
            // not pile onto requests still pending.
            assertTrue(requests().size() <= 5);
            // Six toasts means several failures and reloads have gone by.
            return ShadowToast.shownToastCount() >= 6;
        });
        // Once offline, the next failure must show "No Connection Found", the earlier failures
        // must have toasted "Connection slow", and the error layout must show the no-connection
        // text.
        goOffline();
        idleUntil(() -> ShadowToast.showedToast("No Connection Found"));
        assertTrue(ShadowToast.showedToast("Connection slow"));
        assertTrue(shown(main.findViewById(R.id.rlerror)));
        assertEquals(main.getString(R.string.noconnection), ((TextView) main.findViewById(R.id.tvstatus)).getText().toString());
    }

    @Test
    public void aReloadListsEachEventOnce() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Keeps the first request's error listener so a failure can be fired by hand after the
        // load has finished.
        Response.ErrorListener fail = requests().get(0).getErrorListener();
        idleUntil(() -> count(main, R.id.rvweekend) == 5 && count(main, R.id.rvsports) == 3);
        main.findViewById(R.id.tvweekendviewmore).performClick();
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(main);
        // The number of weekend events that "view more" stored after the first load.
        int weekend = stored.getInt("Status_size", 0);
        // A timeout starts a reload; waiting for an empty queue lets every reloaded request
        // finish.
        fail.onErrorResponse(new TimeoutError());
        idleUntil(() -> requests().isEmpty());
        main.findViewById(R.id.tvweekendviewmore).performClick();
        // An equal count means the reload replaced the weekend events instead of appending a
        // second copy.
        assertEquals(weekend, stored.getInt("Status_size", 0));
        main.findViewById(R.id.tvsportviewmore).performClick();
        // The sports view-more must store 3, the sports row count from the load.
        assertEquals(3, stored.getInt("Status_size", 0));
    }
}
