package unnamed;

/**
 * One slider page: an event of the events row with the tour id parsed from its url.
 */
public class Banner {
    private int eventId;
    private String name;
    private String image;
    private String date;
    private String city;
    private String state;

    public Banner(int eventId, String name, String image, String date, String city, String state) {
        this.eventId = eventId;
        this.name = name;
        this.image = image;
        this.date = date;
        this.city = city;
        this.state = state;
    }

    public int getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
