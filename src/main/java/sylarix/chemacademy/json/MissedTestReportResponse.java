/*
 * Holds the "missedtest" array, which is null when the key is absent.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class MissedTestReportResponse {

	@SerializedName("missedtest")
	public MissTestReportDetail[] missedtest;
}
