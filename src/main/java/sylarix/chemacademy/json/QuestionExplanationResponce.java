/*
 * Holds a single solution object, not an array, under "getquestionsolution".
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class QuestionExplanationResponce {
	@SerializedName("getquestionsolution")
	public QuestionExplanationData getquestionsolution;
}
