/*
 * Holds the "test" array of exam entries, which is null if the key is missing.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ExamTestResponse {

	@SerializedName("test")
	public ExamTestDetail[] test;
}
