/*
 * Holds one video's identity, display text and counts as plain strings, set once in the
 * constructor and read back only through getters. Nothing is parsed or checked, so a count such as
 * "25500" stays text and a missing value stays whatever the caller passed.
 */
package sytelio.playtubenew;

import android.content.Context;

/**
 * One video of the player's related list.
 */
public class CategoryVideoLsitBean {
    private String videoID;
    private String videoTitle;
    private String imageUrl;
    private String publishedAt;
    private String description;
    private String channelTitle;
    private String viewCount;
    private String likeCount;
    private String dislikeCount;

    /**
     * The Context argument is neither stored nor used. Every other argument is copied into the
     * field of the same name.
     */
    public CategoryVideoLsitBean(Context context, String videoID, String videoTitle, String imageUrl, String publishedAt, String description, String channelTitle, String viewCount, String likeCount, String dislikeCount) {
        this.videoID = videoID;
        this.videoTitle = videoTitle;
        this.imageUrl = imageUrl;
        this.publishedAt = publishedAt;
        this.description = description;
        this.channelTitle = channelTitle;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }
}
