/*
 * Carries an id with start and end time strings parsed by Gson.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class PauseTestQuestionTime {

    @SerializedName("id")
    public String id;
    public String starttime;
    public String endtime;

}
