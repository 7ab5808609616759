/*
 * Drives the category screen under Robolectric. Selecting the category tab on the favourites
 * screen must start CategoryActivity, whose list must show eight categories with Football first.
 * Tapping the second card must store that category's id, title and image in the "MyCategory"
 * preferences and start SubcategoryActivity.
 */
package com.garvatro.tix_tm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvatro.tix_tm.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;

import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;

public class CategoryTest extends RoboBase {

    @Test
    public void listsCategoriesAndTapOpensItsEvents() {
        Activity favourites = launch(FavouriteActivity.class);
        ((BottomNavigationViewEx) favourites.findViewById(R.id.bottomNavViewBar)).setSelectedItemId(R.id.menu_category);
        Intent intent = started(favourites);
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity activity = launch(CategoryActivity.class, intent);
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is filled after launch, so the test waits for a non-empty adapter; counting
        // straight away could see zero rows.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Football", ((TextView) list.getChildAt(0).findViewById(R.id.txtcategoryname)).getText().toString());

        // Index 1 is the second row, so the stored values expected below are Basketball's, not
        // Football's.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        // Mode 0 is MODE_PRIVATE, the same file the screen is expected to write.
        SharedPreferences stored = context.getSharedPreferences("MyCategory", 0);
        assertEquals("102", stored.getString("category_id", null));
        assertEquals("Basketball", stored.getString("title", null));
        assertEquals("basketball.jpg", stored.getString("image", null));
        assertEquals(SubcategoryActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
