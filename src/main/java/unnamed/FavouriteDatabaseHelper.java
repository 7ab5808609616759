/*
 * Stores favourites in a local SQLite table with id, name, parent category id and image columns.
 * The open helper creates the table on first use and drops and recreates it on a version change,
 * so an upgrade discards saved favourites. getFavourites maps each row to a FavouriteItem, and
 * getFavouritesCursor returns the raw cursor instead. addFavourite inserts a row under a
 * caller-supplied id, and removeFavourite deletes by id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FavouriteDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used only to show toasts.
     */
    private Context context;

    public FavouriteDatabaseHelper(Context context) {
        // Sets the database name and schema version 1. Raising the version runs onUpgrade on the
        // next open.
        super(context, "TixTmDB", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table tbl_Favouurite("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT "
                + ",name TEXT"
                + ",parent_category_id TEXT"
                + ",image TEXT"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldversion, int newversion) {
        sqLiteDatabase.execSQL("Drop table if exists tbl_Favouurite");
        onCreate(sqLiteDatabase);
    }

    public List<FavouriteItem> getFavourites() {
        List<FavouriteItem> favouriteItems = new ArrayList<>();
        String selectQuery = "select * from tbl_Favouurite";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false for an empty table, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                FavouriteItem favouriteItem = new FavouriteItem();
                // Columns are looked up by name, so the order of columns in the select does not
                // matter.
                favouriteItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                favouriteItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                favouriteItem.setParentCategoryId(cursor.getString(cursor.getColumnIndex("parent_category_id")));
                favouriteItem.setImage(cursor.getString(cursor.getColumnIndex("image")));
                favouriteItems.add(favouriteItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return favouriteItems;
    }

    public void addFavourite(int id, String name, String parentCategoryId, String image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Because the id is set explicitly, inserting an id that already exists breaks the primary
        // key constraint. insert then returns -1 and no confirmation toast is shown.
        cv.put("id", id);
        cv.put("name", name);
        cv.put("parent_category_id", parentCategoryId);
        cv.put("image", image);
        long result = db.insert("tbl_Favouurite", null, cv);
        if (result != -1) {
            Toast.makeText(context, "Added to favourites", Toast.LENGTH_SHORT).show();
        }
        db.close();
        Toast.makeText(context, "insert value", Toast.LENGTH_LONG);

    }

    public void removeFavourite(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a string argument, and the removal toast appears whether or not a row
        // matched.
        db.delete("tbl_Favouurite", "id = ?", new String[]{id});
        Toast.makeText(context, "Removed from favourites", Toast.LENGTH_SHORT).show();
        db.close();
    }

    /**
     * The caller owns the returned cursor and has to close it when done.
     */
    public Cursor getFavouritesCursor() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("Select * from tbl_Favouurite", null);
        return c;
    }
}
