package unnamed;

/**
 * One entry of the "event_data" array. The fields are in the order the response lists them.
 */
public class Event {
    private int id;
    private String categoryId;
    private String showIn;
    private String name;
    private String url;
    private String image;
    private String city;
    private String state;
    private String date;
    private String time;
    private String postTime;
    private String active;

    public Event(int id, String categoryId, String showIn, String name, String url, String image, String city,
                 String state, String date, String time, String postTime, String active) {
        this.id = id;
        this.categoryId = categoryId;
        this.showIn = showIn;
        this.name = name;
        this.url = url;
        this.image = image;
        this.city = city;
        this.state = state;
        this.date = date;
        this.time = time;
        this.postTime = postTime;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    /**
     * The event_date value, as yyyy-MM-dd.
     */
    public String getDate() {
        return date;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getImage() {
        return image;
    }

    /**
     * The event url. Its last dash-separated piece is the numeric event id.
     */
    public String getUrl() {
        return url;
    }
}
