/*
 * Holds the "testlanguages" array, which is null when the key is absent.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class LanguagesResponse {
	@SerializedName("testlanguages")
	public LanguagesDetail[] testlanguages;

}
