/*
 * Each row shows name and venue, a short date, a three-letter weekday, and a line with the time,
 * city and state. The list is kept by reference, so changes the caller makes appear after a notify
 * call. Every bind splits the event's date-time string at 'T' and reformats the date part for
 * display.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.EventTicketActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds SearchEvent items into rows. Tapping a row opens EventTicketActivity with the item's
 * event id and name.
 */
public class SubcategoryEventAdapter extends RecyclerView.Adapter {
    /**
     * Overwritten on each bind with the font loaded from assets, so only the latest value is kept.
     */
    Typeface typeface;
    private List<SearchEvent> events;
    private Context context;

    public SubcategoryEventAdapter(Context context, List<SearchEvent> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public SubcategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_subcategory_event, parent, false);
        return new SubcategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SubcategoryViewHolder holder = (SubcategoryViewHolder) viewHolder;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        holder.performerName.setTypeface(typeface);
        holder.eventDetail.setTypeface(typeface);
        holder.eventDate.setTypeface(typeface);
        holder.eventDay.setTypeface(typeface);
        // The divider is hidden only on the last row. Recycled holders need the else branch so the
        // divider reappears when a holder that last showed the final row is reused.
        if (position == events.size() - 1) {
            holder.viewLayout.setVisibility(View.GONE);
        } else {
            holder.viewLayout.setVisibility(View.VISIBLE);
        }
        final SearchEvent event = events.get(position);
        holder.performerName.setText(event.getName() + " at " + event.getVenue());
        // Expects a value of the form yyyy-MM-ddTHH:mm:ss. Without a 'T' the array has a single
        // element and reading date[1] throws.
        String[] date = event.getDateTime().split("T");
        String date1 = date[0];
        String day = "";
        String time2 = date[1];
        // Keeps at most the first five characters, hours and minutes for an HH:mm:ss time, and
        // still works for shorter strings.
        String time1 = time2.substring(0, Math.min(time2.length(), 5));
        SimpleDateFormat formatter;
        SimpleDateFormat formatter2;

        // Parses the date part, then formats it as abbreviated month and day, and cuts the full
        // weekday name to three letters. Both follow the default locale.
        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            formatter2 = new SimpleDateFormat("MMM dd");
            Date d = formatter.parse(date1);
            date1 = formatter2.format(d);
            SimpleDateFormat output = new SimpleDateFormat("EEEE");
            day = output.format(d);
            day = day.substring(0, Math.min(day.length(), 3));
        } catch (ParseException e) {
            // If parsing fails, the raw date part stays on screen and the weekday is left empty.
            e.printStackTrace();
        }

        holder.eventDate.setText(date1);
        holder.eventDay.setText(day);
        holder.eventDetail.setText(time1 + " | " + event.getCity() + " | " + event.getState());
        // A new listener capturing this position's event is set on every bind, so a recycled row
        // opens the event it currently shows.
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
     * Looks up each row view once, when the holder is built, so binding only sets fonts, text and
     * visibility.
     */
    public class SubcategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView performerName;
        public TextView eventDay;
        public TextView eventDate;
        public TextView eventDetail;
        /**
         * mainLayout takes the tap, and viewLayout is the element hidden on the last row.
         */
        LinearLayout mainLayout, viewLayout;

        public SubcategoryViewHolder(View view) {
            super(view);
            performerName = (TextView) view.findViewById(R.id.txtperformarname);
            eventDay = (TextView) view.findViewById(R.id.txteventday);
            eventDate = (TextView) view.findViewById(R.id.txteventdate);
            eventDetail = (TextView) view.findViewById(R.id.txteventdetail);
            mainLayout = (LinearLayout) view.findViewById(R.id.lnmain);
            viewLayout = (LinearLayout) view.findViewById(R.id.lnview);
        }


    }

}
