/*
 * Holds the questions under "result" plus the two strings read from the randomQuestionIds and
 * optionshuffles keys.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class QuestionsResponse {

	@SerializedName("result")
	public Questions[] result;
	public String randomQuestionIds;
	public String optionshuffles;
	
}
