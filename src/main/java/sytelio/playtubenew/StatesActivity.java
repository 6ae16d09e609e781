/*
 * Shows lists of most-popular videos for a fixed set of regions, one group per region, built
 * either from JSON kept in SharedPreferences or from the YouTube Data API. onCreate fills
 * detailList with display names and region codes, then asks Utility.getStoredJSON which source to
 * use. On the stored path, loadMap turns the saved JSON object into name-to-array-text pairs that
 * become MainListCategoryBean rows. Otherwise PopularVideosTask fetches one response per region in
 * the background, builds the same beans on the UI thread, and hands a name-to-items map plus the
 * current day to Utility.setIsJSONDownload. mainCategoryBeansList is shared by both paths and is
 * what MainCategoryAdapter displays.
 */
package sytelio.playtubenew;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sytelio.playtubenew.utility.Utility;

public class StatesActivity extends BaseActivity {

    private RecyclerView stateListRecyclerView;
    private ProgressBar state_progressBar;
    private MainCategoryAdapter mainCategoryAdapter;
    private LinearLayoutManager manager;
    private LinearLayout fbAd;
    /**
     * Rows shown by MainCategoryAdapter, one per region name; both the stored path in onCreate and
     * PopularVideosTask append to it.
     */
    private ArrayList<MainListCategoryBean> mainCategoryBeansList = new ArrayList<>();
    /**
     * Order matters: the task requests regions in this order, and onPostExecute pairs result i
     * with entry i to name the group.
     */
    List<StatesDetail> detailList = new ArrayList<>();
    /**
     * Region display name to the text of its items array, rebuilt by onPostExecute; onCreate's
     * stored path uses a local variable of the same name instead of this field.
     */
    private HashMap<String, String> jsonStringMap;
    String url;
    /**
     * Bound to this activity; onResume and onPause forward the lifecycle events to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_states);

        state_progressBar = findViewById(R.id.state_progressBar);
        stateListRecyclerView = findViewById(R.id.stateList);
        manager = new LinearLayoutManager(this);
        stateListRecyclerView.setLayoutManager(manager);

        // add states in list
        detailList.add(new StatesDetail("Chile", "CL"));
        detailList.add(new StatesDetail("Indonesia", "ID"));
        detailList.add(new StatesDetail("United Kingdom", "GB"));

        // Stored branch. HashMap iteration follows no insertion order, so the groups can appear in
        // a different order than detailList.
        if (Utility.getStoredJSON(StatesActivity.this)) {
            HashMap<String, String> jsonStringMap = loadMap();
            Iterator<String> keys = jsonStringMap.keySet().iterator();

            while (keys.hasNext()) {

                try {
                    String key = keys.next();
                    String value = jsonStringMap.get(key);

                    // Each value is the text of a JSON array; a value that doesn't parse is logged
                    // and skipped while the other regions still show.
                    JSONArray jsonArray = new JSONArray(value);
                    MainListCategoryBean mainListCategoryBean = new MainListCategoryBean(key, jsonArray);

                    mainCategoryBeansList.add(mainListCategoryBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The stored data is read synchronously, so the progress bar is hidden and the list
            // shown straight away.
            state_progressBar.setVisibility(View.GONE);
            stateListRecyclerView.setVisibility(View.VISIBLE);
            mainCategoryAdapter = new MainCategoryAdapter(StatesActivity.this, mainCategoryBeansList);
            stateListRecyclerView.setAdapter(mainCategoryAdapter);
        } else {
            // Without stored data, the network task fills the list and sets the adapter when it
            // finishes.
            new PopularVideosTask(this, detailList).execute();
        }
    }

    /**
     * Returns null when either the "JSON_STRING" or the "date" preference is absent. Otherwise it
     * maps each top-level key of the stored JSON object to its value's text. An array value such
     * as [{"id":"x"}] becomes the string "[{"id":"x"}]", which onCreate parses back into a
     * JSONArray. A parse failure is logged, and the entries read so far are returned.
     */
    private HashMap<String, String> loadMap() {
        HashMap<String, String> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = getSharedPreferences(Utility.PREF_NAME, MODE_PRIVATE);

        if (!pSharedPref.contains("JSON_STRING") || !pSharedPref.contains("date")) {
            return null;
        }

        try {
            if (pSharedPref != null) {
                String jsonString = pSharedPref.getString("JSON_STRING", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    String value = jsonObject.get(key).toString();
                    outputMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    /**
     * doInBackground runs the HTTP requests off the UI thread. onPreExecute and onPostExecute run
     * on the UI thread and work directly on the activity's views, list and map.
     */
    public class PopularVideosTask extends AsyncTask<Void, Void, List<JSONObject>> {

        private Activity activity;
        /**
         * Reads the enclosing activity's detailList, so results line up with the order used for
         * naming the groups.
         */
        private List<StatesDetail> detailLists = detailList;

        public PopularVideosTask(Activity activity, List<StatesDetail> detailList) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // The list stays hidden behind the progress bar until onPostExecute decides what to
            // show.
            state_progressBar.setVisibility(View.VISIBLE);
            stateListRecyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected List<JSONObject> doInBackground(Void... voids) {
            // One parsed response per region, appended in detailLists order.
            List<JSONObject> jsonObjects = new ArrayList<>();

            // The try wraps the whole loop, so the first failure ends it and only earlier regions
            // are returned. For three regions where the second request fails, the list holds one
            // object.
            try {
                for (StatesDetail s : detailLists) {
                    // Asks for up to 50 most-popular videos for this region code, with the
                    // snippet, contentDetails and statistics parts.
                    String url = Config.YOUTUBE_API + "videos?part=snippet,contentDetails,statistics&regionCode=" + s.getRegionCode() + "&maxResults=50&chart=mostPopular&type=video&videoCaption=closedCaption&key=" + Config.DEVELOPER_KEY;
                    URL urlObj = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestMethod("GET");
                    connection.connect();

                    // The body is read as UTF-8 lines and joined without line breaks, which JSON
                    // parsing does not need.
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder responseStrBuilder = new StringBuilder();

                    String inputStr;
                    while ((inputStr = streamReader.readLine()) != null) {
                        responseStrBuilder.append(inputStr);
                    }
                    streamReader.close();
                    connection.disconnect();

                    JSONObject jsonObject = new JSONObject(responseStrBuilder.toString());
                    jsonObjects.add(jsonObject);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObjects;

        }

        @Override
        protected void onPostExecute(List<JSONObject> jsonObjects) {
            super.onPostExecute(jsonObjects);

            try {
                jsonStringMap = new HashMap<>();

                // Empty when the first request failed: two toasts are shown and both the progress
                // bar and the list are hidden.
                if (jsonObjects.size() < 1) {
                    Toast.makeText(StatesActivity.this, "Some Error Occur!", Toast.LENGTH_SHORT).show();
                    Toast.makeText(StatesActivity.this, "Restart App Or Check Internet Connection!", Toast.LENGTH_SHORT).show();
                    state_progressBar.setVisibility(View.GONE);
                    stateListRecyclerView.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < jsonObjects.size(); i++) {
                        // Result i belongs to detailLists.get(i) because doInBackground appended
                        // in that order. A response without "items" throws and jumps to the catch,
                        // after the beans already added.
                        JSONArray jsonArray = jsonObjects.get(i).getJSONArray("items");
                        MainListCategoryBean mainListCategoryBean = new MainListCategoryBean(detailLists.get(i).getState_name(), jsonArray);
                        mainCategoryBeansList.add(mainListCategoryBean);
                        jsonStringMap.put(detailLists.get(i).getState_name(), jsonArray.toString());
                    }
                    mainCategoryAdapter = new MainCategoryAdapter(StatesActivity.this, mainCategoryBeansList);
                    stateListRecyclerView.setAdapter(mainCategoryAdapter);

                    state_progressBar.setVisibility(View.GONE);
                    stateListRecyclerView.setVisibility(View.VISIBLE);


                    // The current day, formatted as day/month/four-digit year, is passed along
                    // with the map.
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String dates = sdf.format(date);

                    Utility.setIsJSONDownload(StatesActivity.this, jsonStringMap, dates);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                state_progressBar.setVisibility(View.GONE);
                stateListRecyclerView.setVisibility(View.GONE);
            }
            // Runs on every outcome, so the progress bar never stays visible after the task.
            state_progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
}
