/*
 * Wraps the testschedule JSON array, read as ExamTestDetail elements.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestScheduleResponse {
    @SerializedName("testschedule")
    public ExamTestDetail[] testschedule;
}
