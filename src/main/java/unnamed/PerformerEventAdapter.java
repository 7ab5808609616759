/*
 * Each row shows name and venue, a short month-and-day date, a three-letter weekday, and a line
 * with the time, city and state. The list is held by reference, so changes the caller makes show
 * up after a notify call. Each bind splits the event's date-time at 'T' and reformats the date
 * part.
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
 * Binds SearchEvent items into list rows. Tapping a row opens EventTicketActivity with the
 * event's id and name as extras.
 */
public class PerformerEventAdapter extends RecyclerView.Adapter {

    /**
     * Reassigned on every bind with the font loaded from assets, so only the latest value is kept.
     */
    Typeface typeface;
    private List<SearchEvent> events;
    private Context context;

    public PerformerEventAdapter(Context context, List<SearchEvent> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public PerformerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_performar_event, parent, false);
        return new PerformerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final PerformerViewHolder holder = (PerformerViewHolder) viewHolder;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        holder.performerName.setTypeface(typeface);
        holder.eventDetail.setTypeface(typeface);
        holder.eventDate.setTypeface(typeface);
        holder.eventDay.setTypeface(typeface);
        // The divider is hidden only on the last row. Rows are recycled, so the else branch is
        // needed to show it again when a holder that last showed the final row is reused.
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
        // Keeps at most the first five characters, hours and minutes for an HH:mm:ss time, and
        // still works for shorter strings.
        String time1 = time2.substring(0, Math.min(time2.length(), 5));
        SimpleDateFormat formatter;
        SimpleDateFormat formatter2;

        // The date is parsed and reformatted as abbreviated month and day, and the full weekday
        // name is cut to three letters. Both formats use the default locale.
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

        // The listener captures this position's event and is replaced on every bind, so a recycled
        // row opens the event it currently shows.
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
     * Looks up the row's views once, when the holder is created, so each bind only sets fonts,
     * text and visibility.
     */
    public class PerformerViewHolder extends RecyclerView.ViewHolder {

        public TextView performerName;
        public TextView eventDay;
        public TextView eventDate;
        public TextView eventDetail;
        /**
         * mainLayout receives taps, and viewLayout is the element hidden on the last row.
         */
        LinearLayout mainLayout, viewLayout;

        public PerformerViewHolder(View view) {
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
