// Stand-in for the YouTube Android player API (the player is the YouTube app of a device, not
// rebuilt here): a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
