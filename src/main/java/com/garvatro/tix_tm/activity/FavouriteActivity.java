/*
 * Shows the favourites stored on the device as a one-column list under the bottom navigation bar.
 * onCreate reads the stored rows once through FavouriteDatabaseHelper and hands the resulting list
 * to FavouriteAdapter. onResume does not reload them, so changes made elsewhere appear only when
 * the activity is created again. No network access is involved.
 */
package com.garvatro.tix_tm.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.List;

import unnamed.BottomNavigationHelper;
import unnamed.FavouriteAdapter;
import unnamed.FavouriteDatabaseHelper;
import unnamed.FavouriteItem;

/**
 * The fourth tab of the bottom bar. Lists the performers stored in the local favourites table;
 * a tap on one opens PerformarEventActivity through FavouriteAdapter.
 */
public class FavouriteActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private FavouriteAdapter adapter;
    private List<FavouriteItem> items;
    private Context context = this;

    /**
     * Follows the same steps as CategoryActivity's version: the helper styles the bar and wires
     * navigation, then this tab's item is checked.
     */
    private void setupBottomNavigation() {
        Log.d("bottom", "setupBottomNavigationView: setting up BottomNavigationView");
        BottomNavigationViewEx bottomNavigationViewEx = findViewById(R.id.bottomNavViewBar);
        BottomNavigationHelper.configure(bottomNavigationViewEx);
        BottomNavigationHelper.setupNavigation(context, this, bottomNavigationViewEx);

        Menu menu = bottomNavigationViewEx.getMenu();
        // The fourth menu item is this screen's tab.
        MenuItem menuItem = menu.getItem(3);
        menuItem.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        getSupportActionBar().setTitle("Favourites");
        setupBottomNavigation();
        recyclerView = findViewById(R.id.recycler_view);
        // The list is read once, before the adapter is built. This screen has no empty-state or
        // error layout.
        items = new FavouriteDatabaseHelper(context).getFavourites();
        adapter = new FavouriteAdapter(context, items);
        RecyclerView.LayoutManager columns = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(columns);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, so each visit is reported.
        AnalyticsApplication.getInstance().sendScreenView("Favourite Activity");
    }
}
