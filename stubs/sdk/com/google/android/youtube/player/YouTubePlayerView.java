// Stand-in for the YouTube Android player API (see YouTubeBaseActivity.java): initialize reports,
// after the caller's turn, a player that shows the id of the video it loads as plain text, or a
// failure when the developer key is empty.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (developerKey == null || developerKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer() {
                        @Override
                        public void loadVideo(String videoId) {
                            setText(videoId);
                        }

                        @Override
                        public void setPlayerStyle(PlayerStyle style) {
                        }
                    }, false);
                }
            }
        });
    }
}
