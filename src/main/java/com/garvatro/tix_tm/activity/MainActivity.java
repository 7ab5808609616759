/*
 * Builds a home screen that lists events and performers in horizontal rows under a banner slider,
 * filled from POST requests to an event endpoint and a performer endpoint. onCreate binds the
 * views, creates the shared lists and listeners, and then calls loadContent. loadContent checks
 * connectivity, cancels requests still tagged with this activity, clears the event, banner and
 * title lists, and sends two event requests and three performer requests. Each response appends to
 * the shared lists and rebuilds its rows; event responses also rebuild the slider and restart the
 * timer that moves it. A response that cannot be read as an array is requested again and read as
 * one object, and a network error starts the whole load over.
 */
package com.garvatro.tix_tm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import io.quamedor.fabloading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventAdapter;
import unnamed.PerformerAdapter;
import unnamed.SliderAdapter;
import unnamed.ApiEndpoints;
import unnamed.Event;
import unnamed.Performer;
import unnamed.Banner;
import unnamed.BottomNavigationHelper;
import unnamed.RequestQueueHolder;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the activity itself. It is the Context for adapters, intents and preferences, and it
     * is also the tag that loadContent uses to cancel this screen's pending requests.
     */
    private Context activityContext = this;
    /**
     * Both endpoints take POST form parameters: the performer endpoint a "category" value, the
     * event endpoint a "type" value.
     */
    String performerUrl = ApiEndpoints.TOP_PERFORMERS_URL;
    String eventUrl = ApiEndpoints.POPULAR_EVENTS_URL;
    /**
     * The first Back press sets this, and a delayed runnable resets it 2 seconds later. Only a
     * second press while it is true leaves the screen.
     */
    boolean exitPending = false;
    /**
     * True while the app bar is within 200 pixels of fully open, as the offset listener in
     * onCreate decides.
     */
    boolean toolbarExpanded = true;
    /**
     * Rebuilt on each view-more click, so it only ever holds the last intent started.
     */
    Intent viewMoreIntent;

    // Views
    ViewPager viewPager;
    CircleIndicator indicator;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    EditText searchEdit;
    TextView statusText;
    TextView concertTitle;
    TextView otherTitle;
    TextView sportTitle;
    TextView theaterTitle;
    TextView weekendTitle;
    TextView eventsTitle;
    TextView concertViewMore;
    TextView otherViewMore;
    TextView sportViewMore;
    TextView theaterViewMore;
    TextView weekendViewMore;
    TextView eventsViewMore;
    ImageView errorImage;
    /**
     * Container shown with the loader while requests are pending; it starts hidden in onCreate.
     */
    LinearLayout loadingLayout;
    LinearLayout concertLayout;
    LinearLayout sportsLayout;
    LinearLayout theaterLayout;
    LinearLayout otherLayout;
    LinearLayout weekendLayout;
    LinearLayout eventsLayout;
    RelativeLayout errorLayout;
    RelativeLayout searchLayout;
    RelativeLayout mainLayout;
    NestedScrollView nestedScrollView;

    /**
     * Animated loader with four colored frames added in setupLoadingView; each load call makes it
     * visible again.
     */
    private LoadingView loadingView;
    /**
     * Per-category performer buckets, filled by the response's parent_category_id: "1" sports, "2"
     * concerts, "3" theater, "4" other. Every loadPerformers and loadEvents call empties them, and
     * the responses that follow append to them, so they collect all performer responses received
     * after the last clear.
     */
    private List<Performer> concertPerformers;
    private List<Performer> sportsPerformers;
    private List<Performer> theaterPerformers;
    private List<Performer> otherPerformers;
    /**
     * Comma-joined copies of every performer in a category, in response order and not capped at
     * five. The view-more links write them to shared preferences. They are cleared only in
     * loadContent and filled only by the array path of loadPerformers.
     */
    private List<String> concertTitles;
    private List<String> sportsTitles;
    private List<String> theaterTitles;
    private List<String> otherTitles;
    /**
     * Events whose show_in is "2" feed the weekend row, and those whose show_in is "1" feed the
     * other events row. Both lists gather results from the type 1 and type 2 requests of the same
     * load.
     */
    private List<Event> weekendEvents;
    private List<String> weekendEventTitles;
    private List<Event> events;
    private List<String> eventTitles;
    /**
     * Slider entries built from show_in "1" events whose url ends in a non-zero number. Each event
     * response rebuilds the pager adapter from this whole list.
     */
    private List<Banner> banners;
    /**
     * Advances the slider. Each event response replaces it, and it is cancelled at destroy.
     */
    private Timer timer;

    /**
     * Slider Task class
     */
    class AutoSlideTask extends TimerTask {

        private AutoSlideTask() {
        }

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own background thread, so the page change is
            // posted to the main thread, where views may be touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Moves forward one page and wraps to the first page after the last. With
                    // three banners the pages go 0, 1, 2, 0. With no banners, size-1 is -1, so the
                    // else branch keeps the pager at 0.
                    if (viewPager.getCurrentItem() < banners.size()-1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }


    /**
     * Sends one POST for the given event type. On success it splits the "event_data" array into
     * the two event rows and picks banners from it. Event and title lists are not cleared here, so
     * the two calls from loadContent append to the same lists, and whichever response is handled
     * second shows rows built from both.
     */
    private void loadEvents(final int type) {
        /**
         * Load weekend events, other events and the banner slider
         */
        loadingView.setVisibility(View.VISIBLE);
        // The array path below never hides the loader. The loader goes away only when a performer
        // response or a single-item response arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        // Emptying the performer buckets here means an event load also drops performer data
        // gathered before it. The rows on screen keep their own capped copies until the next
        // performer response rebuilds them.
        concertPerformers.clear();
        sportsPerformers.clear();
        theaterPerformers.clear();
        otherPerformers.clear();

        // A Volley StringRequest hands the raw body to the listener, and the listener parses it
        // with org.json.
        StringRequest eventsRequest = new StringRequest(
                Request.Method.POST,
                eventUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a JSON object. Any other body throws, and the catch
                            // sends the request to the single-event fallback.
                            final JSONObject object = new JSONObject(response);
                            // getJSONArray throws JSONException when "event_data" is missing or is
                            // not an array. The catch then retries through loadSingleEvent, which
                            // reads the value as one object.
                            JSONArray eventArray = object.getJSONArray("event_data");
                            for (int i = 0; i < eventArray.length(); i++) {
                                JSONObject obj = eventArray.getJSONObject(i);
                                // Every field is read with getInt or getString, so one missing key
                                // throws for the whole response. Items added before it stay in the
                                // lists when the fallback runs.
                                Event event = new Event(obj.getInt("id"), obj.getString("category_id"), obj.getString("show_in"), obj.getString("event_name"),
                                        obj.getString("url"), obj.getString("event_image"), obj.getString("event_city"), obj.getString("event_state"),
                                        obj.getString("event_date"), obj.getString("event_time"), obj.getString("post_time"),
                                        obj.getString("active"));
                                // Events whose show_in is neither "1" nor "2" are built but kept
                                // in neither list.
                                if (obj.getString("show_in").equals("2")) {
                                    weekendEvents.add(event);
                                    // Stores the same twelve fields, joined by commas in
                                    // constructor order, for the view-more screen. For example, id
                                    // 7 gives a string that starts "7," followed by category_id
                                    // and show_in.
                                    weekendEventTitles.add(obj.getInt("id") + "," + obj.getString("category_id") + "," + obj.getString("show_in") + "," + obj.getString("event_name")
                                            + "," + obj.getString("url") + "," + obj.getString("event_image") + "," + obj.getString("event_city") + "," + obj.getString("event_state")
                                            + "," + obj.getString("event_date") + "," + obj.getString("event_time") + "," + obj.getString("post_time") + "," + obj.getString("active"));
                                } else if (obj.getString("show_in").equals("1")) {
                                    events.add(event);
                                    eventTitles.add(obj.getInt("id") + "," + obj.getString("category_id") + "," + obj.getString("show_in") + "," + obj.getString("event_name")
                                            + "," + obj.getString("url") + "," + obj.getString("event_image") + "," + obj.getString("event_city") + "," + obj.getString("event_state")
                                            + "," + obj.getString("event_date") + "," + obj.getString("event_time") + "," + obj.getString("post_time") + "," + obj.getString("active"));
                                }
                            }
                            // Each row shows at most the first five events of its list, taken from
                            // everything gathered so far in this load. With seven weekend events
                            // the first branch copies indexes 0 to 4, with three the second branch
                            // copies all three, and with none the row gets an empty adapter.
                            ArrayList<Event> weekendArrayList = new ArrayList<>();
                            ArrayList<Event> eventArrayList = new ArrayList<>();
                            if (weekendEvents.size() >= 5) {
                                for (int j = 0; j < 5; j++) {
                                    if (weekendEvents.size() != 0) {
                                        weekendArrayList.add(weekendEvents.get(j));
                                    }
                                }
                            } else {
                                for (int j = 0; j < weekendEvents.size(); j++) {
                                    if (weekendEvents.size() != 0) {
                                        weekendArrayList.add(weekendEvents.get(j));
                                    }
                                }
                            }
                            // The same five-item cap is applied to the other events list.
                            if (events.size() >= 5) {
                                for (int k = 0; k < 5; k++) {
                                    if (events.size() != 0) {
                                        eventArrayList.add(events.get(k));
                                    }
                                }
                            } else {
                                for (int k = 0; k < events.size(); k++) {
                                    if (events.size() != 0) {
                                        eventArrayList.add(events.get(k));
                                    }
                                }
                            }

                            // A fresh adapter and a horizontal LinearLayoutManager are set on
                            // every response, so the row always shows the capped copy built just
                            // above.
                            EventAdapter weekendAdapter = new EventAdapter(activityContext, weekendArrayList);
                            MultiSnapRecyclerView recyclerView = (MultiSnapRecyclerView) findViewById(R.id.rvweekend);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.setAdapter(weekendAdapter);
                            // With nested scrolling turned off, the horizontal list does not take
                            // part in the enclosing NestedScrollView's nested scroll handling.
                            recyclerView.setNestedScrollingEnabled(false);

                            EventAdapter eventAdapter = new EventAdapter(activityContext, eventArrayList);
                            MultiSnapRecyclerView recyclerView1 = (MultiSnapRecyclerView) findViewById(R.id.rvevents);
                            recyclerView1.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView1.setAdapter(eventAdapter);
                            recyclerView1.setNestedScrollingEnabled(false);
                            // Visibility follows the full lists, not the capped copies, so a
                            // section is hidden only when its list is empty.
                            if (weekendEvents.size() == 0) {
                                weekendLayout.setVisibility(View.GONE);
                            } else {
                                weekendLayout.setVisibility(View.VISIBLE);
                            }
                            if (events.size() == 0) {
                                eventsLayout.setVisibility(View.GONE);

                            } else {
                                eventsLayout.setVisibility(View.VISIBLE);
                            }
                            /**
                             * Get Banners from the event data
                             */
                            JSONArray jsonArray = object.getJSONArray("event_data");
                            // The same "event_data" array is walked a second time to choose slider
                            // banners, apart from the show_in split above.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject bannerObject = jsonArray.getJSONObject(i);
                                String urlEn = bannerObject.getString("url");
                                // The last dash-separated piece of the url becomes the banner id.
                                // "big-show-123" splits into "big", "show" and "123", so lastEl is
                                // "123" and tourId is 123.
                                String[] pieces = urlEn.split("-");
                                String lastEl = "";
                                for (int j = 0; j < pieces.length; j++) {
                                    lastEl = pieces[j];
                                }
                                // tourId stays 0 when the last piece is not a whole number, as
                                // with "big-show". The parse failure is only logged, and the zero
                                // keeps the banner out below.
                                int tourId = 0;
                                try {
                                    tourId = Integer.parseInt(lastEl);
                                } catch (NumberFormatException nfe) {
                                    Log.e("Error", nfe.getMessage());
                                }
                                Banner banner = new Banner(tourId, bannerObject.getString("event_name"), bannerObject.getString("event_image"), bannerObject.getString("event_date"),
                                        bannerObject.getString("event_city"), bannerObject.getString("event_state"));

                                // The non-short-circuit & evaluates both sides. Only show_in "1"
                                // events with a parsed, non-zero id become banners.
                                if (bannerObject.getString("show_in").equals("1") & tourId != 0) {
                                    banners.add(banner);
                                }
                            }

                            // Banners build up across both event responses of a load, so the
                            // slider is rebuilt from the combined list each time and the indicator
                            // is bound again to the new adapter.
                            SliderAdapter adapter = new SliderAdapter(activityContext, banners);
                            viewPager.setAdapter(adapter);
                            indicator.setViewPager(viewPager);
                            // Cancelling the previous timer before replacing it leaves a single
                            // auto-slide task running. Without this, each event response would add
                            // another task and the pages would move more often.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            // The first page change comes 4 seconds after this response and then
                            // every 6 seconds, at a fixed rate.
                            timer.scheduleAtFixedRate(new AutoSlideTask(), 4000, 6000);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any JSON failure in this response sends the same type again through
                            // the single-object parser, including a failure after some items were
                            // already appended.
                            loadSingleEvent(type);


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", String.valueOf(error));
                        showToast("Connection slow");
                        // On failure the whole home load runs again through loadContent, which
                        // first cancels the rest of the failed load. A request that keeps failing
                        // therefore leads to another full round of requests each time.
                        loadContent();
                    }
                }) {
            // Volley sends this map as the POST form body, so the server receives type=1 or
            // type=2.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", String.valueOf(type));
                return map;
            }
        };
        // The tag ties this request to the activity, so the cancelPendingRequests call in
        // loadContent can drop it on a reload.
        eventsRequest.setTag(activityContext);
        RequestQueueHolder.getInstance(activityContext).addToRequestQueue(eventsRequest);
    }


    /**
     * Shows a short toast on this activity. It is used for connection messages and request
     * failures.
     */
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the same POST as loadEvents but reads "event_data" as one object and adds that single
     * event. It clears no list and is reached only from the JSON failure path of loadEvents.
     */
    private void loadSingleEvent(final int type) {
        loadingView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        StringRequest singleEventRequest = new StringRequest(
                Request.Method.POST,
                eventUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the array path, this path hides the loader as soon as any
                        // response arrives, before parsing.
                        loadingView.setVisibility(View.INVISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getJSONObject throws if the value is not an object, and the catch
                            // below only logs it.
                            JSONObject obj = object.getJSONObject("event_data");
                            Event event = new Event(obj.getInt("id"), obj.getString("category_id"), obj.getString("show_in"), obj.getString("event_name"),
                                    obj.getString("url"), obj.getString("event_image"), obj.getString("event_city"), obj.getString("event_state"),
                                    obj.getString("event_date"), obj.getString("event_time"), obj.getString("post_time"),
                                    obj.getString("active"));
                            if (obj.getString("show_in").equals("2")) {
                                weekendEvents.add(event);
                            } else if (obj.getString("show_in").equals("1")) {
                                events.add(event);
                            }

                            // These adapters get the whole lists, not capped at five, and the
                            // title lists are not updated. The view-more screens therefore hold
                            // only what the array path stored.
                            EventAdapter weekendAdapter = new EventAdapter(activityContext, weekendEvents);
                            MultiSnapRecyclerView recyclerView = (MultiSnapRecyclerView) findViewById(R.id.rvweekend);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.setAdapter(weekendAdapter);
                            recyclerView.setNestedScrollingEnabled(false);

                            EventAdapter eventAdapter = new EventAdapter(activityContext, events);
                            MultiSnapRecyclerView recyclerView1 = (MultiSnapRecyclerView) findViewById(R.id.rvevents);
                            recyclerView1.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView1.setAdapter(eventAdapter);
                            recyclerView1.setNestedScrollingEnabled(false);
                            if (weekendEvents.size() == 0) {
                                weekendLayout.setVisibility(View.GONE);
                            } else {
                                weekendLayout.setVisibility(View.VISIBLE);
                            }
                            if (events.size() == 0) {
                                eventsLayout.setVisibility(View.GONE);

                            } else {
                                eventsLayout.setVisibility(View.VISIBLE);
                            }
                            /**
                             * Get Banners from the event data
                             */
                            // "event_data" is the one event here, so it is the only banner
                            // candidate.
                            JSONArray jsonArray = new JSONArray().put(obj);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject bannerObject = jsonArray.getJSONObject(i);
                                String urlEn = bannerObject.getString("url");
                                String[] pieces = urlEn.split("-");
                                String lastEl = "";
                                for (int j = 0; j < pieces.length; j++) {
                                    lastEl = pieces[j];
                                }
                                int tourId = 0;
                                try {
                                    tourId = Integer.parseInt(lastEl);
                                } catch (NumberFormatException nfe) {
                                    Log.e("Error", nfe.getMessage());
                                }
                                Banner banner = new Banner(tourId, bannerObject.getString("event_name"), bannerObject.getString("event_image"), bannerObject.getString("event_date"),
                                        bannerObject.getString("event_city"), bannerObject.getString("event_state"));

                                if (bannerObject.getString("show_in").equals("1") & tourId != 0) {
                                    banners.add(banner);
                                }
                            }


                            // Restarts the slider with the same 4-second delay and 6-second
                            // period, replacing any timer left by an earlier response.
                            SliderAdapter adapter = new SliderAdapter(activityContext, banners);
                            viewPager.setAdapter(adapter);
                            indicator.setViewPager(viewPager);
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.scheduleAtFixedRate(new AutoSlideTask(), 4000, 6000);


                        } catch (JSONException e) {
                            // A failure here only logs. There is no retry and no error screen, and
                            // the loader stays hidden because it was hidden before parsing.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast text depends on the error's class. NoConnectionError is checked
                        // first, then TimeoutError, then ServerError. Anything else shows its own
                        // toString.
                        if (error instanceof NoConnectionError) {
                            showToast("No connection available");
                        } else if (error.getClass().equals(TimeoutError.class)) {
                            showToast("Oops. Timeout error!");
                        } else if (error instanceof ServerError) {
                            showToast("Server error!");
                        } else {
                            showToast(error.toString());
                        }
                        // Any network error restarts the whole home load. When no network is up,
                        // loadContent shows the offline screen and sends nothing, which ends the
                        // retries.
                        loadContent();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", String.valueOf(type));
                return map;
            }
        };

        singleEventRequest.setTag(activityContext);
        RequestQueueHolder.getInstance(activityContext).addToRequestQueue(singleEventRequest);
    }

    /**
     * Sends one POST for a performer category. On success it sorts the "performer_data" array into
     * four buckets by parent_category_id and rebuilds all four rows. loadContent makes three calls
     * per load, for categories 1, 2 and 3. Buckets are not emptied between responses, so each
     * response shows the union of those received so far.
     */
    private void loadPerformers(final int category) {
        loadingView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        concertPerformers.clear();
        sportsPerformers.clear();
        theaterPerformers.clear();
        otherPerformers.clear();
        StringRequest performersRequest = new StringRequest(
                Request.Method.POST,
                performerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        /**
                         * Load Top Performers
                         */
                        loadingView.setVisibility(View.INVISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        // This is the only place in this class that makes mainLayout visible, so
                        // the main content appears after the first successful performer response.
                        mainLayout.setVisibility(View.VISIBLE);

                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing or non-array "performer_data" throws here, and the catch
                            // falls back to loadSinglePerformer for the same category.
                            JSONArray performers = object.getJSONArray("performer_data");
                            for (int j = 0; j < performers.length(); j++) {
                                JSONObject obj = performers.getJSONObject(j);
                                Performer performer = new Performer(obj.getInt("id"), obj.getString("performer_id"), obj.getString("parent_category_id"), obj.getString("title"),
                                        obj.getString("image"), obj.getString("name"), obj.getString("content"), obj.getString("is_performer"), obj.getString("featured_order"),
                                        obj.getString("featured"));
                                // The bucket comes from this field, not from the category that was
                                // requested. Any parent_category_id other than "1" to "4" is
                                // parsed but dropped.
                                if (obj.getString("parent_category_id").equals("1")) {
                                    sportsPerformers.add(performer);
                                    // Ten fields joined by commas in constructor order. They are
                                    // kept in full for the view-more screen even when the row
                                    // shows only five.
                                    sportsTitles.add(obj.getInt("id") + "," + obj.getString("performer_id") + "," + obj.getString("parent_category_id") + "," + obj.getString("title") + ","
                                            + obj.getString("image") + "," + obj.getString("name") + "," + obj.getString("content") + "," + obj.getString("is_performer") + "," + obj.getString("featured_order") + "," + obj.getString("featured"));
                                } else if (obj.getString("parent_category_id").equals("2")) {
                                    concertPerformers.add(performer);
                                    concertTitles.add(obj.getInt("id") + "," + obj.getString("performer_id") + "," + obj.getString("parent_category_id") + "," + obj.getString("title") + ","
                                            + obj.getString("image") + "," + obj.getString("name") + "," + obj.getString("content") + "," + obj.getString("is_performer") + "," + obj.getString("featured_order") + "," + obj.getString("featured"));
                                } else if (obj.getString("parent_category_id").equals("3")) {
                                    theaterPerformers.add(performer);
                                    theaterTitles.add(obj.getInt("id") + "," + obj.getString("performer_id") + "," + obj.getString("parent_category_id") + "," + obj.getString("title") + ","
                                            + obj.getString("image") + "," + obj.getString("name") + "," + obj.getString("content") + "," + obj.getString("is_performer") + "," + obj.getString("featured_order") + "," + obj.getString("featured"));
                                } else if (obj.getString("parent_category_id").equals("4")) {
                                    otherPerformers.add(performer);
                                    otherTitles.add(obj.getInt("id") + "," + obj.getString("performer_id") + "," + obj.getString("parent_category_id") + "," + obj.getString("title") + ","
                                            + obj.getString("image") + "," + obj.getString("name") + "," + obj.getString("content") + "," + obj.getString("is_performer") + "," + obj.getString("featured_order") + "," + obj.getString("featured"));
                                }
                            }


                            // Each row copies at most the first five performers of its bucket.
                            // Eight concert performers give indexes 0 to 4, two give both, and
                            // none give an empty adapter.
                            ArrayList<Performer> concertArrayList = new ArrayList<>();
                            ArrayList<Performer> sportsArrayList = new ArrayList<>();
                            ArrayList<Performer> theaterArrayList = new ArrayList<>();
                            ArrayList<Performer> otherArrayList = new ArrayList<>();
                            if (concertPerformers.size() >= 5) {
                                for (int j = 0; j < 5; j++) {
                                    if (concertPerformers.size() != 0) {
                                        concertArrayList.add(concertPerformers.get(j));
                                    }
                                }
                            } else {
                                for (int j = 0; j < concertPerformers.size(); j++) {
                                    if (concertPerformers.size() != 0) {
                                        concertArrayList.add(concertPerformers.get(j));
                                    }
                                }
                            }

                            if (sportsPerformers.size() >= 5) {
                                for (int j = 0; j < 5; j++) {
                                    if (sportsPerformers.size() != 0) {
                                        sportsArrayList.add(sportsPerformers.get(j));
                                    }
                                }
                            } else {
                                for (int j = 0; j < sportsPerformers.size(); j++) {
                                    if (sportsPerformers.size() != 0) {
                                        sportsArrayList.add(sportsPerformers.get(j));
                                    }
                                }
                            }

                            if (theaterPerformers.size() >= 5) {
                                for (int j = 0; j < 5; j++) {
                                    if (theaterPerformers.size() != 0) {
                                        theaterArrayList.add(theaterPerformers.get(j));
                                    }
                                }
                            } else {
                                for (int j = 0; j < theaterPerformers.size(); j++) {
                                    if (theaterPerformers.size() != 0) {
                                        theaterArrayList.add(theaterPerformers.get(j));
                                    }
                                }
                            }

                            if (otherPerformers.size() >= 5) {
                                for (int j = 0; j < 5; j++) {
                                    if (otherPerformers.size() != 0) {
                                        otherArrayList.add(otherPerformers.get(j));
                                    }
                                }
                            } else {
                                for (int j = 0; j < otherPerformers.size(); j++) {
                                    if (otherPerformers.size() != 0) {
                                        otherArrayList.add(otherPerformers.get(j));
                                    }
                                }
                            }
                            // The four rows are rebuilt the same way, each with a fresh adapter, a
                            // horizontal layout manager and nested scrolling turned off.
                            PerformerAdapter concertAdapter = new PerformerAdapter(MainActivity.this.activityContext, concertArrayList);
                            MultiSnapRecyclerView recyclerView = (MultiSnapRecyclerView) findViewById(R.id.rvconcert);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.setAdapter(concertAdapter);
                            recyclerView.setNestedScrollingEnabled(false);

                            PerformerAdapter sportsAdapter = new PerformerAdapter(MainActivity.this.activityContext, sportsArrayList);
                            MultiSnapRecyclerView recyclerView1 = (MultiSnapRecyclerView) findViewById(R.id.rvsports);
                            recyclerView1.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView1.setAdapter(sportsAdapter);
                            recyclerView1.setNestedScrollingEnabled(false);

                            PerformerAdapter theaterAdapter = new PerformerAdapter(MainActivity.this.activityContext, theaterArrayList);
                            MultiSnapRecyclerView recyclerView2 = (MultiSnapRecyclerView) findViewById(R.id.rvtheater);
                            recyclerView2.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView2.setAdapter(theaterAdapter);
                            recyclerView2.setNestedScrollingEnabled(false);

                            PerformerAdapter otherAdapter = new PerformerAdapter(MainActivity.this.activityContext, otherArrayList);
                            MultiSnapRecyclerView recyclerView3 = (MultiSnapRecyclerView) findViewById(R.id.rvother);
                            recyclerView3.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView3.setAdapter(otherAdapter);
                            recyclerView3.setNestedScrollingEnabled(false);

                            // Visibility follows the full buckets, so a category with no
                            // performers hides its whole section.
                            if (sportsPerformers.size() == 0) {
                                sportsLayout.setVisibility(View.GONE);
                            } else {
                                sportsLayout.setVisibility(View.VISIBLE);
                            }
                            if (concertPerformers.size() == 0) {
                                concertLayout.setVisibility(View.GONE);
                            } else {
                                concertLayout.setVisibility(View.VISIBLE);
                            }
                            if (theaterPerformers.size() == 0) {
                                theaterLayout.setVisibility(View.GONE);
                            } else {
                                theaterLayout.setVisibility(View.VISIBLE);
                            }
                            if (otherPerformers.size() == 0) {
                                otherLayout.setVisibility(View.GONE);
                            } else {
                                otherLayout.setVisibility(View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            // The fallback request is queued before the stack trace is printed. It
                            // sends the same category again and parses a single object.
                            loadSinglePerformer(category);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", String.valueOf(error));
                        showToast("Connection slow");
                        // A network error starts a full reload through loadContent, which first
                        // cancels the other requests of this load.
                        loadContent();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Sent as the POST form field category=1, 2 or 3.
                map.put("category", String.valueOf(category));
                return map;
            }
        };
        performersRequest.setTag(activityContext);
        RequestQueueHolder.getInstance(activityContext).addToRequestQueue(performersRequest);
    }

    /**
     * Handles a performer response that is not an array. It reads "performer_data" as one object,
     * appends that performer to its bucket and rebuilds the rows from the full buckets. If this
     * parse fails too, the no-data error screen is shown.
     */
    private void loadSinglePerformer(final int category) {
        loadingView.setVisibility(View.VISIBLE);
        // The loader comes back while the second request is pending and is hidden again as soon as
        // its response arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        StringRequest singlePerformerRequest = new StringRequest(
                Request.Method.POST,
                performerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingView.setVisibility(View.INVISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);

                        try {
                            JSONObject object = new JSONObject(response);
                            // getJSONObject throws if the value is an array or is missing, which
                            // leads to the no-data branch below.
                            JSONObject obj = object.getJSONObject("performer_data");
                            Performer performer = new Performer(obj.getInt("id"), obj.getString("performer_id"), obj.getString("parent_category_id"), obj.getString("title"),
                                    obj.getString("image"), obj.getString("name"), obj.getString("content"), obj.getString("is_performer"), obj.getString("featured_order"),
                                    obj.getString("featured"));
                            if (obj.getString("parent_category_id").equals("1")) {
                                sportsPerformers.add(performer);
                            } else if (obj.getString("parent_category_id").equals("2")) {
                                concertPerformers.add(performer);
                            } else if (obj.getString("parent_category_id").equals("3")) {
                                theaterPerformers.add(performer);
                            } else if (obj.getString("parent_category_id").equals("4")) {
                                otherPerformers.add(performer);
                            }

                            // These adapters get the uncapped buckets. Nested scrolling is not
                            // changed here, and the title lists are not touched.
                            PerformerAdapter concertAdapter = new PerformerAdapter(MainActivity.this.activityContext, concertPerformers);
                            MultiSnapRecyclerView recyclerView = (MultiSnapRecyclerView) findViewById(R.id.rvconcert);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.setAdapter(concertAdapter);

                            PerformerAdapter sportsAdapter = new PerformerAdapter(MainActivity.this.activityContext, sportsPerformers);
                            MultiSnapRecyclerView recyclerView1 = (MultiSnapRecyclerView) findViewById(R.id.rvsports);
                            recyclerView1.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView1.setAdapter(sportsAdapter);

                            PerformerAdapter theaterAdapter = new PerformerAdapter(MainActivity.this.activityContext, theaterPerformers);
                            MultiSnapRecyclerView recyclerView2 = (MultiSnapRecyclerView) findViewById(R.id.rvtheater);
                            recyclerView2.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView2.setAdapter(theaterAdapter);

                            PerformerAdapter otherAdapter = new PerformerAdapter(MainActivity.this.activityContext, otherPerformers);
                            MultiSnapRecyclerView recyclerView3 = (MultiSnapRecyclerView) findViewById(R.id.rvother);
                            recyclerView3.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
                            recyclerView3.setAdapter(otherAdapter);

                            if (sportsPerformers.size() == 0) {
                                sportsLayout.setVisibility(View.GONE);
                            } else {
                                sportsLayout.setVisibility(View.VISIBLE);
                            }
                            if (concertPerformers.size() == 0) {
                                concertLayout.setVisibility(View.GONE);
                            } else {
                                concertLayout.setVisibility(View.VISIBLE);
                            }
                            if (theaterPerformers.size() == 0) {
                                theaterLayout.setVisibility(View.GONE);
                            } else {
                                theaterLayout.setVisibility(View.VISIBLE);
                            }
                            if (otherPerformers.size() == 0) {
                                otherLayout.setVisibility(View.GONE);
                            } else {
                                otherLayout.setVisibility(View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            // Shows the error layout with the no-data text and image. It stays
                            // visible until loadContent hides it on the next connected load.
                            statusText.setText(R.string.nodata);
                            errorImage.setBackground(getResources().getDrawable(R.drawable.no_data));
                            errorLayout.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Picks the toast text by error class in the same order as
                        // loadSingleEvent, then starts a full reload.
                        if (error instanceof NoConnectionError) {
                            showToast("No connection available");
                        } else if (error.getClass().equals(TimeoutError.class)) {
                            showToast("Oops. Timeout error!");
                        } else if (error instanceof ServerError) {
                            showToast("Server error!");
                        } else {
                            showToast(error.toString());
                        }
                        loadContent();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("category", String.valueOf(category));
                return map;
            }
        };
        singlePerformerRequest.setTag(activityContext);
        RequestQueueHolder.getInstance(activityContext).addToRequestQueue(singlePerformerRequest);
    }

    /**
     * Adds four colored frames to the loading view and starts its animation. It is called once
     * from onCreate, after loadingView is bound.
     */
    private void setupLoadingView() {
        final int color1 = Color.parseColor("#FFD200");
        final int color2 = Color.parseColor("#2F5DA9");
        final int color3 = Color.parseColor("#FF4218");
        final int color4 = Color.parseColor("#C7E7FB");

        boolean isLollipop = true;
        // The flag is true on Lollipop (API 21) and later, and it chooses the drawable for every
        // frame.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            isLollipop = true;
        } else {
            isLollipop = false;
        }
        // All four frames use the same image; only their colors differ.
        int pic1 = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int pic2 = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int pic3 = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int pic4 = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;

        // The third argument gives each frame its position, 0 to 3, in the animation order.
        loadingView.addAnimation(color1, pic1, 0);
        loadingView.addAnimation(color2, pic2, 1);
        loadingView.addAnimation(color3, pic3, 2);
        loadingView.addAnimation(color4, pic4, 3);

        // The listener callbacks are empty, so nothing here reacts to the animation. The loader is
        // driven only by the visibility changes made elsewhere.
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void onAnimationStart(int startItemPosition) {
            }

            @Override
            public void onAnimationRepeat(int repeatItemPosition) {
            }

            @Override
            public void onAnimationEnd(int endItemPosition) {
            }
        });

        loadingView.startAnimation();
    }

    /**
     * Every load starts here. On a connected network it resets state and sends all requests;
     * otherwise it shows the offline error. It runs from onCreate and from every network error
     * handler.
     */
    private void loadContent() {
        // Only the per-type Wi-Fi and mobile queries are checked, so a network of another type,
        // such as Ethernet, does not count as connected here.
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either network alone is enough; a device may lack one of them
        if ((wifi != null && wifi.isConnected()) | (mobile != null && mobile.isConnected())) {
            // Hides any earlier error screen before a connected reload.
            errorLayout.setVisibility(View.GONE);
            // A reload drops the requests of the earlier load that are still on their way.
            RequestQueueHolder.getInstance(activityContext).cancelPendingRequests(activityContext);
            // Banners, events and titles are cleared only here, once per load. The responses for
            // both event types then append to the same lists, and each response rebuilds the
            // slider from everything gathered so far.
            banners.clear();
            weekendEvents.clear();
            events.clear();
            weekendEventTitles.clear();
            eventTitles.clear();
            concertTitles.clear();
            sportsTitles.clear();
            theaterTitles.clear();
            otherTitles.clear();

            // Event types 1 and 2, one request each.
            for (int i = 1; i < 3; i++) {
                loadEvents(i);
            }


            // Performer categories 1, 2 and 3. Category 4 is never requested, but its bucket still
            // fills if a response carries parent_category_id "4".
            for (int i = 1; i < 4; i++) {
                loadPerformers(i);
            }
        } else {
            // On the offline path no requests are sent, and the lists keep whatever an earlier
            // load put in them.
            statusText.setText(R.string.noconnection);
            errorLayout.setVisibility(View.VISIBLE);
            showToast("No Connection Found");

        }
    }

    /**
     * BottomNavigationView setup
     */
    private void setupBottomNavigation() {
        Log.e("bottom", "setupBottomNavigationView: setting up BottomNavigationView");
        BottomNavigationViewEx bottomNavigationViewEx = (BottomNavigationViewEx) findViewById(R.id.bottomNavViewBar);
        BottomNavigationHelper.configure(bottomNavigationViewEx);
        BottomNavigationHelper.setupNavigation(activityContext, this, bottomNavigationViewEx);
        Menu menu = bottomNavigationViewEx.getMenu();
        MenuItem menuItem = menu.getItem(0);
        menuItem.setChecked(true);
    }

    /**
     * Two Back presses within 2 seconds leave the screen. The first press only sets exitPending
     * and shows a hint.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
        } else {
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runnable runs there too,
            // 2000 ms later.
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    exitPending = false;
                }
            };
            handler.postDelayed(r, 2000);
        }
    }


    /**
     * Order matters here: the views and lists must exist before loadContent runs at the end,
     * because the listeners and response handlers use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /**
         * Activate BottomNavigationView
         */

        setupBottomNavigation();

        // Bound before setupLoadingView, which adds frames to this view.
        loadingView = (LoadingView) findViewById(R.id.loading_view_repeat);
        setupLoadingView();

        searchEdit = (EditText) findViewById(R.id.editsearch);
        searchLayout = (RelativeLayout) findViewById(R.id.rlsearch);
        statusText = (TextView) findViewById(R.id.tvstatus);
        errorImage = (ImageView) findViewById(R.id.imgerror);
        errorLayout = (RelativeLayout) findViewById(R.id.rlerror);
        concertTitle = (TextView) findViewById(R.id.tvconsert);
        otherTitle = (TextView) findViewById(R.id.tvother);
        sportTitle = (TextView) findViewById(R.id.tvsport);
        theaterTitle = (TextView) findViewById(R.id.tvtheater);
        weekendTitle = (TextView) findViewById(R.id.tvweekend);
        eventsTitle = (TextView) findViewById(R.id.tvevents);
        concertViewMore = (TextView) findViewById(R.id.tvconsertviewmore);
        otherViewMore = (TextView) findViewById(R.id.tvotherviewmore);
        sportViewMore = (TextView) findViewById(R.id.tvsportviewmore);
        theaterViewMore = (TextView) findViewById(R.id.tvtheaterviewmore);
        weekendViewMore = (TextView) findViewById(R.id.tvweekendviewmore);
        eventsViewMore = (TextView) findViewById(R.id.tveventsviewmore);
        concertLayout = (LinearLayout) findViewById(R.id.lnconcert);
        sportsLayout = (LinearLayout) findViewById(R.id.lnsport);
        theaterLayout = (LinearLayout) findViewById(R.id.lntheater);
        otherLayout = (LinearLayout) findViewById(R.id.lnother);
        weekendLayout = (LinearLayout) findViewById(R.id.lnweekend);
        eventsLayout = (LinearLayout) findViewById(R.id.lnevents);
        mainLayout = (RelativeLayout) findViewById(R.id.lnmain);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        loadingLayout = (LinearLayout) findViewById(R.id.lnloading);


        // The loader starts hidden, and each load call shows it again.
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // The shared lists are created once per activity and reused by every load. Loads clear
        // them rather than replacing them, so the adapters that the single-item paths build from
        // full lists hold these same objects.
        concertPerformers = new ArrayList<>();
        sportsPerformers = new ArrayList<>();
        theaterPerformers = new ArrayList<>();
        otherPerformers = new ArrayList<>();
        weekendEvents = new ArrayList<>();
        events = new ArrayList<>();
        concertTitles = new ArrayList<>();
        sportsTitles = new ArrayList<>();
        theaterTitles = new ArrayList<>();
        otherTitles = new ArrayList<>();
        weekendEventTitles = new ArrayList<>();
        eventTitles = new ArrayList<>();
        banners = new ArrayList<>();

        // Loads the Saira font from assets and applies it to the four performer titles, their
        // view-more links and the status text.
        Typeface regular = Typeface.createFromAsset(activityContext.getAssets(), "fonts/saira_regular.ttf");
        concertTitle.setTypeface(regular);
        otherTitle.setTypeface(regular);
        sportTitle.setTypeface(regular);
        theaterTitle.setTypeface(regular);
        concertViewMore.setTypeface(regular);
        otherViewMore.setTypeface(regular);
        sportViewMore.setTypeface(regular);
        theaterViewMore.setTypeface(regular);
        statusText.setTypeface(regular);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar. The collapsing layout's title starts empty and is
        // then set by the offset listener.
        setSupportActionBar(toolbar);
        collapsingToolbar.setTitle("");
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the bar is fully open and grows more negative as it
                // collapses. Past 200 pixels the app name is shown as the title; otherwise the
                // title is blank.
                if (Math.abs(verticalOffset) > 200) {
                    toolbarExpanded = false;
                    collapsingToolbar.setTitle(getResources().getString(R.string.app_name));
                } else {
                    toolbarExpanded = true;
                    collapsingToolbar.setTitle("");
                }

                // Asks for the options menu to be rebuilt on every offset change, not only when
                // the offset crosses the threshold.
                invalidateOptionsMenu();

            }
        });
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested);
        // Posting defers the scroll until after layout, when the scroll range is known. FOCUS_DOWN
        // scrolls to the bottom of the content.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // Focusing the search field does not search here. It opens SearchActivity with a fade and
        // finishes this activity.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent searchIntent = new Intent(activityContext, SearchActivity.class);
                    startActivity(searchIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // finish ends this activity, so onDestroy then cancels the slider timer.
                    finish();
                }
            }
        });

        /**
         *  View more click for Concerts
         */
        concertViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every view-more link follows the same scheme. It writes the count under
                // "Status_size" and each stored string under "Status_0", "Status_1" and so on,
                // then opens a list screen with a title extra.
                SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(activityContext);
                SharedPreferences.Editor editor = prfs.edit();
                editor.putInt("Status_size", concertTitles.size());

                for (int i = 0; i < concertTitles.size(); i++) {
                    // At commit, the Editor applies removals before puts, so the new value wins.
                    // Indexes 0 to size-1 are rewritten on each click, and Status_size gives the
                    // count for the current list.
                    editor.remove("Status_" + i);
                    editor.putString("Status_" + i, concertTitles.get(i));
                }

                // commit writes synchronously, so the values are stored before the next screen is
                // started.
                editor.commit();
                viewMoreIntent = new Intent(activityContext, ViewmoreActivity.class);
                // The title extra names the section on the screen that opens.
                viewMoreIntent.putExtra("title", "Concerts");
                startActivity(viewMoreIntent);
            }
        });

        /**
         *  View more click for Sports
         */
        sportViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sports uses the same scheme with its own title list, and so do theater and other
                // below.
                SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(activityContext);
                SharedPreferences.Editor editor = prfs.edit();
                editor.putInt("Status_size", sportsTitles.size());

                for (int i = 0; i < sportsTitles.size(); i++) {
                    editor.remove("Status_" + i);
                    editor.putString("Status_" + i, sportsTitles.get(i));
                }

                editor.commit();
                viewMoreIntent = new Intent(activityContext, ViewmoreActivity.class);
                viewMoreIntent.putExtra("title", "Sports");
                startActivity(viewMoreIntent);
            }
        });

        /**
         *  View more click for Theater
         */
        theaterViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(activityContext);
                SharedPreferences.Editor editor = prfs.edit();
                editor.putInt("Status_size", theaterTitles.size());

                for (int i = 0; i < theaterTitles.size(); i++) {
                    editor.remove("Status_" + i);
                    editor.putString("Status_" + i, theaterTitles.get(i));
                }

                editor.commit();
                viewMoreIntent = new Intent(activityContext, ViewmoreActivity.class);
                viewMoreIntent.putExtra("title", "Theater");
                startActivity(viewMoreIntent);
            }
        });

        /**
         *  View more click for other
         */
        otherViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(activityContext);
                SharedPreferences.Editor editor = prfs.edit();
                editor.putInt("Status_size", otherTitles.size());

                for (int i = 0; i < otherTitles.size(); i++) {
                    editor.remove("Status_" + i);
                    editor.putString("Status_" + i, otherTitles.get(i));
                }

                editor.commit();
                viewMoreIntent = new Intent(activityContext, ViewmoreActivity.class);
                viewMoreIntent.putExtra("title", "Other");
                startActivity(viewMoreIntent);
            }
        });

        /**
         *  View more click for Popular This Weekend
         */
        weekendViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(activityContext);
                SharedPreferences.Editor editor = prfs.edit();
                // The two event links store event strings, which hold twelve fields, and open
                // ViewmorepopularActivity instead of ViewmoreActivity.
                editor.putInt("Status_size", weekendEventTitles.size());

                for (int i = 0; i < weekendEventTitles.size(); i++) {
                    editor.remove("Status_" + i);
                    editor.putString("Status_" + i, weekendEventTitles.get(i));
                }

                editor.commit();
                viewMoreIntent = new Intent(activityContext, ViewmorepopularActivity.class);
                viewMoreIntent.putExtra("title", "Popular This Weekend");
                startActivity(viewMoreIntent);
            }
        });

        /**
         *  View more click for events
         */
        eventsViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(activityContext);
                SharedPreferences.Editor editor = prfs.edit();
                editor.putInt("Status_size", eventTitles.size());

                for (int i = 0; i < eventTitles.size(); i++) {
                    editor.remove("Status_" + i);
                    editor.putString("Status_" + i, eventTitles.get(i));
                }

                editor.commit();
                viewMoreIntent = new Intent(activityContext, ViewmorepopularActivity.class);
                // This link also passes "Other" as its title, the same text the other-performers
                // link sends.
                viewMoreIntent.putExtra("title", "Other");
                startActivity(viewMoreIntent);
            }
        });

        // The first load starts last, once every view, list and listener above is ready.
        loadContent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view each time the screen comes back to the foreground, not only when
        // it is created.
        AnalyticsApplication.getInstance().sendScreenView("Home Activity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the Timer thread keeps running and its task keeps changing the pager of a
        // screen that is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
