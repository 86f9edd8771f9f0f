/*
 * Wraps the array Gson reads from the JSON key report.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ReportResponse {

    @SerializedName("report")
    public ReportDetail[] report;
}
