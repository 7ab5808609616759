/*
 * Plain data holder for one favourite row, filled column by column by the database helper when it
 * reads the table.
 */
package unnamed;

public class FavouriteItem {
    /**
     * Holds the row's primary key, taken from the id column.
     */
    private int id;
    private String name;
    private String parentCategoryId;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
