/*
 * Lists FavouriteItem entries in a RecyclerView and marks each with a filled or outlined heart. It
 * does this by checking the item's id against the ids read from FavouriteDatabaseHelper during
 * that bind. Tapping the card stores the performer's id, name, parent category and image in the
 * "MyFile" shared preferences and starts PerformarEventActivity with no extras. Tapping the heart
 * deletes the favourite from the database and hides the card view. The backing list and item count
 * are not changed, so the row keeps its slot in the adapter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.PerformarEventActivity;

import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter {


    Typeface typeface;
    /**
     * Reassigned on every bind. The heart's click listener reads this field when clicked, so it
     * uses the helper from the most recent bind of any row.
     */
    FavouriteDatabaseHelper favouriteDb;
    Cursor cursor;
    /**
     * Rebuilt for each bound row, so the heart state reflects what the cursor returns at bind
     * time.
     */
    ArrayList<Integer> favouriteIds;
    private List<FavouriteItem> performers;
    private Context context;

    public FavouriteAdapter(Context context, List<FavouriteItem> performers) {

        this.context = context;
        this.performers = performers;


    }

    @Override
    public int getItemCount() {
        return performers.size();
    }

    public FavouriteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_favourite, parent, false);
        FavouriteViewHolder performerViewHolder = new FavouriteViewHolder(view);
        return performerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((FavouriteViewHolder) viewHolder, position);

    }

    public void bindViewHolder(final FavouriteViewHolder holder, int position) {

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        holder.nameText.setTypeface(typeface);

        final FavouriteItem performer = performers.get(position);
        holder.nameText.setText(performer.getName());


        favouriteIds = new ArrayList<>();
        favouriteDb = new FavouriteDatabaseHelper(context);


        cursor = favouriteDb.getFavouritesCursor();
        // moveToFirst returns false for an empty cursor. In that case no ids are added and the
        // heart shows outlined.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                favouriteIds.add(id);
            } while (cursor.moveToNext());
        }
        // Closed as soon as the ids are copied; only favouriteIds is used after this.
        cursor.close();

        // The int id is autoboxed, and contains matches with Integer.equals, so an item id of 7
        // matches a stored 7.
        if (favouriteIds.contains(performer.getId())) {
            holder.favouriteIcon.setBackgroundResource(R.drawable.heart);

        } else {

            holder.favouriteIcon.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);

        }


        Log.e("image", performer.getImage());

        Glide.with(context)
                .load("https://www.tickets.example/assets/images/performers/" + performer.getImage())

                .into(holder.imageView);


        holder.cardView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same preference file and keys as PerformerAdapter writes, with the id
                        // stored as an int.
                        SharedPreferences.Editor editor = context.getSharedPreferences("MyFile", Context.MODE_PRIVATE).edit();
                        editor.putInt("performer_id", performer.getId());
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

                        holder.favouriteIcon.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);
                        // removeFavourite takes the id as a String, so the int id is converted
                        // first.
                        favouriteDb.removeFavourite(String.valueOf(performer.getId()));
                        // Hiding the card rather than removing the item leaves getItemCount
                        // unchanged.
                        holder.cardView.setVisibility(View.GONE);

                    }
                }
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class FavouriteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        ImageView imageView;
        ImageView favouriteIcon;
        CardView cardView;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtperformarname);
            imageView = (ImageView) itemView.findViewById(R.id.imgperformarbg);
            favouriteIcon = (ImageView) itemView.findViewById(R.id.imgfavourite);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }
}
