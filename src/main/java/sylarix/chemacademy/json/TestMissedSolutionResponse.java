/*
 * Wraps the missedtestsolution JSON array, one element per question of the missed test.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestMissedSolutionResponse {
    @SerializedName("missedtestsolution")
    public TestMissedSolutionReportDetail[] missedtestsolution;
}
