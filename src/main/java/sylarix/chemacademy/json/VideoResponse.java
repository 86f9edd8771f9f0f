/*
 * Wraps the video JSON array, one element per video entry.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class VideoResponse {
    @SerializedName("video")
    public VideoDetail[] video;
}
