/*
 * Binds Performer objects to one of three row layouts, fixed by a viewType chosen at construction.
 * Types 1 and 2 are cards that can be favourited; type 3 is a compact search result. For types 1
 * and 2, each bind reloads favourite ids from FavouriteDatabaseHelper to show a filled or outlined
 * heart. Clicking the heart reloads them again and toggles the performer in the database. In every
 * layout, tapping the row stores the performer's id, name, parent category and image in the
 * "MyFile" shared preferences and then starts PerformarEventActivity without extras. Performer ids
 * are strings, parsed with Integer.parseInt wherever an int is needed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.PerformarEventActivity;

import java.util.ArrayList;
import java.util.List;

public class PerformerAdapter extends RecyclerView.Adapter {


    Typeface typeface;
    Cursor cursor;
    FavouriteDatabaseHelper favouriteDb;
    /**
     * Shared by reloadFavourites and the click listeners. Each reload clears and refills it, so it
     * holds the ids from the most recent read.
     */
    ArrayList<Integer> favouriteIds;
    /**
     * Defaults to 1. It picks the layout in inflateViewHolder, and a value of 3 selects the search
     * branch of bindViewHolder.
     */
    int viewType = 1;

    private List<Performer> performers;
    private Context context;

    public PerformerAdapter(Context context, List<Performer> performers) {
        this.context = context;
        this.performers = performers;
    }

    public PerformerAdapter(Context context, List<Performer> performers, int viewType) {
        this.context = context;
        this.performers = performers;
        this.viewType = viewType;
    }

    /**
     * Needs favouriteDb assigned and favouriteIds non-null; bindViewHolder sets both before any
     * call. Clearing first means ids deleted from the database do not linger from an earlier read.
     * An empty cursor leaves the list empty.
     */
    private void reloadFavourites() {
        cursor = favouriteDb.getFavouritesCursor();
        favouriteIds.clear();
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                favouriteIds.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public int getItemCount() {
        return performers.size();
    }

    /**
     * Empties the list passed to the constructor in place, so the caller's list is cleared too. It
     * then tells RecyclerView to redraw with zero items.
     */
    public void clearPerformers() {
        performers.clear();
        notifyDataSetChanged();
    }

    /**
     * Layouts: 1 is raw_feature_performance, 2 is raw_feature_performance_view and 3 is
     * raw_search_performer_view. Any other value returns null.
     */
    public PerformerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        if (this.viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_feature_performance, parent, false);
            PerformerViewHolder performerViewHolder = new PerformerViewHolder(view);
            return performerViewHolder;
        } else if (this.viewType == 2) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_feature_performance_view, parent, false);
            PerformerViewHolder performerViewHolder = new PerformerViewHolder(view);
            return performerViewHolder;
        } else if (this.viewType == 3) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_search_performer_view, parent, false);
            PerformerViewHolder performerViewHolder = new PerformerViewHolder(view);
            return performerViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((PerformerViewHolder) viewHolder, position);

    }

    public void bindViewHolder(final PerformerViewHolder holder, int position) {

        // A fresh list on each bind; reloadFavourites then clears and fills it.
        favouriteIds = new ArrayList<>();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        holder.nameText.setTypeface(typeface);


        final Performer performer = performers.get(position);
        holder.nameText.setText(performer.getName());

        // Assigned before reloadFavourites, which reads it.
        favouriteDb = new FavouriteDatabaseHelper(context);

        // Search rows have no heart or card, so for them favourites are neither read nor shown.
        if (viewType != 3) {
            reloadFavourites();

            // Throws NumberFormatException if the id is not a plain integer string.
            int performerId = Integer.parseInt(performer.getId());

            if (favouriteIds.contains(performerId)) {
                holder.favouriteIcon.setBackgroundResource(R.drawable.heart);

            } else {

                holder.favouriteIcon.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);

            }


            Glide.with(context)
                    .load("https://www.tickets.example/assets/images/performers/" + performer.getImage())
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.publiek)
                    )
                    .into(holder.imageView);


            holder.cardView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SharedPreferences.Editor editor = context.getSharedPreferences("MyFile", Context.MODE_PRIVATE).edit();
                            editor.putInt("performer_id", Integer.parseInt(performer.getId()));
                            editor.putString("name", performer.getName());
                            editor.putString("parent_category_id", performer.getParentCategoryId());
                            editor.putString("image", performer.getImage());
                            editor.commit();

                            Intent intent = new Intent(context, PerformarEventActivity.class);
                            context.startActivity(intent);
                        }
                    }
            );

            holder.favouriteIcon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reloads at click time instead of using the bind-time list, because
                            // clicks on other rows may have changed the database since this row
                            // was bound.
                            reloadFavourites();

                            // Toggles the favourite. A favourited performer is removed and its
                            // icon set to outlined. Otherwise the performer is added and its icon
                            // filled. The icon changes before the database call.
                            if (favouriteIds.contains(Integer.parseInt(performer.getId()))) {

                                holder.favouriteIcon.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);
                                // removeFavourite takes the string id as it is, while addFavourite
                                // below takes the parsed int.
                                favouriteDb.removeFavourite(performer.getId());
                            } else {
                                holder.favouriteIcon.setBackgroundResource(R.drawable.heart);
                                favouriteDb.addFavourite(Integer.parseInt(performer.getId()), performer.getName(), performer.getParentCategoryId(), performer.getImage());
                            }


                        }
                    }
            );
        } else {

            // Only the last row hides viewPerformerLayout. Every other row sets it visible again,
            // because a recycled holder may still carry GONE from an earlier last position.
            if (position == performers.size() - 1) {

                holder.viewPerformerLayout.setVisibility(View.GONE);
            } else {
                holder.viewPerformerLayout.setVisibility(View.VISIBLE);
            }


            // The tixtm drawable shows both while loading and when the load fails.
            // applyDefaultRequestOptions sets these options on the RequestManager returned by
            // Glide.with(context), not only on this one load.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.tixtm);
            options.error(R.drawable.tixtm);
            Glide.with(context)
                    .applyDefaultRequestOptions(options)
                    .load("https://www.tickets.example/assets/images/performers/" + performer.getImage())
                    .into(holder.searchImage);

            holder.performerLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SharedPreferences.Editor editor = context.getSharedPreferences("MyFile", Context.MODE_PRIVATE).edit();
                            editor.putInt("performer_id", Integer.parseInt(performer.getId()));
                            editor.putString("name", performer.getName());
                            editor.putString("parent_category_id", performer.getParentCategoryId());
                            editor.putString("image", performer.getImage());
                            editor.commit();

                            Intent intent = new Intent(context, PerformarEventActivity.class);
                            context.startActivity(intent);
                        }
                    }
            );
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * bindViewHolder uses imageView, favouriteIcon and cardView only for types 1 and 2. It uses
     * searchImage, performerLayout and viewPerformerLayout only for type 3.
     */
    public class PerformerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        ImageView imageView;
        ImageView favouriteIcon;
        ImageView searchImage;
        CardView cardView;

        LinearLayout performerLayout;
        LinearLayout viewPerformerLayout;

        public PerformerViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtperformarname);
            imageView = (ImageView) itemView.findViewById(R.id.imgperformarbg);
            favouriteIcon = (ImageView) itemView.findViewById(R.id.imgfavourite);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            searchImage = (ImageView) itemView.findViewById(R.id.imgsearchperformerimage);
            performerLayout = (LinearLayout) itemView.findViewById(R.id.lnperformer);
            viewPerformerLayout = (LinearLayout) itemView.findViewById(R.id.lnviewperformer);

        }
    }
}
