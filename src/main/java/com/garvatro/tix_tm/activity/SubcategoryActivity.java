/*
 * Shows the events of one child category, chosen earlier and stored in the "MyCategory"
 * preferences, as a one-column list under a collapsing toolbar with a category header image.
 * onCreate reads the stored id, title and image name, wires the views and the shared items list,
 * then calls checkConnectionAndLoad. That method calls fetchEvents only when Wi-Fi or mobile data
 * is connected, and fetchEvents posts the id to the performer-by-category endpoint. fetchEvents
 * expects "events" as an array; if parsing that reply throws, fetchSingleEvent re-posts the same
 * request and reads "events" as one object. Both append to items and bind a fresh adapter, and
 * pull-to-refresh clears items before reloading.
 */
package com.garvatro.tix_tm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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
import unnamed.RequestQueueHolder;
import unnamed.SearchEvent;
import unnamed.SubcategoryEventAdapter;

public class SubcategoryActivity extends AppCompatActivity {

    ImageView categoryImage, errorImage;
    TextView statusText, errorText;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout loadingLayout;
    RelativeLayout errorLayout;
    private RecyclerView recyclerView;
    private SubcategoryEventAdapter adapter;
    /**
     * Shared list that both fetch callbacks append to and that every adapter built here wraps; it
     * is created in onCreate before the first request, and the refresh handler clears it so a
     * reload does not add entries on top of the old ones.
     */
    private List<SearchEvent> items;
    private LoadingView loadingView;
    private String categoryId, title;
    Typeface typeface;
    /**
     * Held as a field so the anonymous Volley and refresh callbacks can pass the activity as a
     * Context.
     */
    private Context context = this;
    Toolbar toolbar;
    private String image;
    /**
     * Both fetchEvents and fetchSingleEvent post to this one endpoint; they differ only in how
     * they read the reply.
     */
    String url = ApiEndpoints.PERFORMER_BY_CATEGORY_URL;

    private void showToast(String message) {
        Toast.makeText(SubcategoryActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers four color steps (yellow, dark blue, red, light blue at positions 0 to 3) on the
     * loading view, all with one icon chosen by API level: the lollipop drawable from API 21 on,
     * the small one below. The listener callbacks are empty, so the animation just loops. It runs
     * from onCreate as soon as the view is found, so the animation is already going whenever
     * loadingView is later made visible.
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
     * Hides any earlier error first so a retry starts clean. Only Wi-Fi and mobile are checked;
     * when neither is connected no request is made and the error layout shows the no-connection
     * text.
     */
    private void checkConnectionAndLoad() {
        errorLayout.setVisibility(View.GONE);
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // either network may be missing on the device (e.g. no mobile radio)
        boolean isConnected = (networkInfoWifi != null && networkInfoWifi.isConnected()) ||
                (networkInfoMobile != null && networkInfoMobile.isConnected());
        if (isConnected) {
            errorLayout.setVisibility(View.GONE);
            fetchEvents();
        } else {
            statusText.setText(R.string.noconnection);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows all three loading indicators, then queues a POST that Volley answers later on the main
     * thread; nothing here waits. Every path through either listener hides the indicators again
     * before anything else.
     */
    private void fetchEvents() {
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
                    String message = object.getString("message");
                    // The status is compared as text, so only a value reading exactly "1" counts
                    // as success; anything else is shown as an empty result with the server's own
                    // message.
                    if (status.equals("1")) {
                        // A missing "events" key, or one that is not an array, throws here and
                        // drops to the catch, which retries through fetchSingleEvent.
                        JSONArray array = object.getJSONArray("events");
                        // Each array element becomes one SearchEvent; a missing key or a
                        // non-integer "ID" in any element throws and abandons the rest of the
                        // array via the catch. Items are appended, so a reply with 5 events adds 5
                        // entries to whatever items already holds.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SearchEvent item = new SearchEvent(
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
                            items.add(item);
                        }
                        // A new adapter is built over the same items list and swapped in, so the
                        // RecyclerView rebinds all rows.
                        adapter = new SubcategoryEventAdapter(context, items);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Non-success status: the list stays as it was and the error layout shows
                        // the no_data image with the message text from the reply.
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
                    fetchSingleEvent();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                // The timeout check below compares the exact class, so a subclass of
                // TimeoutError falls through to the later branches.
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("child_category_id", categoryId);
                return params;
            }
        };
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Fallback for a reply whose "events" is a single JSON object instead of an array: same
     * endpoint and parameter, and one SearchEvent appended. Unlike fetchEvents, a non-success
     * status only toasts the message and leaves the error layout hidden. A parse failure,
     * including "events" being an array or absent, ends the chain by showing the no-data text and
     * image instead of retrying.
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
                        JSONObject obj = object.getJSONObject("events");
                        SearchEvent item = new SearchEvent(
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
                        items.add(item);
                        adapter = new SubcategoryEventAdapter(context, items);
                        recyclerView.setAdapter(adapter);
                    } else {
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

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
        }) {
            //passing params
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("child_category_id", categoryId);
                return params;

            }
        };
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Puts the category title on the collapsing toolbar with white collapsed text and starts the
     * app bar expanded. The offset listener reads the total scroll range on the first callback,
     * once the bar is laid out; -1 marks it as not yet read. verticalOffset runs from 0 when
     * expanded down to minus the range, so with a range of 300 an offset of -300 sums to 0 and
     * means fully collapsed. At that point the title is set again and isShow records the collapsed
     * state.
     */
    private void setupToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(title);
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(title);
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory);
        loadingView = (LoadingView) findViewById(R.id.loading_view_repeat);
        setupLoadingView();
        SharedPreferences preferences = getSharedPreferences
                ("MyCategory", MODE_PRIVATE);
        categoryId = preferences.getString("category_id", "");
        title = preferences.getString("title", "");
        image = preferences.getString("image", "");
        //init toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //change toolbar title
        toolbar.setTitle("");
        //change toolbar back icon
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = (RelativeLayout) findViewById(R.id.rlerror);
        statusText = (TextView) findViewById(R.id.tvstatus);
        errorImage = (ImageView) findViewById(R.id.imgerror);
        errorText = (TextView) findViewById(R.id.tverror);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.sw_refresh);
        categoryImage = (ImageView) findViewById(R.id.imgcategory);
        loadingLayout = (LinearLayout) findViewById(R.id.lnloading);
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        //add a font to textView
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HKNova-Medium.ttf");
        statusText.setTypeface(typeface);
        setupToolbar();
        //implement swipe refresh layout
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a fixed one-second delay the list is emptied and redrawn, then a reload
                // starts; the spinner is stopped right after the request is queued, not when its
                // reply arrives, and the reply later swaps in a new adapter.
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
        items = new ArrayList<SearchEvent>();
        adapter = new SubcategoryEventAdapter(context, items);
        // A grid with one span lays items out as a single column.
        RecyclerView.LayoutManager columns = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(columns);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        try {
            // The stored image file name is appended to a fixed category-images path; Glide loads
            // it asynchronously into the header view.
            String imgUrl = "https://www.events.example/assets/images/category/" + image;
            Glide.with(context).load(imgUrl).into(categoryImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last so every view and the list are ready before any reply can arrive.
        checkConnectionAndLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reports a screen view on every resume, named from the stored title; a title of Rock is
        // sent as "Rock Sub Category Activity".
        super.onResume();
        AnalyticsApplication.getInstance().sendScreenView(title + " Sub Category Activity");
    }
}
