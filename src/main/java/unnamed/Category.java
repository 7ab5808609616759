/*
 * Holds a category's id, name and image as given to the constructor; the getters return them as
 * stored and there are no setters.
 */
package unnamed;

public class Category {
    private String id;
    private String name;
    private String image;

    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
