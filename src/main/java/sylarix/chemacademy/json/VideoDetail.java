/*
 * Holds one video's id, name, course id, publish flag and file location from JSON.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class VideoDetail {
    public String courseid;
    @SerializedName("id")
    public String id;
    public String name;
    public String ispublish;
    public String filelocation;
}
