/*
 * Shows a one-column list of categories loaded from the server, under a bottom navigation bar that
 * marks this screen's tab. onCreate binds the views and builds the items list and its adapter. It
 * then calls checkConnectionAndLoad, which either shows the no-connection layout or calls
 * fetchCategories. fetchCategories sends a POST without parameters through the shared request
 * queue. Its success listener refills items in place and notifies the adapter, or shows the error
 * layout with a message; its error listener only hides the loading views and shows a toast.
 */
package com.garvatro.tix_tm.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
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
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import io.quamedor.fabloading.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.BottomNavigationHelper;
import unnamed.Category;
import unnamed.CategoryAdapter;
import unnamed.RequestQueueHolder;

/**
 * The third tab of the bottom bar. Lists the categories fetched from SUBCATEGORIES_URL; a tap on
 * one opens SubcategoryActivity through CategoryAdapter.
 */
public class CategoryActivity extends AppCompatActivity {

    /**
     * These views are found in onCreate, and checkConnectionAndLoad and both response listeners
     * read them, so no load may start before onCreate has assigned them.
     */
    ImageView errorImage;
    TextView statusText;
    ProgressBar progressBar;
    LinearLayout loadingLayout;
    RelativeLayout errorLayout;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * This is the list handed to the adapter in onCreate. fetchCategories clears and refills this
     * same object and then notifies the adapter, rather than building a new adapter.
     */
    private List<Category> items;
    private LoadingView loadingView;
    /**
     * It is initialised with the activity itself, so it can be used in onCreate before any view is
     * found. It is the context for the adapter, the layout manager, the navigation helper and the
     * request queue.
     */
    private Context context = this;
    /**
     * fetchCategories posts to this endpoint, and the request carries no form parameters.
     */
    String url = ApiEndpoints.SUBCATEGORIES_URL;

    private void showToast(String message) {
        Toast.makeText(CategoryActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers four animations at positions 0 to 3 that differ only in colour. Every icon
     * resolves to the same drawable: marvel_1_lollipop from API 21 on and marvel_small below. The
     * listener callbacks do nothing. The animation starts here even though onCreate hides the view
     * right afterwards; fetchCategories makes it visible while a request runs.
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
     * BottomNavigationHelper styles the bar and wires its items to the other screens; after that,
     * index 2 is checked so the bar highlights this tab.
     */
    private void setupBottomNavigation() {
        Log.d("bottom", "setupBottomNavigationView: setting up BottomNavigationView");
        BottomNavigationViewEx bottomNavigationViewEx = findViewById(R.id.bottomNavViewBar);
        BottomNavigationHelper.configure(bottomNavigationViewEx);
        BottomNavigationHelper.setupNavigation(context, this, bottomNavigationViewEx);

        Menu menu = bottomNavigationViewEx.getMenu();
        // The third menu item is this screen's tab.
        MenuItem menuItem = menu.getItem(2);
        menuItem.setChecked(true);
    }

    /**
     * Either Wi-Fi or mobile being connected is enough; otherwise the error layout shows the
     * no-connection text and no request is sent.
     */
    private void checkConnectionAndLoad() {
        // Hiding the error layout first keeps an earlier error from staying on screen during a new
        // attempt.
        errorLayout.setVisibility(View.GONE);
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null NetworkInfo, returned when the device lacks that network type, counts as not
        // connected.
        boolean isConnected = (networkInfoWifi != null && networkInfoWifi.isConnected()) ||
                (networkInfoMobile != null && networkInfoMobile.isConnected());
        if (isConnected) {
            fetchCategories();
        } else {
            statusText.setText(R.string.noconnection);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads "categories" as an array of {id, name, image}. A status other than "1" shows the
     * server's message, and a body that cannot be read shows the no-data text.
     */
    private void fetchCategories() {
        // All three loading views are shown before the request is queued. Both listeners hide them
        // again, so every request ends with them gone.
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
                    // message is read before status is checked, so a body without "message" throws
                    // and ends in the no-data branch even when status is "1".
                    String message = object.getString("message");
                    if (status.equals("1")) {
                        // Clearing first makes a repeated load replace the list instead of
                        // appending to it.
                        items.clear();
                        JSONArray array = object.getJSONArray("categories");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Each category needs id, name and image, and a missing key throws and
                            // sends the whole response to the catch block. For example, a
                            // two-entry array whose second entry lacks "image" ends with items
                            // emptied and the no-data layout shown.
                            Category item = new Category(
                                    obj.getString("id"),
                                    obj.getString("name"),
                                    obj.getString("image")
                            );
                            items.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorImage.setBackground(getResources().getDrawable(R.drawable.no_data));
                        statusText.setText(message);
                    }
                    Log.e("success", message);
                } catch (Exception e) {
                    // Categories parsed before the failure are dropped; none is listed.
                    items.clear();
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

                // Unlike the parse-failure path, a network or HTTP error leaves the error layout
                // hidden and only shows a toast.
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
        });
        // The request is queued on the shared RequestQueueHolder instance and runs asynchronously;
        // Volley calls one of the listeners later on the main thread.
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, including those inside
        // setupBottomNavigation and setupLoadingView.
        setContentView(R.layout.activity_category);
        getSupportActionBar().setTitle("Categories");
        setupBottomNavigation();
        loadingView = findViewById(R.id.loading_view_repeat);
        setupLoadingView();
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.rlerror);
        statusText = findViewById(R.id.tvstatus);
        errorImage = findViewById(R.id.imgerror);
        loadingLayout = findViewById(R.id.lnloading);
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // items and adapter must exist before checkConnectionAndLoad, because the response
        // listener writes into items and notifies adapter.
        items = new ArrayList<Category>();
        adapter = new CategoryAdapter(context, items);
        // A GridLayoutManager with a span count of 1 lays the categories out as a single column.
        RecyclerView.LayoutManager columns = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(columns);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        checkConnectionAndLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so each visit is reported, not only the
        // first.
        AnalyticsApplication.getInstance().sendScreenView("Category Activity");
    }
}
