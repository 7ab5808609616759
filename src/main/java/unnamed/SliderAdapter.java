/*
 * Builds one ViewPager page per banner. Each page is inflated from the slide layout and gets its
 * image through Glide, using the banner's file name appended to a fixed image path. The page shows
 * the name, the event id, a month-and-day date, and city and state. Pages are created on demand in
 * instantiateItem and removed in destroyItem. The page view itself serves as the key object.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.EventTicketActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Pager adapter with one page per Banner. Tapping the image opens EventTicketActivity for
 * that event.
 */
public class SliderAdapter extends PagerAdapter {
    private Context context;
    private List<Banner> slides;

    public SliderAdapter(Context context, List<Banner> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params from the root element are not applied. The
        // view is attached to the pager further down.
        View v = inflater.inflate(R.layout.raw_item_slider, null);
        final Banner slide = slides.get(position);
        ImageView imageView = v.findViewById(R.id.img);
        TextView title = v.findViewById(R.id.tvtitle);
        TextView date = v.findViewById(R.id.txtdate);
        TextView details = v.findViewById(R.id.txtdetails);
        TextView pidtext = v.findViewById(R.id.tvpid);
        // The font is loaded from assets each time a page is created.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        title.setTypeface(typeface);
        date.setTypeface(typeface);
        details.setTypeface(typeface);

        // Only the file name comes from the banner, and the base path is fixed in code.
        Glide.with(context).load("https://www.eventtickets.example/assets/images/performers/" + slide.getImage()).into(imageView);
        title.setText(slide.getName());

        // Concatenating with an empty string turns the value into text, so setText gets a string
        // rather than a number it could read as a resource id.
        pidtext.setText(slide.getEventId() + "");
        String dtStart = slide.getDate();
        // Expects the banner date as yyyy-MM-dd. On a parse error the catch block shows the raw
        // date on a line above city and state instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dated1 = format.parse(dtStart);
            CharSequence day = DateFormat.format("dd", dated1);
            CharSequence monthName = DateFormat.format("MMM", dated1);
            CharSequence year = DateFormat.format("yyyy", dated1);
            // Shows the month abbreviation followed by the two-digit day. The parsed year only
            // goes to the log.
            date.setText(monthName + " " + day);
            details.setText(slide.getCity() + ", " + slide.getState());
            Log.e("Date +" + day + " Month " + monthName, " year " + year);
        } catch (ParseException e) {
            details.setText(slide.getDate() + " \n " + slide.getCity() + ", " + slide.getState());
            e.printStackTrace();
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EventTicketActivity.class);
                intent.putExtra("event_id", slide.getEventId());
                intent.putExtra("name", slide.getName());
                context.startActivity(intent);
            }
        });

        ((ViewPager) container).addView(v, 0);
        // The page has to be added to the container before it is returned, because the pager
        // expects instantiateItem to attach the view it hands back.
        return v;
    }

    /**
     * Removes the view that instantiateItem added, using the key object as that view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
