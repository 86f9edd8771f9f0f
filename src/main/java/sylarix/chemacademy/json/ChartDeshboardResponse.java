/*
 * Holds the "performanceanalysis" array of result rows, which is null if the key is absent.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ChartDeshboardResponse {

	@SerializedName("performanceanalysis")
	public ChartDashboardDetail[] performanceanalysis;
}
