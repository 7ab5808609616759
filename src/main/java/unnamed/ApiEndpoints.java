/*
 * Builds fixed endpoint URLs by appending path names to a base URL read from the api.baseUrl
 * system property, with a built-in default.
 */
package unnamed;

public class ApiEndpoints {

    /**
     * Read once at class load, and the constants below are computed from it then, so later changes
     * to baseUrl do not alter them.
     */
    static String baseUrl = System.getProperty("api.baseUrl", "https://www.eventtickets.example/api/");

    public static final String TOP_PERFORMERS_URL = baseUrl + "top-performers";
    public static final String POPULAR_EVENTS_URL = baseUrl + "popular-events";
    public static final String PERFORMER_URL = baseUrl + "performer";
    public static final String SUBCATEGORIES_URL = baseUrl + "subcategories";
    public static final String PERFORMER_BY_CATEGORY_URL = baseUrl + "performerbycat";
    public static final String SEARCH_EVENT_URL = baseUrl + "searchevent";
    public static final String TICKET_URL = baseUrl + "ticket";
}
