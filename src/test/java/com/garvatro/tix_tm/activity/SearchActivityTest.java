/*
 * Drives SearchActivity's text field, its date chips and range picker, swipe refresh and request
 * errors, and checks both the lists shown and the parameters sent to "searchevent". open launches
 * a new activity before each test and keeps its field. search sets the text, submits with Done,
 * waits for the loading view to hide and returns the parameters of the last searchevent request.
 * Private members are reached through reflection: SwipeRefreshLayout's listener, and Volley's
 * deliverResponse so that held requests can be answered in a chosen order.
 */
package com.garvatro.tix_tm.activity;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.garvatro.tix_tm.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Map;

import unnamed.RoboBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends RoboBase {

    /**
     * The default range is sent with dashes and the chip ranges with slashes; dates from the
     * picker are sent unpadded, for example "2027-1-5".
     */
    private static final DateTimeFormatter DASH = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /**
     * Both fields are set again by open before every test.
     */
    private SearchActivity activity;
    private EditText edit;

    @Before
    public void open() {
        activity = launch(SearchActivity.class);
        edit = activity.findViewById(R.id.editsearch);
    }

    private Map<String, String> search(String text) {
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waiting for the loading view to hide means the answer has been handled before the sent
        // parameters are read.
        idleUntil(() -> !shown(activity.findViewById(R.id.lnloading)));
        return sentTo("searchevent");
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void doneSearchListsEventsAndPerformersAndRefreshClears() throws Exception {
        Map<String, String> sent = search("Vipers");
        LocalDate today = LocalDate.now();
        assertEquals("Vipers", sent.get("event_name"));
        assertEquals(today.format(DASH), sent.get("start_date"));
        // With no chip chosen, the search covers today through the same day one year later.
        assertEquals(today.plusYears(1).format(DASH), sent.get("end_date"));
        assertEquals(2, list(R.id.recycler_view).getAdapter().getItemCount());
        View row = list(R.id.recycler_view).getChildAt(0);
        assertEquals("Valley Vipers Home Opener at Riverside Arena",
                ((TextView) row.findViewById(R.id.txtperformarname)).getText().toString());
        // The detail line is the time, the city and the state, joined by " | ".
        assertEquals("18:30 | Sacramento | CA", ((TextView) row.findViewById(R.id.txteventdetail)).getText().toString());
        // One column, 10 dp apart with the edges: every side 20 px, the top only above the first row.
        Rect first = new Rect();
        Rect second = new Rect();
        RecyclerView events = list(R.id.recycler_view);
        // The first item decoration gives the spacing; getItemOffsets is called directly for the
        // first two rows with a null state.
        RecyclerView.ItemDecoration spacing = events.getItemDecorationAt(0);
        spacing.getItemOffsets(first, row, events, null);
        spacing.getItemOffsets(second, events.getChildAt(1), events, null);
        // toShortString prints "[left,top][right,bottom]", so the first row gets a top of 20 px
        // and the second row a top of 0.
        assertEquals("[20,20][20,20] [20,0][20,20]", first.toShortString() + " " + second.toShortString());
        assertEquals(1, list(R.id.recycler_view_performar).getAdapter().getItemCount());
        assertEquals("Valley Vipers", ((TextView) list(R.id.recycler_view_performar).getChildAt(0)
                .findViewById(R.id.txtperformarname)).getText().toString());
        assertTrue(shown(activity.findViewById(R.id.tvtopresult)) && shown(activity.findViewById(R.id.tvperformers)));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.sw_refresh);
        // mListener is private; calling it directly runs the same reload a swipe would start,
        // without the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Going offline before the refresh makes the reload fail.
        goOffline();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh acts after 1000 ms: at 999 ms the panel is still hidden, and at 1000 ms it
        // shows and both lists are emptied.
        idle(999);
        assertFalse(shown(activity.findViewById(R.id.rlerror)));
        idle(1);
        assertTrue(shown(activity.findViewById(R.id.rlerror)));
        assertEquals(0, list(R.id.recycler_view).getAdapter().getItemCount());
        assertEquals(0, list(R.id.recycler_view_performar).getAdapter().getItemCount());
        assertFalse(shown(activity.findViewById(R.id.tvtopresult)) || shown(activity.findViewById(R.id.tvperformers)));
    }

    /** A search is out (its loading view shown) or has listed its answer. */
    private boolean searching() {
        // The item count is checked too, because a quick answer may already have hidden the
        // loading view by the time of the check.
        return shown(activity.findViewById(R.id.lnloading)) || list(R.id.recycler_view).getAdapter().getItemCount() > 0;
    }

    @Test
    public void typingSearchesTwoSecondsAfterMoreThanThreeCharacters() {
        // Three characters never search, even after 2100 ms.
        edit.setText("Vip");
        idle(2100);
        assertFalse(searching());
        edit.setText("Vipe");
        // Four characters search exactly 2000 ms after the last change: nothing has happened at
        // 1900 ms, and the search has started at 2000 ms.
        idle(1900);
        assertFalse(searching());
        idle(100);
        assertTrue(searching());
        idleUntil(() -> "Vipe".equals(sentTo("searchevent").get("event_name")));
    }

    @Test
    public void emptyAndShortQueriesSetErrorAndIconSearches() {
        // Tapping the icon with an empty field sets "Enter search".
        tapIcon();
        assertEquals("Enter search", edit.getError().toString());
        edit.setText("   ");
        // Clearing the error first proves that the Done below sets it again; blank spaces count as
        // empty.
        edit.setError(null);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Enter search", edit.getError().toString());
        // One character gives the minimum-length error and starts no search, while the three
        // characters of "ers" are enough when the search is submitted.
        edit.setText("a");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Minimum two charchter required", edit.getError().toString());
        assertFalse(shown(activity.findViewById(R.id.lnloading)));

        edit.setText("ers");
        tapIcon();
        assertTrue(shown(activity.findViewById(R.id.lnloading)));
    }

    private void tapIcon() {
        // The touch lands 2 px inside the field's right edge, where the search icon is, and is
        // sent as a single ACTION_UP.
        float x = edit.getRight() - 2;
        long now = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void chipsAndRangePickerSetTheDatesSent() {
        LocalDate today = LocalDate.now();
        // The today chip sends today as both start and end and puts today's "MMM dd" in the date
        // label.
        click(R.id.lntoday);
        Map<String, String> sent = search("ers");
        assertEquals(today.format(SLASH), sent.get("start_date"));
        assertEquals(today.format(SLASH), sent.get("end_date"));
        assertEquals(today.format(DateTimeFormatter.ofPattern("MMM dd")), label(R.id.tvdate));

        click(R.id.lntomorrow);
        sent = search("ers");
        assertEquals(today.plusDays(1).format(SLASH), sent.get("start_date"));
        assertEquals(today.plusDays(1).format(SLASH), sent.get("end_date"));

        click(R.id.lnweekend);
        sent = search("ers");
        // The weekend runs from this week's Friday (Monday + 4) to its Sunday (Monday + 6). On a
        // Wednesday, Monday is two days back and the range is the coming Friday to Sunday; on a
        // Sunday, Monday is six days back and the range ends today.
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertEquals(monday.plusDays(4).format(SLASH), sent.get("start_date"));
        assertEquals(monday.plusDays(6).format(SLASH), sent.get("end_date"));

        // A second click on the weekend chip deselects it, so the default dash-separated range and
        // the customDate label come back.
        click(R.id.lnweekend);
        sent = search("ers");
        assertEquals(today.format(DASH), sent.get("start_date"));
        assertEquals(today.plusYears(1).format(DASH), sent.get("end_date"));
        assertEquals(activity.getString(R.string.customDate), label(R.id.tvdate));

        click(R.id.tvdate);
        // The short idle lets the dialog fragment attach, so that the lookup by tag finds it.
        idle(100);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue(picker.getDialog().isShowing());
        // onDateSet gets months counted from 0, so month 0 is January: the label reads "Jan 05 -
        // Jan 09" and the request sends month + 1 with no padding.
        activity.onDateSet(picker, 2027, 0, 5, 2027, 0, 9);
        assertEquals("Jan 05 - Jan 09", label(R.id.tvdate));
        sent = search("ers");
        assertEquals("2027-1-5", sent.get("start_date"));
        assertEquals("2027-1-9", sent.get("end_date"));
    }

    /** A search answer with one event, which comes as an object instead of an array. */
    private static final String SINGLE_EVENT = "{\"status\":\"1\",\"message\":\"ok\",\"performer\":[],\"events\":{\"ID\":1006,"
            + "\"ChildCategoryID\":\"202\",\"City\":\"Denver\",\"Clicks\":\"142\",\"Date\":\"2030-03-08T20:30:00\","
            + "\"DisplayDate\":\"\",\"GrandchildCategoryID\":\"0\",\"IsWomensEvent\":\"false\",\"MapURL\":\"\","
            + "\"InteractiveMapURL\":\"\",\"Name\":\"Mina Calloway Quartet\",\"ParentCategoryID\":\"2\","
            + "\"StateProvince\":\"CO\",\"StateProvinceID\":\"6\",\"Venue\":\"Old Mill Hall\","
            + "\"VenueConfigurationID\":\"30\",\"VenueID\":\"3\",\"CountryID\":\"217\"}}";

    @Test
    public void singleEventAnswerIsListedThroughLoadEvents() {
        // Every searchevent request from here on gets the single-event answer.
        answer("searchevent", SINGLE_EVENT);
        search("min");
        idleUntil(() -> list(R.id.recycler_view).getChildCount() == 1);
        View row = list(R.id.recycler_view).getChildAt(0);
        // The date 2030-03-08T20:30:00 is shown as "Mar 08", with its time in the detail line.
        assertEquals("Mar 08", ((TextView) row.findViewById(R.id.txteventdate)).getText().toString());
        assertEquals("20:30 | Denver | CO", ((TextView) row.findViewById(R.id.txteventdetail)).getText().toString());
    }

    @Test
    public void singleEventAnswerOfTwoSearchesOnTheirWayIsListedOnce() throws Exception {
        // Requests are held, so both searches are queued before either gets an answer.
        holdAnswers();
        edit.setText("min");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Both searches are out before either answer is read; each answer falls back to loadEvents.
        List<Request<?>> searches = requests();
        assertEquals(2, searches.size());
        // deliverResponse is protected in Volley's Request; reflection lets the test hand each
        // held request its answer directly.
        Method deliver = Request.class.getDeclaredMethod("deliverResponse", Object.class);
        deliver.setAccessible(true);
        for (Request<?> search : searches) {
            deliver.invoke(search, SINGLE_EVENT);
        }
        // Each object-shaped answer started exactly one more request, so the new requests are the
        // two retries.
        List<Request<?>> retries = requests();
        retries.removeAll(searches);
        assertEquals(2, retries.size());
        for (Request<?> retry : retries) {
            deliver.invoke(retry, SINGLE_EVENT);
        }
        // After both retries are answered the list holds one row, so the second answer does not
        // add to the first.
        assertEquals(1, list(R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void requestErrorsToastByType() throws Exception {
        edit.setText("ers");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The same request gets several errors in turn, and each one replaces the latest toast.
        Request<?> request = requests().get(0);
        request.deliverError(new NoConnectionError());
        assertEquals("No connection available", ShadowToast.getTextOfLatestToast());
        request.deliverError(new TimeoutError());
        assertEquals("Oops. Timeout error!", ShadowToast.getTextOfLatestToast());
        request.deliverError(new ServerError());
        assertEquals("Server error!", ShadowToast.getTextOfLatestToast());
        // An anonymous subclass of TimeoutError gets the generic toString toast rather than the
        // timeout text, which shows that the error type is matched on the exact class.
        VolleyError slow = new TimeoutError() {
        };
        request.deliverError(slow);
        assertEquals(slow.toString(), ShadowToast.getTextOfLatestToast());
        request.deliverError(new VolleyError("broken"));
        // The plain VolleyError falls to the generic case, and Throwable.toString prefixes the
        // class name to the message.
        assertEquals("com.android.volley.VolleyError: broken", ShadowToast.getTextOfLatestToast());
    }
}
