/*
 * Holds the "getdifficultylevel" array, which is null when that key is absent.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class DifficultyLevelResponse {

	@SerializedName("getdifficultylevel")
	public DifficultyLevelDetail[] getdifficultylevel;
}
