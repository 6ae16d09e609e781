/*
 * Holds one region's display name and the region code sent to the YouTube API, both set by the
 * constructor; StatesActivity reads only these two values.
 */
package sytelio.playtubenew;

public class StatesDetail {
    private String state_name;
    private String regionCode;

    public StatesDetail(String state_name, String regionCode) {
        this.state_name = state_name;
        this.regionCode = regionCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * Not set by the constructor, so it stays null until setAPI_Key is called.
     */
    private String API_Key;

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getAPI_Key() {
        return API_Key;
    }

    public void setAPI_Key(String API_Key) {
        this.API_Key = API_Key;
    }
}
