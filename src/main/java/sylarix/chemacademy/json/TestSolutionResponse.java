/*
 * Wraps the getsolutionreport JSON array of per-question solution rows.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestSolutionResponse {
    @SerializedName("getsolutionreport")
    public TestSolutionReportDetail[] getsolutionreport;
}
