/*
 * Shows a list of events rebuilt from records saved in the default SharedPreferences, under a
 * title passed in the launching intent. onCreate reads the count key "Status_size" and the records
 * "Status_0" to "Status_{n-1}", splits each record on commas into an Event, and binds the list to
 * a RecyclerView through EventAdapter. A swipe-to-refresh waits one second and then rebinds the
 * same in-memory list with a new adapter, without rereading the preferences. onResume sets one
 * grid column in portrait and two in landscape, and reports a screen view named after the title.
 */
package com.garvatro.tix_tm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;

import io.quamedor.fabloading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Event;
import unnamed.EventAdapter;

public class ViewmorepopularActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout loadingLayout;
    private Context context = this;
    private List<Event> items;
    private List<String> statusItems;
    private EventAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    TextView statusText;
    private LoadingView loadingView;
    private String title;

    /**
     * Registers four slide-in passes on the loading button, one per direction, and starts it.
     * Every pass uses the same drawable, chosen by whether the device runs Lollipop or later.
     * LoadingView.startAnimation only runs when more than one entry is registered, so the entries
     * must be added before the call at the end of this method.
     */
    private void setupLoadingView() {
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        int yellowIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int darkBlueIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int redIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        int lightBlueIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;

        // last argument is the direction: 0 left, 1 top, 2 right, 3 bottom
        loadingView.addAnimation(Color.parseColor("#FFD200"), yellowIcon, 0);
        loadingView.addAnimation(Color.parseColor("#2F5DA9"), darkBlueIcon, 1);
        loadingView.addAnimation(Color.parseColor("#FF4218"), redIcon, 2);
        loadingView.addAnimation(Color.parseColor("#C7E7FB"), lightBlueIcon, 3);

        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void onAnimationStart(int index) {

            }

            @Override
            public void onAnimationRepeat(int index) {

            }

            @Override
            public void onAnimationEnd(int index) {

            }
        });

        loadingView.startAnimation();
    }

    /**
     * Hides both loading indicators and installs a fresh adapter over the current items list, so
     * the list shows whatever items holds at this moment.
     */
    private void showList() {
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        adapter = new EventAdapter(context, items, 2);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewmorepopular);
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            title = "";
        } else {
            // If extras exist but carry no "title" string, String.valueOf turns the null into the
            // text "null", which then becomes the action bar title and part of the reported screen
            // name.
            title = String.valueOf(extras.getString("title"));
            Log.e("title", title);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        items = new ArrayList<>();
        statusItems = new ArrayList<>();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        statusItems.clear();
        // A missing count reads as 0, so no records are loaded and the list stays empty.
        int size = settings.getInt("Status_size", 0);
        for (int j = 0; j < size; j++) {
            statusItems.add(settings.getString("Status_" + j, null));
        }
        for (int j = 0; j < statusItems.size(); j++) {
            Log.e("item", statusItems.get(j));
            // Each record must split into at least twelve comma-separated fields, and the first
            // field must parse as an integer. A field that itself contains a comma shifts every
            // later value by one position.
            String[] value = statusItems.get(j).split(",");
            Event event = new Event(Integer.parseInt(value[0]),
                    value[1],
                    value[2],
                    value[3],
                    value[4],
                    value[5],
                    value[6],
                    value[7],
                    value[8],
                    value[9],
                    value[10],
                    value[11]);

            items.add(event);
        }
    // The loading animation is set up and started here, but it is hidden again at the end of
    // onCreate once the adapter is in place.
    loadingView = (LoadingView) findViewById(R.id.loading_view_repeat);
    setupLoadingView();

    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    statusText = (TextView) findViewById(R.id.tvstatus);
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.sw_refresh);
    loadingLayout = (LinearLayout) findViewById(R.id.lnloading);

    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/saira_regular.ttf");
    statusText.setTypeface(typeface);

    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // The refresh spinner stays visible for one second before the list is rebound, and
            // setRefreshing(false) at the end of the runnable is what stops it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    // The loading view is made visible here and then hidden again by showList
                    // within the same runnable.
                    loadingView.setVisibility(View.VISIBLE);
                    showList();
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }
            }, 1000);
        }
    });
    adapter = new EventAdapter(context, items, 2);
    // Starts with one column; onResume replaces this manager with one that matches the current
    // orientation.
    layoutManager = new GridLayoutManager(context,1);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
    loadingView.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, closes this screen and returns to
            // the previous one.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the column count follows the orientation in effect at that
        // time: one column in portrait and two in landscape. Any other value keeps the current
        // layout manager.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutManager = new GridLayoutManager(context,1);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutManager = new GridLayoutManager(context,2);
                recyclerView.setLayoutManager(layoutManager);
                break;
            default:
                break;
        }
        // With the title "Top Picks", the reported screen name is "Top Picks Viewmore Activity".
        AnalyticsApplication.getInstance().sendScreenView (title + " Viewmore Activity");
    }
}
