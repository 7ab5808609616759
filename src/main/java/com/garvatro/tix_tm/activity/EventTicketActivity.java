package com.garvatro.tix_tm.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.util.AnalyticsApplication;

import unnamed.ApiEndpoints;

/**
 * Shows the ticket page of one event in a WebView. The event rows and slider pages start it with the
 * "event_id" (int) and "name" (String).
 */
public class EventTicketActivity extends AppCompatActivity {

    WebView webView;
    private int eventId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_ticket);
        // A missing "event_id" reads as 0 and a missing "name" as null.
        eventId = getIntent().getIntExtra("event_id", 0);
        name = getIntent().getStringExtra("name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(name);
        webView = findViewById(R.id.webview);
        // Links opened from the ticket page stay in this WebView instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiEndpoints.TICKET_URL + "?event_id=" + eventId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's back arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsApplication.getInstance().sendScreenView(name + " Event Ticket Activity");
    }
}
