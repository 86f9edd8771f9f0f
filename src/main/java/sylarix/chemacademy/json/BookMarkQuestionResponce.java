/*
 * Holds the "bookmarkquestion" array, which is null when the key is missing and empty when the
 * array is.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class BookMarkQuestionResponce {

	@SerializedName("bookmarkquestion")
	public BookMarkQuestion[] bookmarkquestion;
}
