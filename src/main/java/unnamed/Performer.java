/*
 * Holds one performer record. Only performerId, parentCategoryId, image and name have getters, so
 * id, title, content, isPerformer, featuredOrder and featured are stored but never read back
 * through this class.
 */
package unnamed;

/**
 * One entry of "performer_data". The search response carries only four of its fields; the
 * others stay unset there.
 */
public class Performer {
    private int id;
    private String performerId;
    private String parentCategoryId;
    private String title;
    private String image;
    private String name;
    private String content;
    private String isPerformer;
    private String featuredOrder;
    private String featured;

    public Performer(int id, String performerId, String parentCategoryId, String title, String image, String name,
                     String content, String isPerformer, String featuredOrder, String featured) {
        this.id = id;
        this.performerId = performerId;
        this.parentCategoryId = parentCategoryId;
        this.title = title;
        this.image = image;
        this.name = name;
        this.content = content;
        this.isPerformer = isPerformer;
        this.featuredOrder = featuredOrder;
        this.featured = featured;
    }

    /**
     * This constructor leaves id at 0 and title, content, isPerformer, featuredOrder and featured
     * null.
     */
    public Performer(String performerId, String parentCategoryId, String image, String name) {
        this.performerId = performerId;
        this.parentCategoryId = parentCategoryId;
        this.image = image;
        this.name = name;
    }

    /**
     * The performer_id value. Callers parse it as the favourite id.
     */
    public String getId() {
        // This returns performerId, not the int id field, and the two can differ: a record with id
        // 1 and performer_id "601" gives "601".
        return performerId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }
}
