/*
 * Lists Performer entries rebuilt entirely from the default shared preferences, with no network
 * request: a count under "Status_size" and that many comma-separated strings under "Status_0",
 * "Status_1" and so on. onCreate parses them into items, sets up a one-column RecyclerView, and
 * puts the "title" intent extra on the action bar. onResume then picks one or two columns by
 * orientation. Pull-to-refresh only rebuilds the adapter over the same items after a one-second
 * delay.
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

import unnamed.PerformerAdapter;
import unnamed.Performer;

public class ViewmoreActivity extends AppCompatActivity {

    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout loadingLayout;
    TextView statusText;
    private RecyclerView recyclerView;
    private PerformerAdapter adapter;
    private List<Performer> items;
    RecyclerView.LayoutManager layoutManager;
    private LoadingView loadingView;
    private List<String> savedItems;
    private Context context = this;
    private String title;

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
     * Hides the loading views and binds a new adapter over the unchanged items list, with the same
     * third argument 2 as in onCreate; nothing is reloaded, so a refresh shows the same data.
     */
    private void setupAdapter() {
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        adapter = new PerformerAdapter(context, items, 2);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewmore);

        Bundle homeData = this.getIntent().getExtras();
        // With no extras the title is empty; with extras but no "title" key, String.valueOf turns
        // the null into the text "null".
        if (homeData == null) {
            title = "";
        } else {
            title = String.valueOf(homeData.getString("title"));
            Log.e("title", title);
        }
        // The up arrow enabled here reports android.R.id.home, which onOptionsItemSelected
        // handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);

        items = new ArrayList<Performer>();
        savedItems = new ArrayList<String>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        savedItems.clear();
        // Entries are read by index from 0 to Status_size - 1; with no stored size the count is 0
        // and the list stays empty.
        int size = prefs.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            savedItems.add(prefs.getString("Status_" + i, null));
        }
        for (int i = 0; i < savedItems.size(); i++) {
            Log.e("item", savedItems.get(i));
            // Each stored string must split into at least ten comma-separated parts, the first an
            // integer id; "7,a,b,c,d,e,f,g,h,i" gives id 7 and nine text fields. A comma inside a
            // field shifts every later field by one.
            String[] itemVal = savedItems.get(i).split(",");
            Performer item = new Performer(
                    Integer.parseInt(itemVal[0]),
                    itemVal[1],
                    itemVal[2],
                    itemVal[3],
                    itemVal[4],
                    itemVal[5],
                    itemVal[6],
                    itemVal[7],
                    itemVal[8],
                    itemVal[9]
            );
            items.add(item);
        }
        // The loading animation starts here but is hidden again at the end of onCreate, since the
        // list comes from local data.
        loadingView = (LoadingView) findViewById(R.id.loading_view_repeat);
        setupLoadingView();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statusText = (TextView) findViewById(R.id.tvstatus);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.sw_refresh);
        loadingLayout = (LinearLayout) findViewById(R.id.lnloading);
        //add a font to textView
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/saira_regular.ttf");
        statusText.setTypeface(typeface);


        //implement swipe refresh layout
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay setupAdapter swaps in a new adapter over the same items
                // and hides the loading views, then the refresh spinner is stopped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        loadingView.setVisibility(View.VISIBLE);
                        setupAdapter();
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        adapter = new PerformerAdapter(context, items, 2);
        // Starts with one column; onResume, which runs after onCreate, replaces this manager based
        // on orientation.
        layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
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
        super.onResume();
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutManager = new GridLayoutManager(context, 1);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutManager = new GridLayoutManager(context, 2);
                recyclerView.setLayoutManager(layoutManager);
                break;
        }
        AnalyticsApplication.getInstance().sendScreenView(title + " Viewmore Activity");
    }
}
