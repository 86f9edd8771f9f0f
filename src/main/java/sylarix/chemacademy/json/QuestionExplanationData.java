/*
 * Solution text and language for one question; the JSON "id" key fills questionid.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class QuestionExplanationData {

	@SerializedName("id")
	public String questionid;
	public String solution;
	public String languageid;

}
