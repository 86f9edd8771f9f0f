/*
 * Maps the "getquestionanswer" key to an array of ReportQuestionAnswersDetail entries.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ReportQuestionAnswerResponse {

	@SerializedName("getquestionanswer")
	public ReportQuestionAnswersDetail[] getquestionanswer;
}
