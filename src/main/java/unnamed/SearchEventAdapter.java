/*
 * Binds events into search result rows showing name and venue, a short month-and-day date, a
 * three-letter weekday, and a line with the time, city and state. Tapping a row opens
 * EventTicketActivity with the event's id and name as extras. After construction, events and
 * filteredEvents point to one list object. getItemCount reads filteredEvents and binding reads
 * events.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.EventTicketActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchEventAdapter extends RecyclerView.Adapter {
    private List<SearchEvent> events;
    /**
     * Set to the same list object as events, so a change to one is seen through the other.
     */
    private List<SearchEvent> filteredEvents;
    private Context context;

    public SearchEventAdapter(Context context, List<SearchEvent> events) {
        this.context = context;
        this.events = events;
        this.filteredEvents = events;
    }

    @Override
    public int getItemCount() {
        return filteredEvents.size();
    }

    /**
     * Empties that shared list in place, so the caller's list is emptied too, then redraws. The
     * item count drops to zero because filteredEvents is the same list.
     */
    public void clearEvents() {
        events.clear();
        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_search_event, parent, false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SearchViewHolder holder = (SearchViewHolder) viewHolder;
        // The font is loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        holder.performerName.setTypeface(typeface);
        holder.eventDetail.setTypeface(typeface);
        holder.eventDate.setTypeface(typeface);
        holder.eventDay.setTypeface(typeface);
        // The divider is hidden only on the last row. The else branch shows it again when a
        // recycled holder that last showed the final row is reused.
        if (position == events.size() - 1) {
            holder.viewLayout.setVisibility(View.GONE);
        } else {
            holder.viewLayout.setVisibility(View.VISIBLE);
        }
        final SearchEvent event = events.get(position);
        holder.performerName.setText(event.getName() + " at " + event.getVenue());
        // Expects a value of the form yyyy-MM-ddTHH:mm:ss. Without a 'T' the array has one element
        // and reading date[1] throws.
        String[] date = event.getDateTime().split("T");
        String date1 = date[0];
        String day = "";
        String time2 = date[1];
        // Keeps at most five characters, hours and minutes for an HH:mm:ss time, and does not fail
        // on shorter strings.
        String time1 = time2.substring(0, Math.min(time2.length(), 5));
        SimpleDateFormat formatter;
        SimpleDateFormat formatter2;

        // The date part is parsed, then shown as abbreviated month and day, and the full weekday
        // name is cut to its first three letters. Both use the default locale.
        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            formatter2 = new SimpleDateFormat("MMM dd");
            Date d = formatter.parse(date1);
            date1 = formatter2.format(d);
            SimpleDateFormat output = new SimpleDateFormat("EEEE");
            day = output.format(d);
            day = day.substring(0, Math.min(day.length(), 3));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.eventDate.setText(date1);
        holder.eventDay.setText(day);
        holder.eventDetail.setText(time1 + " | " + event.getCity() + " | " + event.getState());

        // Each bind replaces the listener with one that captures this position's event, so reused
        // rows open the event they now display.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EventTicketActivity.class);
                intent.putExtra("event_id", event.getEventId());
                intent.putExtra("name", event.getName());
                context.startActivity(intent);
            }
        });
    }


    /**
     * Resolves each row view once, when the holder is created, so binding only touches fonts, text
     * and visibility.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public TextView performerName;
        public TextView eventDay;
        public TextView eventDate;
        public TextView eventDetail;
        ImageView performerImage;
        /**
         * mainLayout is the tap target, and viewLayout is the element hidden on the last row.
         */
        LinearLayout mainLayout, viewLayout;

        public SearchViewHolder(View view) {
            super(view);
            performerName = (TextView) view.findViewById(R.id.txtperformarname);
            eventDay = (TextView) view.findViewById(R.id.txteventday);
            eventDate = (TextView) view.findViewById(R.id.txteventdate);
            eventDetail = (TextView) view.findViewById(R.id.txteventdetail);
            performerImage = (ImageView) view.findViewById(R.id.imgperformarbg);
            mainLayout = (LinearLayout) view.findViewById(R.id.lnmain);
            viewLayout = (LinearLayout) view.findViewById(R.id.lnview);
        }

    }


}
