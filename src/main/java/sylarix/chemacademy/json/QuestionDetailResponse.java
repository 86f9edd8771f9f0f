/*
 * Maps the "questiondata" key to an array of QuestionDataDetail entries.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class QuestionDetailResponse {
	@SerializedName("questiondata")
	public QuestionDataDetail[] questiondata;

}
