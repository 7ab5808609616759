/*
 * Tests favourites from both ends. On the home screen, the heart on a concert card must add the
 * performer to the favourites database with its id, name, category and image, then remove it on a
 * second tap, swapping the icon each time. On the favourites screen, seeded rows must list in
 * order with a filled heart. Tapping a card stores the performer in "MyFile" and opens
 * PerformarEventActivity. Tapping a heart hides that card and deletes only that row.
 */
package com.garvatro.tix_tm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvatro.tix_tm.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.FavouriteDatabaseHelper;
import unnamed.FavouriteItem;
import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouriteTest extends RoboBase {

    /**
     * Compares icons by the resource the background drawable was created from, not by pixels.
     */
    private static int iconRes(View row) {
        return shadowOf(row.findViewById(R.id.imgfavourite).getBackground()).getCreatedFromResId();
    }

    /** Whether the cursor the list's adapter last read the favourites with is closed. */
    private static boolean cursorClosed(RecyclerView list) throws Exception {
        Field cursor = list.getAdapter().getClass().getDeclaredField("cursor");
        cursor.setAccessible(true);
        return ((Cursor) cursor.get(list.getAdapter())).isClosed();
    }

    @Test
    public void heartOnPerformerCardAddsAndRemovesFavourite() throws Exception {
        MainActivity main = launch(MainActivity.class);
        final RecyclerView concerts = main.findViewById(R.id.rvconcert);
        final RecyclerView sports = main.findViewById(R.id.rvsports);
        final RecyclerView theater = main.findViewById(R.id.rvtheater);
        // All three performer lists must have laid-out children before any card is used, since
        // getChildAt returns null until then.
        idleUntil(() -> concerts.getChildCount() > 0 && sports.getChildCount() > 0 && theater.getChildCount() > 0);
        View card = concerts.getChildAt(0);
        // A separate helper on the same context reads the store the screen writes to.
        FavouriteDatabaseHelper db = new FavouriteDatabaseHelper(context);

        card.findViewById(R.id.imgfavourite).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.heart, iconRes(card));
        List<FavouriteItem> stored = db.getFavourites();
        assertEquals(1, stored.size());
        // 504 is the parsed performer_id, the value Performer.getId returns, not the record's own
        // id.
        assertEquals(504, stored.get(0).getId());
        assertEquals("The Static Owls", stored.get(0).getName());
        assertEquals("2", stored.get(0).getParentCategoryId());
        assertEquals("static-owls.jpg", stored.get(0).getImage());

        // A second tap on the same heart must undo the first: the toast, the icon and the stored
        // rows are all checked again.
        card.findViewById(R.id.imgfavourite).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, iconRes(card));
        assertTrue(db.getFavourites().isEmpty());
        // After the removal, the cursor the adapter last read is expected to be closed.
        assertTrue(cursorClosed(concerts));
    }

    @Test
    public void favouritesScreenListsOpensAndRemoves() throws Exception {
        FavouriteDatabaseHelper db = new FavouriteDatabaseHelper(context);
        // Seeded before launch so the screen reads them on creation; the assertions expect them in
        // this insertion order.
        db.addFavourite(501, "Harbor Hawks", "1", "harbor-hawks.jpg");
        db.addFavourite(504, "The Static Owls", "2", "static-owls.jpg");
        Activity search = launch(SearchActivity.class);
        ((BottomNavigationViewEx) search.findViewById(R.id.bottomNavViewBar)).setSelectedItemId(R.id.menu_favourite);
        Intent intent = started(search);
        assertEquals(FavouriteActivity.class.getName(), intent.getComponent().getClassName());
        FavouriteActivity activity = launch(FavouriteActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Child count, not adapter count, so both rows must actually be laid out.
        assertEquals(2, list.getChildCount());
        assertEquals("Harbor Hawks", ((TextView) list.getChildAt(0).findViewById(R.id.txtperformarname)).getText().toString());
        assertEquals(R.drawable.heart, iconRes(list.getChildAt(0)));
        assertTrue(cursorClosed(list));

        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        SharedPreferences file = context.getSharedPreferences("MyFile", 0);
        // performer_id is expected as an int here, while the other three values are strings.
        assertEquals(504, file.getInt("performer_id", 0));
        assertEquals("The Static Owls", file.getString("name", null));
        assertEquals("2", file.getString("parent_category_id", null));
        assertEquals("static-owls.jpg", file.getString("image", null));
        assertEquals(PerformarEventActivity.class.getName(), started(activity).getComponent().getClassName());

        View card = list.getChildAt(0).findViewById(R.id.card_view);
        // Removing from this screen hides the card with GONE rather than dropping the row, and the
        // database must keep only 504.
        list.getChildAt(0).findViewById(R.id.imgfavourite).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(1, db.getFavourites().size());
        assertEquals(504, db.getFavourites().get(0).getId());
    }
}
