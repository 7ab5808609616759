/*
 * Shows the events of one performer under a collapsing header with the performer's name and image.
 * onCreate reads the performer from shared preferences, binds the views and an empty list, then
 * calls checkConnectionAndLoad, which starts fetchEvents. fetchEvents posts performer_id and
 * expects "events" as an array. When that parse fails, fetchSingleEvent repeats the same request
 * and reads "events" as one object. Both requests share errorListener and parseEvent. Each
 * successful parse sets a new PerformerEventAdapter over the same items list, and a swipe refresh
 * empties items before loading again.
 */
package com.garvatro.tix_tm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.bumptech.glide.Glide;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;

import io.quamedor.fabloading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.PerformerEventAdapter;
import unnamed.RequestQueueHolder;
import unnamed.SearchEvent;

/**
 * Shows the events of one performer. The performer id, name and image name are read from the
 * "MyFile" preferences that PerformerAdapter and FavouriteAdapter write before starting this
 * screen, and the events are fetched from PERFORMER_URL.
 */
public class PerformarEventActivity extends AppCompatActivity {

    /**
     * These views are found in onCreate. checkConnectionAndLoad and all the listeners read them,
     * so no request may start before then.
     */
    ImageView performerImage, errorImage;
    TextView statusText;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout loadingLayout;
    RelativeLayout errorLayout;
    private RecyclerView recyclerView;
    private PerformerEventAdapter adapter;
    private List<SearchEvent> items;
    private LoadingView loadingView;
    /**
     * These are read from preferences in onCreate and stay at their defaults when nothing was
     * stored: performerId 0, name and image "". performerId is the value both requests post.
     */
    private int performerId;
    private String name, image;
    private Context context = this;
    Toolbar toolbar;
    /**
     * fetchEvents and fetchSingleEvent both post to this endpoint.
     */
    String url = ApiEndpoints.PERFORMER_URL;

    private void showToast(String message) {
        Toast.makeText(PerformarEventActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same four-colour setup as CategoryActivity. Every icon resolves to one drawable
     * chosen by API level, the listener callbacks are empty, and the animation starts while
     * onCreate hides the view.
     */
    private void setupLoadingView() {
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        int yellowIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int darkBlueIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int redIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int lightBlueIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        loadingView.addAnimation(Color.parseColor("#FFD200"), yellowIcon, 0);
        loadingView.addAnimation(Color.parseColor("#2F5DA9"), darkBlueIcon, 1);
        loadingView.addAnimation(Color.parseColor("#FF4218"), redIcon, 2);
        loadingView.addAnimation(Color.parseColor("#C7E7FB"), lightBlueIcon, 3);
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void onAnimationStart(int currentItemPosition) {

            }

            @Override
            public void onAnimationRepeat(int nextItemPosition) {

            }

            @Override
            public void onAnimationEnd(int nextItemPosition) {

            }
        });
        loadingView.startAnimation();
    }

