package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

/**
 * The answers a student gave to a matrix question, one per row.
 */
public class Matrixanswers {

	@SerializedName("questionid")
	public String questionid;
	/**
	 * One field per matrix row; Gson leaves a field null when its key is absent.
	 */
	public String answer1;
	public String answer2;
	public String answer3;
	public String answer4;
	public String answer5;
	public String answer6;
	public String answer7;
	public String answer8;
}
