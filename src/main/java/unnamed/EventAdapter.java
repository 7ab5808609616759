/*
 * Shows a list of Event objects in a RecyclerView using one of two row layouts, chosen by a
 * viewType fixed at construction. Binding fills in the name, a details line built from the event
 * date, city and state, and a Glide image with a placeholder. Tapping the image area takes a
 * numeric event id from the last dash-separated part of the event's url. It then starts
 * EventTicketActivity with that id and the name as extras. Any failure in that step shows an
 * "Event not found" toast instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.EventTicketActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter {


    Typeface typeface;

    /**
     * Value 1, the default used by the two-argument constructor, picks raw_feature_event. Any
     * other value picks raw_feature_event_view.
     */
    int viewType = 1;

    private List<Event> events;
    private Context context;

    public EventAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    public EventAdapter(Context context, List<Event> events, int viewType) {
        this.context = context;
        this.events = events;
        this.viewType = viewType;
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Branches on the field this.viewType, not on the parameter RecyclerView passes in, so all
     * rows of one adapter share a single layout.
     */
    public EventViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        if (this.viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_feature_event, parent, false);
            EventViewHolder eventViewHolder = new EventViewHolder(view);
            return eventViewHolder;
        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_feature_event_view, parent, false);
            EventViewHolder eventViewHolder = new EventViewHolder(view);
            return eventViewHolder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((EventViewHolder) viewHolder, position);

    }

    public void bindViewHolder(final EventViewHolder holder, int position) {

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        holder.nameText.setTypeface(typeface);
        holder.detailsText.setTypeface(typeface);

        final Event event = events.get(position);
        holder.nameText.setText(event.getName());

        String date = event.getDate();

        final Date eventDate;

        try {
            // Expects yyyy-MM-dd in the default locale. Only the month abbreviation and the day
            // are shown, followed by a line break, the city and the state.
            eventDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);

            // dd gives the zero-padded day, such as "05", and MMM gives the locale's short month
            // name, so the first line reads month then day.
            String day = (String) DateFormat.format("dd", eventDate);
            String monthName = (String) DateFormat.format("MMM", eventDate);

            holder.detailsText.setText(monthName + " " + day + " \n" + event.getCity() + ", " + event.getState());
        } catch (ParseException e) {
            holder.detailsText.setText(event.getDate() + " \n " + event.getCity() + ", " + event.getState());
            e.printStackTrace();
        }


        // The publiek drawable shows while the performer image loads.
        Glide.with(context)
                .load("https://www.tickets.example/assets/images/performers/" + event.getImage())
                .apply(
                        new RequestOptions()
                                .placeholder(R.drawable.publiek)
                )
                .into(holder.imageView);


        holder.imageContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The try covers both the id parsing and startActivity. A null url, a
                        // non-numeric last part or a failed launch all end in the toast.
                        try {

                            Intent intent = new Intent(context, EventTicketActivity.class);

                            String url = event.getUrl();
                            // With no dash, split returns the whole url and it is parsed as is. For
                            // example, "evt-42" gives 42.
                            String[] parts = url.split("-");

                            // the numeric event id is the last dash-separated part
                            String lastPart = url;
                            // Leaves lastPart as the final element. split drops trailing empty
                            // parts, so "evt-42-" also gives 42. A url made only of dashes splits
                            // to an empty array, so lastPart stays the whole url and parseInt
                            // fails into the toast.
                            for (int i = 0; i < parts.length; i++) {

                                lastPart = parts[i];
                            }


                            // parseInt throws NumberFormatException for text such as "evt" or an
                            // empty string, and the catch below handles it.
                            intent.putExtra("event_id", Integer.parseInt(lastPart));
                            intent.putExtra("name", event.getName());

                            context.startActivity(intent);
                        } catch (Exception e) {
                            showToast("Event not found");
                        }
                    }
                }
        );


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Holds the four views a row uses. imageContainer, not the whole row, is the click target.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView detailsText;
        ImageView imageView;

        RelativeLayout imageContainer;

        public EventViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtperformarname);
            detailsText = (TextView) itemView.findViewById(R.id.txtdetails);
            imageView = (ImageView) itemView.findViewById(R.id.imgperformarbg);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.rlimg);
        }
    }
}
