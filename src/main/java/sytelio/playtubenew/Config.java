package sytelio.playtubenew;

public class Config {

    /**
     * These mutable statics are shared process-wide, so every screen sees the last value written.
     */
    public static String DEVELOPER_KEY = "YOUR_API_KEY";
    public static String NEXT_PAGE_TOKEN = "";
    public static final String YOUTUBE_VIDEO_CODE = "unh8kWUuNt4";
    public static String StateName = "";
    // The YouTube Data API's address, a setting (system property youtube.api.url) with today's address as default.
    public static final String YOUTUBE_API = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/");

}
