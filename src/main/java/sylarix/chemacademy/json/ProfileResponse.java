/*
 * Reads profiles from the "result" key as an array of profile entries.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

	@SerializedName("result")
	public ProfileDetail[] result;
}
