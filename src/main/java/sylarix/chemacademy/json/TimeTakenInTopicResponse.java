/*
 * Wraps the timetakenintopic JSON array, one breakdown per topic.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TimeTakenInTopicResponse {

    @SerializedName("timetakenintopic")
    public TimeTakenInTopicDetail[] timetakenintopic;

}
