/*
 * A question together with its per-attempt state.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class QuestionsAnswerList {

	@SerializedName("sequenceno")
	public String sequenceno;
	public Questions question;
	public String checked;
	public boolean answer;
	public boolean visible;
	/**
	 * This is boxed, so it is null until set, unlike the two booleans, which start false.
	 */
	public Long takentime;
	
}
