/*
 * Wraps the studentcomparereport JSON array of per-student comparison rows for Gson.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class StudentCompareDetailResponse {
    @SerializedName("studentcomparereport")
   public StudentReportCompareDetail[] studentcomparereport;
}
