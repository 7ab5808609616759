/*
 * Checks the error panel (rlerror) and its status text that the list screens show in three cases:
 * no network, an answer with a non-success status, and an answer that cannot be parsed.
 * assertError checks that the panel is shown and compares its text. storeCategory and
 * storePerformer write the ids that the subcategory and performer screens read from shared
 * preferences on launch. Screens that load asynchronously are waited on with idleUntil before the
 * panel is read.
 */
package com.garvatro.tix_tm.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvatro.tix_tm.R;

import org.junit.Test;

import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OfflineTest extends RoboBase {

    /**
     * The screen's local class name is the assertion message, so a failure names the screen that
     * broke.
     */
    private static void assertError(Activity activity, String text) {
        assertTrue(activity.getLocalClassName(), shown(activity.findViewById(R.id.rlerror)));
        assertEquals(activity.getLocalClassName(), text, ((TextView) activity.findViewById(R.id.tvstatus)).getText().toString());
    }

    /**
     * The category id is stored as a string under "MyCategory", next to the title that the screen
     * shows.
     */
    private void storeCategory(String id) {
        context.getSharedPreferences("MyCategory", 0).edit().putString("category_id", id).putString("title", "Magic Shows").commit();
    }

    /**
     * The performer id is stored as an int, unlike the category id.
     */
    private void storePerformer(int id) {
        context.getSharedPreferences("MyFile", 0).edit().putInt("performer_id", id).putString("name", "Nobody").commit();
    }

    @Test
    public void screensShowNoConnectionWithoutNetwork() {
        goOffline();
        String noConnection = context.getString(R.string.noconnection);
        storeCategory("101");
        storePerformer(504);
        // With the network off, each screen shows the noconnection text as soon as it is launched,
        // without any idling.
        assertError(launch(MainActivity.class), noConnection);
        assertError(launch(SubcategoryActivity.class), noConnection);
        assertError(launch(CategoryActivity.class), noConnection);
        assertError(launch(PerformarEventActivity.class), noConnection);
        SearchActivity search = launch(SearchActivity.class);
        EditText edit = search.findViewById(R.id.editsearch);
        edit.setText("ers");
        // Submitting with Done searches at once; plain typing waits two seconds before it
        // searches.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertError(search, noConnection);

        // Back online, the next search shows its answer again.
        goOnline();
        // The field still holds "ers", so pressing Done again repeats the same search.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        final RecyclerView events = search.findViewById(R.id.recycler_view);
        // The search is waited on until rows appear; only then can the data layout be shown and
        // the error panel hidden.
        idleUntil(() -> events.getChildCount() > 0);
        assertTrue(shown(search.findViewById(R.id.lndata)));
        assertFalse(shown(search.findViewById(R.id.rlerror)));
    }

    @Test
    public void otherStatusShowsServerMessageAndUnreadableAnswerShowsNoData() {
        // For category 402 and performer 599 the served answer carries a non-success status, and
        // the screens show its message, "No events found", as it stands.
        storeCategory("402");
        Activity category = launch(SubcategoryActivity.class);
        // The answer arrives after launch, so the test waits for the panel before reading its
        // text.
        idleUntil(() -> shown(category.findViewById(R.id.rlerror)));
        assertError(category, "No events found");
        storePerformer(599);
        Activity performer = launch(PerformarEventActivity.class);
        idleUntil(() -> shown(performer.findViewById(R.id.rlerror)));
        assertError(performer, "No events found");

        String noData = context.getString(R.string.nodata);
        // "garbage" is not JSON, so the subcategories, top-performers and searchevent answers all
        // fail to parse and the screens show the nodata string.
        answer("subcategories", "garbage");
        answer("top-performers", "garbage");
        answer("searchevent", "garbage");
        Activity categories = launch(CategoryActivity.class);
        idleUntil(() -> shown(categories.findViewById(R.id.rlerror)));
        assertError(categories, noData);
        Activity main = launch(MainActivity.class);
        idleUntil(() -> shown(main.findViewById(R.id.rlerror)));
        assertError(main, noData);
        SearchActivity search = launch(SearchActivity.class);
        EditText edit = search.findViewById(R.id.editsearch);
        edit.setText("ers");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> shown(search.findViewById(R.id.rlerror)));
        assertError(search, noData);
    }
}
