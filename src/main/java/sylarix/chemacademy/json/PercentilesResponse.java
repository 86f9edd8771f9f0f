/*
 * Holds the "percentile" array of score rows, which is null if the key is absent.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class PercentilesResponse {

	@SerializedName("percentile")
	public Percentiles percentile[];
}
