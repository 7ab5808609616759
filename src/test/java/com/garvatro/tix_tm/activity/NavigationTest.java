/*
 * Checks three behaviours shared by the main screens under Robolectric: the bottom bar switches
 * screens, a double back press exits, and each activity sends its screen name to the analytics
 * tracker when it resumes. Every test launches its screens through the RoboBase helpers. The
 * analytics test first writes the titles it needs into shared preferences, because some screens
 * build their names from those values.
 */
package com.garvatro.tix_tm.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NavigationTest extends RoboBase {

    @Test
    public void bottomItemsSwitchScreensAndMarkTheirOwn() {
        goOffline();
        // The two arrays run in parallel: items[i] is the bar entry for screens[i], so the loop
        // depends on both keeping the same order.
        Class<?>[] screens = {MainActivity.class, SearchActivity.class, CategoryActivity.class, FavouriteActivity.class};
        int[] items = {R.id.menu_home, R.id.menu_search, R.id.menu_category, R.id.menu_favourite};
        for (int i = 0; i < 4; i++) {
            // Each pass launches a new screen; the unchecked cast only satisfies launch's
            // parameter type.
            Activity screen = launch((Class<Activity>) screens[i]);
            Menu menu = ((BottomNavigationView) screen.findViewById(R.id.bottomNavViewBar)).getMenu();
            // Main's item is the first, which a bottom bar checks by default.
            assertTrue(i == 0 || menu.getItem(i).isChecked());
            // (i + 1) % 4 chooses the next entry and wraps from Favourite (i = 3) back to Home
            // (0), so every screen is left once and every entry is clicked once.
            screen.findViewById(items[(i + 1) % 4]).performClick();
            assertEquals(screens[(i + 1) % 4].getName(), started(screen).getComponent().getClassName());
            // The current screen finishes instead of staying under the new one, so switching never
            // stacks screens.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        goOffline();
        for (Class<? extends Activity> type : new Class[]{MainActivity.class, SearchActivity.class}) {
            Activity screen = launch(type);
            // The first press only shows the toast and leaves the screen open.
            screen.onBackPressed();
            assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
            // 2100 ms is past the two-second window, so the next press counts as a fresh first
            // press and does not finish.
            idle(2100);
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            // This press comes 1900 ms after the previous one, which is inside the window, so the
            // screen finishes.
            idle(1900);
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void everyScreenReportsItsViewOnResume() {
        // The subcategory and performer screens prefix these stored values to their screen names,
        // which gives "Rock Sub Category Activity" and "Otto Pell Performar Event Activity" below.
        context.getSharedPreferences("MyCategory", 0).edit().putString("title", "Rock").commit();
        context.getSharedPreferences("MyFile", 0).edit().putString("name", "Otto Pell").commit();
        // Each row holds the screen class, the extra it is launched with (null where the screen
        // reads none) and the name expected under "&cd".
        Object[][] screens = {
                {WelcomeActivity.class, null, "Welcome Activity"},
                {MainActivity.class, null, "Home Activity"},
                {SearchActivity.class, null, "Search Activity"},
                {CategoryActivity.class, null, "Category Activity"},
                {FavouriteActivity.class, null, "Favourite Activity"},
                {SubcategoryActivity.class, null, "Rock Sub Category Activity"},
                {PerformarEventActivity.class, null, "Otto Pell Performar Event Activity"},
                {ViewmoreActivity.class, "Sports", "Sports Viewmore Activity"},
                {ViewmorepopularActivity.class, "Popular This Weekend", "Popular This Weekend Viewmore Activity"},
                {EventTicketActivity.class, "Otto Pell Late Show", "Otto Pell Late Show Event Ticket Activity"}};
        for (Object[] screen : screens) {
            Class<Activity> type = (Class<Activity>) screen[0];
            // The same value goes under both "title" and "name" because different screens read
            // different keys.
            Intent intent = new Intent(context, type).putExtra("title", (String) screen[1]).putExtra("name", (String) screen[1]);
            launch(type, intent);
            // "&cd" is the analytics screen-name field, and it is read after launch, once the
            // screen has resumed.
            assertEquals(screen[2], AnalyticsApplication.getInstance().getDefaultTracker().get("&cd"));
        }
    }
}
