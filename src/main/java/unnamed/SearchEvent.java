/*
 * Holds one event record of eighteen fields set positionally by the constructor. Only the id,
 * name, venue, date, city and state province have getters; the other fields are kept but never
 * read back through this class. Every field except id is a String, so dates come back unparsed.
 */
package unnamed;

/**
 * One event record of the ticket API, in the order the search screen reads its keys.
 */
public class SearchEvent {
    private int id;
    private String childCategoryId;
    private String city;
    private String clicks;
    private String date;
    private String displayDate;
    private String grandchildCategoryId;
    private String isWomensEvent;
    private String mapUrl;
    private String interactiveMapUrl;
    private String name;
    private String parentCategoryId;
    private String stateProvince;
    private String stateProvinceId;
    private String venue;
    private String venueConfigurationId;
    private String venueId;
    private String countryId;

    /**
     * Seventeen of the parameters are Strings in a fixed order, so two swapped arguments still
     * compile and only show up as wrong values on screen.
     */
    public SearchEvent(int id, String childCategoryId, String city, String clicks, String date, String displayDate,
                       String grandchildCategoryId, String isWomensEvent, String mapUrl, String interactiveMapUrl,
                       String name, String parentCategoryId, String stateProvince, String stateProvinceId,
                       String venue, String venueConfigurationId, String venueId, String countryId) {
        this.id = id;
        this.childCategoryId = childCategoryId;
        this.city = city;
        this.clicks = clicks;
        this.date = date;
        this.displayDate = displayDate;
        this.grandchildCategoryId = grandchildCategoryId;
        this.isWomensEvent = isWomensEvent;
        this.mapUrl = mapUrl;
        this.interactiveMapUrl = interactiveMapUrl;
        this.name = name;
        this.parentCategoryId = parentCategoryId;
        this.stateProvince = stateProvince;
        this.stateProvinceId = stateProvinceId;
        this.venue = venue;
        this.venueConfigurationId = venueConfigurationId;
        this.venueId = venueId;
        this.countryId = countryId;
    }

    /**
     * The int id field, the same number the record was built with, not one of the String ids.
     */
    public int getEventId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVenue() {
        return venue;
    }

    /**
     * The "Date" value, date and time joined by a T, for example 2027-01-15T20:00:00.
     */
    public String getDateTime() {
        // Returned as the raw string; splitting "2027-01-15T20:00:00" at the T gives "2027-01-15"
        // and "20:00:00".
        return date;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        // Returns the state or province name, not stateProvinceId.
        return stateProvince;
    }
}
