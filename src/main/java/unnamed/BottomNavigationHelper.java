/*
 * Wires and styles a bottom navigation bar. setupNavigation maps each of four menu ids to an
 * activity: it starts that activity with a fade transition and finishes the current one. configure
 * turns off animation, both shifting modes and item labels. The two methods share no state and can
 * be called in either order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.MenuItem;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.CategoryActivity;
import com.garvatro.tix_tm.activity.FavouriteActivity;
import com.garvatro.tix_tm.activity.MainActivity;
import com.garvatro.tix_tm.activity.SearchActivity;

public class BottomNavigationHelper {

    public static void setupNavigation(final Context context, final Activity activity, BottomNavigationViewEx bottomNavigationViewEx) {
        bottomNavigationViewEx.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each case runs in the same order: start the new activity, override its
                // transition, then finish the current one. overridePendingTransition must come
                // after startActivity to apply to that launch. Any other item id does nothing.
                switch (item.getItemId()) {
                    case R.id.menu_home:
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        activity.finish();
                        break;
                    case R.id.menu_category:
                        Intent iCategory = new Intent(context, CategoryActivity.class);
                        context.startActivity(iCategory);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        activity.finish();
                        break;
                    case R.id.menu_favourite:
                        Intent iFavourite = new Intent(context, FavouriteActivity.class);
                        context.startActivity(iFavourite);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        activity.finish();
                        break;
                    case R.id.menu_search:
                        Intent iSearch = new Intent(context, SearchActivity.class);
                        context.startActivity(iSearch);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        activity.finish();
                        break;
                }
                // Returning false tells the view not to show the tapped item as selected, which
                // leaves the highlight to whatever the newly started screen sets.
                return false;
            }
        });
    }

    public static void configure(BottomNavigationViewEx view) {
        Log.d("BottomNavigationViewHel", "setupBottomNavigationView: Setting up BottomNavigationView");
        // With animation, both shifting modes and text all switched off, every item is shown as a
        // fixed icon with no label.
        view.enableAnimation(false);
        view.enableItemShiftingMode(false);
        view.enableShiftingMode(false);
        view.setTextVisibility(false);
    }
}
