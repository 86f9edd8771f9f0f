/*
 * Wraps the timetakeninsubject JSON array, one breakdown per subject of the test.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TimeTakenInSubjectResponse {

    @SerializedName("timetakeninsubject")
    public TimeTakenInSubjectDetail[] timetakeninsubject;

}