    /**
     * Either Wi-Fi or mobile being connected is enough; otherwise the error layout shows the
     * no-connection text and no request is sent.
     */
    private void checkConnectionAndLoad() {
        // Hiding the error layout first keeps an earlier error from staying visible after a retry
        // or a swipe refresh.
        errorLayout.setVisibility(View.GONE);
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null NetworkInfo counts as not connected.
        boolean isConnected = (networkInfoWifi != null && networkInfoWifi.isConnected()) ||
                (networkInfoMobile != null && networkInfoMobile.isConnected());
        if (isConnected) {
            fetchEvents();
        } else {
            statusText.setText(R.string.noconnection);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps one event object to a SearchEvent, reading ID with getInt and every other field with
     * getString. A missing key, or an ID that cannot be read as a number, throws and aborts the
     * caller's whole parse, not just this event.
     */
    private SearchEvent parseEvent(JSONObject obj) throws Exception {
        return new SearchEvent(
                obj.getInt("ID"),
                obj.getString("ChildCategoryID"),
                obj.getString("City"),
                obj.getString("Clicks"),
                obj.getString("Date"),
                obj.getString("DisplayDate"),
                obj.getString("GrandchildCategoryID"),
                obj.getString("IsWomensEvent"),
                obj.getString("MapURL"),
                obj.getString("InteractiveMapURL"),
                obj.getString("Name"),
                obj.getString("ParentCategoryID"),
                obj.getString("StateProvince"),
                obj.getString("StateProvinceID"),
                obj.getString("Venue"),
                obj.getString("VenueConfigurationID"),
                obj.getString("VenueID"),
                obj.getString("CountryID")
        );
    }

    /**
     * Both requests hide the loading views and toast by the error's type.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Both requests land here on a network or HTTP failure. The loading views are hidden
            // and only a toast is shown, so the error layout stays hidden and no fallback request
            // is made.
            progressBar.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (error instanceof NoConnectionError) {
                showToast("No connection available");
            } else if (error.getClass().equals(TimeoutError.class)) {
                showToast("Oops. Timeout error!");
            } else if (error instanceof ServerError) {
                showToast("Server error!");
            } else {
                showToast(error.toString());
            }
        }
    };

    /**
     * Expects "events" to be a JSON array. If anything fails while parsing, a second request
     * through fetchSingleEvent reads "events" as a single object.
     */
    private void fetchEvents() {
        // These are shown while the request is in flight, and whichever listener runs hides them
        // again.
        progressBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                try {
                    Log.e("responce", response);
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // message is read before the status check, so a body without it throws and
                    // triggers the fallback request even when status is "1".
                    String message = object.getString("message");
                    if (status.equals("1")) {
                        JSONArray array = object.getJSONArray("events");
                        // Events are appended to items, so a refresh clears the list first.
                        for (int i = 0; i < array.length(); i++) {
                            items.add(parseEvent(array.getJSONObject(i)));
                        }
                        // A new adapter over the same items list replaces the current one on every
                        // successful load. The adapter field then points at it, and that is the
                        // object the swipe refresh notifies.
                        adapter = new PerformerEventAdapter(context, items);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // A status other than "1" shows the server's message in the error layout
                        // and makes no fallback request.
                        errorLayout.setVisibility(View.VISIBLE);
                        errorImage.setBackground(getResources().getDrawable(R.drawable.no_data));
                        statusText.setText(message);
                    }
                    Log.e("success", message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error", String.valueOf(e));
                    // Events parsed before the failure are dropped; the fallback fills the list.
                    items.clear();
                    // The fallback is also reached when status or message is missing or one array
                    // entry is incomplete. If the server returns the same body again, the second
                    // parse fails too and ends in the no-data layout.
                    fetchSingleEvent();
                }
            }
        }, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // performer_id is sent as a form parameter and is "0" when preferences held none.
                Map<String, String> params = new HashMap<String, String>();
                params.put("performer_id", String.valueOf(performerId));
                return params;
            }
        };
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Sends the same request as fetchEvents but reads "events" as one object. A parse failure
     * here shows the no-data layout, so at most one fallback request is made per load.
     */
    private void fetchSingleEvent() {
        progressBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String message = object.getString("message");
                    if (status.equals("1")) {
                        // Here "events" must be a single object. An array, as the first request
                        // expected, throws and lands in the no-data branch.
                        JSONObject obj = object.getJSONObject("events");
                        items.add(parseEvent(obj));
                        adapter = new PerformerEventAdapter(context, items);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Unlike fetchEvents, a status other than "1" here gives only a toast and
                        // leaves the error layout hidden.
                        showToast(message);
                    }
                    Log.e("success", message);
                } catch (Exception e) {
                    errorLayout.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.nodata);
                    errorImage.setBackground(getResources().getDrawable(R.drawable.no_data));
                    e.printStackTrace();
                    Log.e("error", String.valueOf(e));
                }
            }
        }, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("performer_id", String.valueOf(performerId));
                return params;
            }
        };
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
    }

    private void setupToolbar() {
        // The collapsing layout carries the performer's name. onCreate empties the toolbar's own
        // title just before calling this.
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(name);
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The header opens fully expanded each time the screen is created.
        appBarLayout.setExpanded(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performar_event);
        loadingView = findViewById(R.id.loading_view_repeat);
        setupLoadingView();
        // Written by PerformerAdapter or FavouriteAdapter before this activity starts.
        SharedPreferences preferences = getSharedPreferences("MyFile", MODE_PRIVATE);
        performerId = preferences.getInt("performer_id", 0);
        name = preferences.getString("name", "");
        image = preferences.getString("image", "");
        toolbar = findViewById(R.id.toolbar);
        // With the toolbar set as the support action bar, a tap on its navigation icon reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.rlerror);
        statusText = findViewById(R.id.tvstatus);
        errorImage = findViewById(R.id.imgerror);
        swipeRefresh = findViewById(R.id.sw_refresh);
        performerImage = findViewById(R.id.imgperformer);
        loadingLayout = findViewById(R.id.lnloading);
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        setupToolbar();
        // A pull waits 1000 ms on the main thread, empties items, notifies the adapter and starts
        // a new load. The load is asynchronous, so the second notify and the end of the refresh
        // spinner happen before any response arrives; the loading views cover the wait, and the
        // response listener sets a fresh adapter. items and adapter are assigned below, and the
        // listener only reads them when a refresh fires after onCreate.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        checkConnectionAndLoad();
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        // items must exist before the first load, because the response listeners append to it.
        items = new ArrayList<SearchEvent>();
        adapter = new PerformerEventAdapter(context, items);
        RecyclerView.LayoutManager columns = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(columns);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        try {
            // The stored image name is appended to a fixed path; with the "" default, the bare
            // path itself is requested.
            String imgUrl = "https://www.tickets.example/assets/images/performers/" + image;
            Glide.with(context).load(imgUrl).into(performerImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs last, once the views, the list and the adapter are all in place.
        checkConnectionAndLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume. For a stored name of "Orchestra", the screen is reported as
        // "Orchestra Performar Event Activity"; with the "" default, the label begins with a
        // space.
        AnalyticsApplication.getInstance().sendScreenView(name + " Performar Event Activity");
    }
}
