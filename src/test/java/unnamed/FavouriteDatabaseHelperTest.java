/*
 * Exercises FavouriteDatabaseHelper against the Robolectric app context. It checks the stored rows
 * through getFavourites and counts the toasts that adds and removes show.
 */
package unnamed;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class FavouriteDatabaseHelperTest extends RoboBase {

    /**
     * Writes one string per item, "id name parentCategoryId image;", in getFavourites order, so a
     * single comparison checks both content and order.
     */
    private static String rows(FavouriteDatabaseHelper helper) {
        StringBuilder out = new StringBuilder();
        for (FavouriteItem item : helper.getFavourites()) {
            out.append(item.getId()).append(' ').append(item.getName()).append(' ')
                    .append(item.getParentCategoryId()).append(' ').append(item.getImage()).append(';');
        }
        return out.toString();
    }

    @Test
    public void aDuplicateIdIsNotAddedRowsComeInIdOrderAndRemovingAnAbsentIdStillToasts() {
        FavouriteDatabaseHelper helper = new FavouriteDatabaseHelper(context);
        helper.addFavourite(505, "Band", "1", "b.png");
        helper.addFavourite(503, "Team", "2", "t.png");
        helper.addFavourite(505, "Other", "3", "o.png");
        // Three adds give only two toasts, and the repeated id 505 keeps its first name, Band.
        assertEquals(2, ShadowToast.shownToastCount());
        // 503 comes first even though 505 was added first.
        assertEquals("503 Team 2 t.png;505 Band 1 b.png;", rows(helper));

        // 999 was never stored: the remove still shows a toast, but the rows stay the same.
        helper.removeFavourite("999");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("503 Team 2 t.png;505 Band 1 b.png;", rows(helper));
    }
}
