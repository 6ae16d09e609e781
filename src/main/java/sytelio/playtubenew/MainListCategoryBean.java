package sytelio.playtubenew;

import org.json.JSONArray;

/**
 * One country row of the countries screen: its name and its videos as the API's items array.
 */
public class MainListCategoryBean {
    private String categoryName;
    private JSONArray jsonArray;

    public MainListCategoryBean(String categoryName, JSONArray jsonArray) {
        this.categoryName = categoryName;
        this.jsonArray = jsonArray;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
