/*
 * Runs an event search screen that posts the typed query and a date range to the search endpoint,
 * then shows the returned events and performers in two vertical lists. A search can start from the
 * field's right-hand icon, the keyboard Done action, or typing more than three characters. These
 * starts and pull-to-refresh all go through checkConnectionAndSearch, which clears both lists and
 * calls searchEvents only when searchPending is set and Wi-Fi or mobile data is connected. The
 * Today, Tomorrow and Weekend toggles and the range picker fill selectedStartDate and
 * selectedEndDate, and searchEvents turns them into the start_date and end_date form fields. A
 * reply with status "1" fills performers through loadPerformers and events from an array; if
 * parsing throws, loadEvents resends the query and reads events as one object.
 */
package com.garvatro.tix_tm.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;

import io.quamedor.fabloading.LoadingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.BottomNavigationHelper;
import unnamed.SearchEvent;
import unnamed.Performer;
import unnamed.PerformerAdapter;
import unnamed.RequestQueueHolder;
import unnamed.SearchEventAdapter;

/**
 * Implements the range picker's listener so that the dialog opened from dateLabel reports the
 * chosen range back through onDateSet on this activity.
 */
public class SearchActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    //region Variable declarations

    //region finds
    EditText searchEditText;

    /**
     * Hidden by checkConnectionAndSearch before each search and shown again only after
     * loadPerformers has parsed a performer array.
     */
    TextView performersLabel;

    /**
     * Shown together with eventsLayout only after an events reply has been parsed and the events
     * adapter rebuilt.
     */
    TextView topResultLabel;

    LinearLayout eventsLayout;

    /**
     * Swapped with errorLayout: made visible when a search is sent, and hidden when
     * checkConnectionAndSearch finds no network.
     */
    RelativeLayout dataLayout;

    private RecyclerView eventsRecyclerView;

    RecyclerView performersRecyclerView;

    ProgressBar progressBar;

    /**
     * Overlay holding the progress bar and loadingView; each request shows it, and both of its
     * response listeners hide it again.
     */
    LinearLayout loadingLayout;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Receives either the no-connection or the no-data message, depending on which error path
     * shows errorLayout.
     */
    TextView statusText;

    RelativeLayout errorLayout;

    ImageView errorImage;

    TextView todayLabel;

    TextView tomorrowLabel;

    TextView weekendLabel;

    /**
     * Doubles as the display of the active date filter and as the button that opens the range
     * picker; the toggles reset it to the customDate string when switched off.
     */
    TextView dateLabel;

    LinearLayout todayLayout;

    LinearLayout tomorrowLayout;

    LinearLayout weekendLayout;

    private LoadingView loadingView;
    //endregion

    //region variables
    private Context context = this;
    //endregion

    //region Constants
    String searchUrl = ApiEndpoints.SEARCH_EVENT_URL;
    //endregion

    //region Objects
    Calendar calendar = Calendar.getInstance();
    /**
     * Replaced by a fresh adapter after every parsed events reply, so code that keeps a reference
     * to an older adapter will not see new results.
     */
    private SearchEventAdapter eventsAdapter;
    PerformerAdapter performersAdapter;
    //endregion

    //region Primitives
    int selectedFilter = 0;
    /**
     * Placeholder values that searchEvents checks for by string equality to decide whether to use
     * its default range, so changing this text means changing those checks too. In searchEvents
     * the request reads these fields when Volley builds the body, not when it is queued.
     */
    String startDate = "Start Date";
    String endDate = "End Date";
    /**
     * Set by the first back press and cleared two seconds later by a posted runnable; only a
     * second press inside that window leaves the screen.
     */
    boolean backPressedOnce = false;
    /**
     * Gate for checkConnectionAndSearch: a request goes out only while this is true, and it is
     * reset right after searchEvents is called. It stays true when the device is offline, so a
     * later refresh can still send the search.
     */
    boolean searchPending = false;

    //endregion

    //region Datastructures
    private List<SearchEvent> events;
    /**
     * Filled only by loadPerformers; checkConnectionAndSearch and the reply handlers clear it
     * before each new set of results.
     */
    private List<Performer> performers;
    //endregion

    //region Dateholders
    String selectedStartDate = "";
    /**
     * An empty string in either of these means no date filter. Today and Tomorrow store
     * "yyyy/MM/dd", Weekend stores "yyyy/MM/dd" from a US-locale format, and onDateSet stores
     * unpadded "yyyy-M-d", so the server receives whichever shape the last filter wrote.
     */
    String selectedEndDate = "";
    //endregion
    //endregion

    //region Lifecycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires every view and listener, builds both lists and their adapters, and then hides the
        // loading overlay after a short delay.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //region setup bottom navview
        setupBottomNavigation();
        //endregion

        //region Find elements and initialise
        loadingView = findViewById(R.id.loading_view_repeat);
        // Must run after loadingView is found, since it adds the animation items to that view and
        // starts it.
        setupLoadingView();

        searchEditText = findViewById(R.id.editsearch);
        performersLabel = findViewById(R.id.tvperformers);
        topResultLabel = findViewById(R.id.tvtopresult);

        eventsLayout = findViewById(R.id.lnview);
        dataLayout = findViewById(R.id.lndata);

        eventsRecyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.tvstatus);

        errorImage = findViewById(R.id.imgerror);
        errorLayout = findViewById(R.id.rlerror);
        swipeRefreshLayout = findViewById(R.id.sw_refresh);

        loadingLayout = findViewById(R.id.lnloading);
        todayLabel = findViewById(R.id.tvtoday);
        tomorrowLabel = findViewById(R.id.tvtomorrow);
        weekendLabel = findViewById(R.id.tvweekend);
        dateLabel = findViewById(R.id.tvdate);

        todayLayout = findViewById(R.id.lntoday);
        tomorrowLayout = findViewById(R.id.lntomorrow);
        weekendLayout = findViewById(R.id.lnweekend);
        //endregion

        //region Apply fonts
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        statusText.setTypeface(tf);
        performersLabel.setTypeface(tf);
        topResultLabel.setTypeface(tf);
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/HKNova-Medium.ttf");
        todayLabel.setTypeface(tf);
        tomorrowLabel.setTypeface(tf);
        weekendLabel.setTypeface(tf);
        dateLabel.setTypeface(tf);
        //endregion

        //region Implement pull-to-refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work runs after a one-second delay. checkConnectionAndSearch does
                // not set searchPending here, so a refresh sends a request only if a search is
                // still pending, for example one blocked earlier by a missing connection;
                // otherwise it just empties the lists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        events.clear();
                        performers.clear();
                        eventsAdapter.clearEvents();
                        checkConnectionAndSearch();
                        eventsAdapter.clearEvents();
                        // Stops the pull-to-refresh spinner whether or not a request was sent; the
                        // loading overlay shows any network activity instead.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        //endregion

        //region Filter pick listeners
        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedFilter holds 0 for none, 1 for Today, 2 for Tomorrow and 3 for Weekend.
                // Tapping the active filter again turns it off and empties both selected dates,
                // which makes searchEvents fall back to its default range.
                if (selectedFilter == 1) {
                    selectedFilter = 0;
                    dateLabel.setText(getResources().getString(R.string.customDate));
                    selectedStartDate = "";
                    selectedEndDate = "";
                    todayLabel.setTextColor(getResources().getColor(R.color.black));
                    todayLayout.setBackgroundResource(0);
                } else {
                    selectedFilter = 1;
                    hideKeyboard(v);
                    // Highlights this filter and clears the colour and background of the other
                    // two, so at most one toggle looks active at a time; the custom range label is
                    // simply overwritten below.
                    todayLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tomorrowLabel.setTextColor(getResources().getColor(R.color.black));
                    weekendLabel.setTextColor(getResources().getColor(R.color.black));
                    todayLayout.setBackgroundResource(R.drawable.searchfiltereffect);
                    tomorrowLayout.setBackgroundResource(0);
                    weekendLayout.setBackgroundResource(0);
                    String startdate = "";

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    // Today's date is formatted here and parsed back on the next lines so that
                    // day, month and year can be pulled out separately; the start and end of the
                    // range are the same day.
                    startdate = dateFormat.format(new Date());

                    try {
                        Date date1;
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        date1 = sdf1.parse(startdate);
                        String dd = (String) DateFormat.format("dd", date1);
                        // The month abbreviation follows the device locale, so the label text
                        // depends on the user's language while the stored dates stay numeric.
                        String monthInString = (String) DateFormat.format("MMM", date1); // Jun
                        String monthInNumber = (String) DateFormat.format("MM", date1); // 06
                        String year = (String) DateFormat.format("yyyy", date1); // 2013

                        dateLabel.setText(monthInString + " " + dd);
                        // Both ends are set to today in "yyyy/MM/dd", so the search covers a
                        // single day.
                        selectedStartDate = year + "/" + monthInNumber + "/" + dd;
                        selectedEndDate = year + "/" + monthInNumber + "/" + dd;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tomorrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFilter == 2) {
                    selectedFilter = 0;
                    dateLabel.setText(getResources().getString(R.string.customDate));
                    selectedStartDate = "";
                    selectedEndDate = "";
                    tomorrowLabel.setTextColor(getResources().getColor(R.color.black));
                    tomorrowLayout.setBackgroundResource(0);
                } else {
                    selectedFilter = 2;
                    hideKeyboard(v);
                    todayLabel.setTextColor(getResources().getColor(R.color.black));
                    tomorrowLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    weekendLabel.setTextColor(getResources().getColor(R.color.black));
                    tomorrowLayout.setBackgroundResource(R.drawable.searchfiltereffect);
                    todayLayout.setBackgroundResource(0);
                    weekendLayout.setBackgroundResource(0);
                    String startdate = "";

                    Calendar c = Calendar.getInstance();
                    // Adding one to DAY_OF_YEAR rolls over correctly at month and year ends, since
                    // Calendar carries into the next month or year.
                    c.add(Calendar.DAY_OF_YEAR, 1);  // number of days to add
                    Date tomorrow = c.getTime();

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    startdate = dateFormat.format(tomorrow);
                    try {
                        Date date1;
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        date1 = sdf1.parse(startdate);
                        String dd = (String) DateFormat.format("dd", date1);
                        String monthInString = (String) DateFormat.format("MMM", date1); // Jun
                        String monthInNumber = (String) DateFormat.format("MM", date1); // 06
                        String year = (String) DateFormat.format("yyyy", date1); // 2013

                        dateLabel.setText(monthInString + " " + dd);
                        // As with Today, both ends get the same date, here tomorrow's.
                        selectedStartDate = year + "/" + monthInNumber + "/" + dd;
                        selectedEndDate = year + "/" + monthInNumber + "/" + dd;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        weekendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFilter == 3) {
                    selectedFilter = 0;
                    dateLabel.setText(getResources().getString(R.string.customDate));
                    selectedStartDate = "";
                    selectedEndDate = "";
                    weekendLabel.setTextColor(getResources().getColor(R.color.black));
                    weekendLayout.setBackgroundResource(0);
                } else {
                    selectedFilter = 3;
                    hideKeyboard(v);

                    todayLabel.setTextColor(getResources().getColor(R.color.black));
                    tomorrowLabel.setTextColor(getResources().getColor(R.color.black));
                    weekendLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                    weekendLayout.setBackgroundResource(R.drawable.searchfiltereffect);
                    todayLayout.setBackgroundResource(0);
                    tomorrowLayout.setBackgroundResource(0);

                    String startdate = "";
                    // The UK locale makes getFirstDayOfWeek return Monday, so setting DAY_OF_WEEK
                    // to it moves the calendar to the Monday of the current week whatever the
                    // device locale is.
                    Calendar c = Calendar.getInstance(Locale.UK);
                    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());

                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
                    String dateInString = "";
                    String endDateInString = "";
                    String tag = "dateTag";
                    String enddate = "";
                    // Steps through the seven days from that Monday, one day per pass. The Friday
                    // found becomes the start of the range and the Sunday the end, so the range
                    // runs Friday to Sunday of the same week.
                    for (int i = 0; i < 7; i++) {
                        Date d = c.getTime();
                        Log.i(tag, sdf.format(c.getTime()));
                        // Date.toString always starts with an English day abbreviation such as
                        // "Fri", whatever the locale, so the checks below work by matching text.
                        // This first check only logs the weekend days.
                        if (d.toString().contains("Fri") || d.toString().contains("Sat") || d.toString().contains("Sun")) {
                            Log.e(tag, sdf.format(c.getTime()));

                        }

                        if (d.toString().contains("Fri")) {

                            // The US locale keeps the digits of the stored date in ASCII, whatever
                            // the device locale is.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

                            startdate = dateFormat.format(c.getTime());
                            selectedStartDate = startdate;
                            dateInString = sdf.format(c.getTime());
                        }
                        if (d.toString().contains("Sun")) {

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                            enddate = dateFormat.format(c.getTime());
                            selectedEndDate = enddate;
                            endDateInString = sdf.format(c.getTime());
                        }

                        // add one day to the date/calendar
                        c.add(Calendar.DAY_OF_WEEK, 1);
                    }
                    // Shows both ends in "dd MMM" form. If the loop matched no Friday or Sunday,
                    // the two pieces stay empty and the label reads just " - ".
                    dateLabel.setText(dateInString + " - " + endDateInString);
                }
            }
        });

        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date held in calendar, which was read once when the
                // activity was created, not when the button is tapped.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(SearchActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        //endregion

        //region touch to search
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the drawable at the right end of the field.
                final int DRAWABLE_RIGHT = 2;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the search icon when its x position falls
                    // within the icon's width from the field's right edge; for a field ending at
                    // 1000 with a 60-wide icon, any x of 940 or more qualifies.
                    if (motionEvent.getRawX() >= (searchEditText.getRight() - searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        hideKeyboard(view);
                        // A blank or whitespace-only query shows an inline error, and returning
                        // false lets the touch continue to the field as normal.
                        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                            searchEditText.setError("Enter search");
                            return false;
                        }
                        // searchPending must be set before the call, because
                        // checkConnectionAndSearch sends nothing unless it is true.
                        searchPending = true;
                        checkConnectionAndSearch();
                        return true;
                    }
                }
                return false;
            }
        });
        //endregion

        //region Listen to done pressed
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a search; any other editor action returns false so
                // the system handles it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(searchEditText);
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        searchEditText.setError("Enter search");
                        return false;
                    }
                    searchPending = true;
                    checkConnectionAndSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });
        //endregion

        //region Search while typing
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Every text change posts its own runnable two seconds later, and each one reads
                // the field's text when it runs. Fast typing can therefore queue several runs, and
                // each run that sees more than three characters starts its own search.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The length is checked without trimming, so four spaces pass here, but
                        // searchEvents then rejects the trimmed query as empty.
                        if (searchEditText.getText().toString().length() > 3) {
                            searchPending = true;
                            events.clear();
                            performers.clear();
                            checkConnectionAndSearch();
                        } else {
                            searchPending = false;
                        }
                    }
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //endregion

        //region Setup recyclerviews
        events = new ArrayList<>();
        // The events list is created here, after the listeners above are registered; those
        // listeners use it only when they run.
        performers = new ArrayList<>();
        eventsAdapter = new SearchEventAdapter(context, events);

        RecyclerView.LayoutManager mLayoutManager;
        // A grid with a span of 1 lays the items out as a single vertical column.
        mLayoutManager = new GridLayoutManager(context, 1);
        eventsRecyclerView.setLayoutManager(mLayoutManager);

        // The span count given to the decoration must match the layout manager's span, here 1, or
        // the column arithmetic in getItemOffsets would be wrong.
        eventsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
        eventsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        eventsRecyclerView.setAdapter(eventsAdapter);
        // Turning nested scrolling off lets the outer scrolling layout move both lists together
        // instead of each list scrolling on its own.
        eventsRecyclerView.setNestedScrollingEnabled(false);


        performersAdapter = new PerformerAdapter(context, performers, 3);

        performersRecyclerView = findViewById(R.id.recycler_view_performar);

        RecyclerView.LayoutManager pLayoutManager;
        pLayoutManager = new GridLayoutManager(context, 1);
        performersRecyclerView.setLayoutManager(pLayoutManager);

        performersRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true));
        performersRecyclerView.setItemAnimator(new DefaultItemAnimator());
        performersRecyclerView.setAdapter(performersAdapter);
        performersRecyclerView.setNestedScrollingEnabled(false);
        //endregion

        //region hide keyboard on touching recyclerviews
        eventsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false hides the keyboard without consuming the touch, so the list still
            // scrolls and its items still get clicks.
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        performersRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        //endregion

        //region show loader for 100ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loading overlay stays visible for about 100 ms after creation and is then
                // hidden; searches show it again while they run.
                loadingLayout.setVisibility(View.GONE);
            }
        }, 100);
        //endregion

        //endregion
    }

    @Override
    protected void onResume() {
        // A screen view is recorded on every resume, including a return from another screen, not
        // only on first launch.
        super.onResume();

        //region Record screenview
        AnalyticsApplication.getInstance().sendScreenView("Search Activity");
        //endregion
    }
    //endregion

    //region Broken down supporting functions

    //region hide keyboard
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the given view's window token, so any view attached to this window will do.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }
    //endregion

    //region Show Toast
    private void showToast(String message) {
        // Uses the activity as context and the short duration, for messages from response handling
        // and connection checks.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }
    //endregion

    //region Load events
    private void loadEvents(final String startDate, final String endDate) {

        // The query is read again when loadEvents is called, so any text typed since the first
        // request goes into this one; the dates come in as parameters and are fixed at call time.
        final String query = searchEditText.getText().toString().trim();

        progressBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);


        // Sends a form-encoded POST to the same endpoint as searchEvents, using the fields from
        // getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, searchUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);

                        try {
                            // As in searchEvents, the response replaces whatever another pending
                            // request added.
                            events.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");


                            // Only status "1" counts as success; any other status shows the
                            // server's message as a toast and leaves the lists as they are.
                            if (status.equals("1")) {
                                JSONObject object = null;
                                // Performers are parsed in both branches. In this path "events" is
                                // read as a single JSON object, and that one object becomes the
                                // only event.
                                if (jsonObject.isNull("events")) {
                                    loadPerformers(jsonObject);
                                } else {
                                    loadPerformers(jsonObject);
                                    object = jsonObject.getJSONObject("events");
                                }

                                //region Initialise event object
                                SearchEvent event = new SearchEvent
                                        (
                                                object.getInt("ID"),
                                                object.getString("ChildCategoryID"),
                                                object.getString("City"),
                                                object.getString("Clicks"),
                                                object.getString("Date"),
                                                object.getString("DisplayDate"),
                                                object.getString("GrandchildCategoryID"),
                                                object.getString("IsWomensEvent"),
                                                object.getString("MapURL"),
                                                object.getString("InteractiveMapURL"),
                                                object.getString("Name"),
                                                object.getString("ParentCategoryID"),
                                                object.getString("StateProvince"),
                                                object.getString("StateProvinceID"),
                                                object.getString("Venue"),
                                                object.getString("VenueConfigurationID"),
                                                object.getString("VenueID"),
                                                object.getString("CountryID")
                                        );
                                //endregion

                                events.add(event);

                                // The adapter and list are rebuilt and the events section and its
                                // label are shown.
                                eventsAdapter = new SearchEventAdapter(context, events);
                                eventsRecyclerView.setAdapter(eventsAdapter);
                                topResultLabel.setVisibility(View.VISIBLE);
                                eventsLayout.setVisibility(View.VISIBLE);

                            } else {
                                showToast(message);
                            }

                            Log.e("success", message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The no-data panel appears only when neither events nor performers
                            // were parsed; if loadPerformers managed to fill performers, those
                            // stay on screen instead.
                            if (events.size() == 0 && performers.size() == 0) {
                                errorLayout.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.nodata);
                                errorImage.setBackground(getResources().getDrawable(R.drawable.no_data));
                            }
                            Log.e("error", String.valueOf(e));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                // No-connection is checked first and timeout is matched by exact class, then
                // server errors; any other error is shown through its toString text.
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
        }) {
            // Volley calls this to build the body, and the three keys must match what the search
            // endpoint expects.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("event_name", query);
                params.put("start_date", startDate);
                params.put("end_date", endDate);
                return params;
            }
        };

        // Queues the request through RequestQueueHolder; the listeners above run when Volley
        // delivers the result.
        RequestQueueHolder.getInstance(context).addToRequestQueue(stringRequest);
    }
    //endregion

    //region Paint performers from json
    private void loadPerformers(JSONObject response) {

        // Always clears performers first. If "performer" is missing or not an array, the
        // JSONException is caught here, the list stays empty and performersLabel stays hidden. A
        // bad element partway through leaves the earlier ones in the list but skips the adapter
        // refresh.
        performers.clear();
        try {
            JSONArray jsonArray = response.getJSONArray("performer");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                //region Initialise performer object
                Performer performer = new Performer
                        (
                                object.getString("performer_id"),
                                object.getString("parent_category_id"),
                                object.getString("image"),
                                object.getString("name")
                        );
                //endregion

                performers.add(performer);
            }

            // A fresh adapter is attached after every parse, the same pattern used for events.
            performersAdapter = new PerformerAdapter(context, performers, 3);
            performersRecyclerView.setAdapter(performersAdapter);

            performersLabel.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Setup loading indicator
    private void setupLoadingView() {
        // On Lollipop and later one drawable is used for all four entries, and on older versions
        // another; the entries differ only by colour.
        boolean isLollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        int yellowIcon, darkBlueIcon, redIcon, lightBlueIcon;
        yellowIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        darkBlueIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        redIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;
        lightBlueIcon = isLollipop ? R.drawable.marvel_1_lollipop : R.drawable.marvel_small;

        // Adding loading items.
        loadingView.addAnimation(Color.parseColor("#FFD200"), yellowIcon, 0);
        // The third argument gives each entry's position in the animation sequence, here 0 to 3.
        loadingView.addAnimation(Color.parseColor("#2F5DA9"), darkBlueIcon, 1);
        loadingView.addAnimation(Color.parseColor("#FF4218"), redIcon, 2);
        loadingView.addAnimation(Color.parseColor("#C7E7FB"), lightBlueIcon, 3);

        // All three callbacks are empty, so the animation runs with no reaction to its start,
        // repeat or end.
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void onAnimationStart(int repeat) {
            }

            @Override
            public void onAnimationRepeat(int repeat) {

            }

            @Override
            public void onAnimationEnd(int repeat) {
            }
        });

        // The animation starts once at creation; later code only toggles the view's visibility.
        loadingView.startAnimation();

    }
    //endregion

    //region check connection and start search
    private void checkConnectionAndSearch() {

        // Every call empties both lists and hides the result sections before anything else, even
        // when no request ends up being sent.
        events.clear();
        performers.clear();
        eventsLayout.setVisibility(View.GONE);
        performersLabel.setVisibility(View.GONE);
        topResultLabel.setVisibility(View.GONE);

        eventsAdapter.clearEvents();
        performersAdapter.clearPerformers();

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile and Wi-Fi network types are queried, so a device connected only through
        // another network type is treated as offline.
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // either network alone is enough; devices without one of them report null for it
        boolean isWifiConn = wifiInfo != null && wifiInfo.isConnected();
        boolean isMobileConn = mobileInfo != null && mobileInfo.isConnected();
        // The non-short-circuit OR gives the same result as || here, since both values are already
        // computed.
        boolean isConnected = isWifiConn | isMobileConn;

        if (isConnected) {
            // When connected but with no pending search, nothing further happens: the lists are
            // already cleared and no request is sent.
            if (searchPending) {
                errorLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                performersLabel.setVisibility(View.GONE);
                topResultLabel.setVisibility(View.GONE);
                searchEvents();
                // Cleared after searchEvents returns, including the case where searchEvents
                // stopped early on a validation error.
                searchPending = false;
            }
        } else {
            // When offline, the whole data area is hidden and replaced by the error panel until a
            // search goes out again.
            dataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.noconnection);
            showToast("No Connection Found");
        }
    }
    //endregion

    //region SearchEvent
    private void searchEvents() {

        // Checks the query, settles the date range, then posts the search. The range comes from
        // the selected filter, or from today through one year ahead when none is set.
        final String query = searchEditText.getText().toString().trim();

        // If either selected date is empty, both fields get the placeholders, so a half-set range
        // is treated as no range.
        if (selectedStartDate.equals("") || selectedEndDate.equals("")) {
            startDate = "Start Date";
            endDate = "End Date";
        } else {
            startDate = selectedStartDate;
            endDate = selectedEndDate;
        }

        // Empty and one-character queries stop here with an inline error, before the loader
        // appears; the other trigger paths pass text that may still fail these checks.
        if (TextUtils.isEmpty(query)) {
            searchEditText.setError("Please enter Search");
            return;
        }

        if (query.length() < 2) {
            searchEditText.setError("Minimum two charchter required");
            return;
        }

        // The placeholder becomes today's date in "yyyy-MM-dd".
        if (startDate.equals("Start Date")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            startDate = dateFormat.format(new java.util.Date());
        }

        if (endDate.equals("End Date")) {
            // The default end is exactly one year after the current moment, also in "yyyy-MM-dd",
            // so an unfiltered search covers today through one year ahead.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            final Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, 1);  // one year ahead
            endDate = dateFormat.format(c.getTime());
        }

        // The overlay appears only after validation passes, so a rejected query never shows the
        // loader.
        progressBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

        events.clear();
        performers.clear();

        // Same endpoint and form fields as loadEvents. getParams here reads the startDate and
        // endDate fields, so a search started before Volley builds this body could change the
        // dates it sends.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, searchUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);

                        try {

                            // Both lists are emptied again when the reply arrives, so results
                            // added by another request in the meantime are dropped before this
                            // reply's results are added.
                            events.clear();
                            performers.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");


                            // Only status "1" is parsed; any other status shows the server
                            // message. Performers are loaded first in both branches, and events
                            // are then read as an array.
                            if (status.equals("1")) {
                                JSONArray jsonArray = null;
                                if (jsonObject.isNull("events")) {
                                    loadPerformers(jsonObject);
                                } else {
                                    loadPerformers(jsonObject);
                                    jsonArray = jsonObject.getJSONArray("events");
                                }

                                // Each element becomes one SearchEvent in reply order, reading
                                // "ID" as an int and the other fields as strings; a missing key
                                // throws and sends control to the catch below.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    //region Initialise event object
                                    SearchEvent event = new SearchEvent
                                            (
                                                    object.getInt("ID"),
                                                    object.getString("ChildCategoryID"),
                                                    object.getString("City"),
                                                    object.getString("Clicks"),
                                                    object.getString("Date"),
                                                    object.getString("DisplayDate"),
                                                    object.getString("GrandchildCategoryID"),
                                                    object.getString("IsWomensEvent"),
                                                    object.getString("MapURL"),
                                                    object.getString("InteractiveMapURL"),
                                                    object.getString("Name"),
                                                    object.getString("ParentCategoryID"),
                                                    object.getString("StateProvince"),
                                                    object.getString("StateProvinceID"),
                                                    object.getString("Venue"),
                                                    object.getString("VenueConfigurationID"),
                                                    object.getString("VenueID"),
                                                    object.getString("CountryID")
                                            );
                                    //endregion

                                    events.add(event);
                                }

                                // A new adapter over the filled list is set, and the events
                                // section and its label are shown.
                                eventsAdapter = new SearchEventAdapter(context, events);
                                eventsRecyclerView.setAdapter(eventsAdapter);
                                topResultLabel.setVisibility(View.VISIBLE);
                                eventsLayout.setVisibility(View.VISIBLE);

                            } else {
                                showToast(message);
                            }

                            Log.e("success", message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("error", String.valueOf(e));
                            // Any exception while parsing, including an "events" value that is not
                            // an array, falls back to loadEvents with the same dates. That method
                            // resends the query and reads "events" as a single object.
                            loadEvents(startDate, endDate);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                // Same error-to-toast mapping as in loadEvents, with no retry; the lists stay
                // cleared.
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("event_name", query);
                params.put("start_date", startDate);
                params.put("end_date", endDate);
                return params;
            }
        };

        // Queues the request through RequestQueueHolder.
        RequestQueueHolder.getInstance(context).addToRequestQueue(stringRequest);
    }
    //endregion

    //region Bottom Navigation View Setup
    private void setupBottomNavigation() {
        // Configures the shared bottom bar and marks the second menu item as checked, so the tab
        // for this screen is highlighted.
        Log.d("bottom", "setupBottomNavigationView: setting up BottomNavigationView");
        BottomNavigationViewEx bottomNavigationViewEx = (BottomNavigationViewEx) findViewById(R.id.bottomNavViewBar);
        BottomNavigationHelper.configure(bottomNavigationViewEx);
        BottomNavigationHelper.setupNavigation(context, this, bottomNavigationViewEx);

        Menu menu = bottomNavigationViewEx.getMenu();
        // Index 1 is this screen's position in the bottom menu; reordering the menu means changing
        // this index.
        MenuItem menuItem = menu.getItem(1);
        menuItem.setChecked(true);
    }
    //endregion

    //region convert dp  to px
    public int dpToPx(int dp) {
        // Converts density-independent pixels using the screen's display metrics and rounds to the
        // nearest whole pixel; 10 dp on a 2.0-density screen gives 20 px, and on a 1.5-density
        // screen gives 15 px.
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }
    //endregion

    //region date range picker callback method
    @Override
    public void onDateSet(DatePickerDialog view, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // The picker reports zero-based months. The pre-increments turn startMonth and endMonth
        // into 1 to 12 before the next two lines read them.
        String date = "You picked the following date: From- " + startDay + "/" + (++startMonth) + "/" + startYear + " To " + endDay + "/" + (++endMonth) + "/" + endYear;
        // The result has no zero padding: startMonth 0 and startDay 5 give a date ending in
        // "-1-5", which the "yyyy-MM-dd" parser below still reads, because SimpleDateFormat is
        // lenient by default.
        selectedStartDate = startYear + "-" + (startMonth) + "-" + startDay;
        selectedEndDate = endYear + "-" + (endMonth) + "-" + endDay;

        // Parsing is only used to build the label; the stored selected dates keep the unpadded
        // form whether or not it succeeds. The date summary string above is built but not shown.
        try {
            Date startdate, enddate;
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            startdate = sdf1.parse(selectedStartDate);
            enddate = sdf1.parse(selectedEndDate);
            String monthInString1 = (String) DateFormat.format("MMM", startdate); // Jun
            String monthInString2 = (String) DateFormat.format("MMM", enddate); // Jun
            String dd1 = (String) DateFormat.format("dd", startdate);
            String dd2 = (String) DateFormat.format("dd", enddate);

            // The label shows both ends as month abbreviation and two-digit day, using the device
            // locale for the month.
            dateLabel.setText(monthInString1 + " " + dd1 + " - " + monthInString2 + " " + dd2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //endregion

    //region Customn code for this activity

    //region Back press listener
    @Override
    public void onBackPressed() {
        // The second press inside the two-second window goes to the default back handling, which
        // finishes the activity.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Clears the flag after two seconds, so a later press shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }
    //endregion

    //region Grid recyclerview spacing
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount must equal the layout manager's column count, spacing is in pixels, and
         * includeEdge decides whether the outer edges also get spacing.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        /**
         * Created here with a span of 1, the dpToPx value of 10 and includeEdge true, so every
         * item gets equal spacing on all sides.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position gives the column via the remainder by spanCount; with three
            // columns, position 7 falls in column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With edges, the left and right insets of adjacent columns add up to spacing. For
            // spanCount 3, spacing 30 and column 1: left is 30 - 1*30/3 = 20 and right is 2*30/3 =
            // 20, using integer division. With one column both sides are 30, the first row also
            // gets a top inset, and every item gets a bottom one.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer columns have no outside inset. For spanCount 3, spacing
                // 30 and column 0: left is 0 and right is 30 - 30/3 = 20. Only rows after the
                // first get a top inset, and none gets a bottom one.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    //endregion

    //endregion
}
