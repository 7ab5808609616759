/*
 * Binds a list of Category objects to card rows in a RecyclerView. Each row shows the category
 * name in a font loaded from assets and an image that Glide fetches from a remote folder using the
 * category's image field. Tapping a card writes the category's id, name and image into the
 * "MyCategory" shared preferences and then starts SubcategoryActivity. The intent carries no
 * extras, so the chosen category reaches the next screen only through those preferences.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvatro.tix_tm.R;
import com.garvatro.tix_tm.activity.SubcategoryActivity;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {


    Typeface typeface;

    private List<Category> categories;
    private Context context;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Called from onCreateViewHolder. The viewType argument is ignored, so every row uses the
     * raw_category layout. Passing false to inflate leaves attaching the view to the RecyclerView.
     */
    public CategoryViewHolder inflateViewHolder(ViewGroup parent,int viewType){

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_category, parent, false);
        CategoryViewHolder categoryViewHolder= new CategoryViewHolder(view);
        return  categoryViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((CategoryViewHolder) viewHolder, position);

    }

    /**
     * Runs each time a row is bound, including rebinds of recycled holders. The typeface and click
     * listener are therefore set again every time, and the listener always refers to the category
     * at the current position.
     */
    public void bindViewHolder(CategoryViewHolder holder, int position) {

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/saira_regular.ttf");
        holder.nameText.setTypeface(typeface);

        // Final so the anonymous click listener can capture it.
        final Category category = categories.get(position);
        holder.nameText.setText(category.getName());



        Glide.with(context)
                .load("https://www.tickets.example/assets/images/category/"+category.getImage())

                .into(holder.imageView);




        holder.cardView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SharedPreferences.Editor editor = context.getSharedPreferences("MyCategory", Context.MODE_PRIVATE).edit();

                        editor.putString("category_id", category.getId());
                        editor.putString("title", category.getName());
                        editor.putString("image", category.getImage());
                        // commit writes synchronously, so the three values are stored before
                        // SubcategoryActivity is launched on the next lines.
                        editor.commit();

                        Intent intent = new Intent(context, SubcategoryActivity.class);
                        context.startActivity(intent);
                    }
                }
        );


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        ImageView imageView;
        CardView cardView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText= (TextView) itemView.findViewById(R.id.txtcategoryname);
            imageView=(ImageView)itemView.findViewById(R.id.imgcategory);
            cardView=(CardView)itemView.findViewById(R.id.card_view);
        }
    }
}
