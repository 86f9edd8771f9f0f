/*
 * The answer key for a matrix-style question: up to twelve choice and answer pairs, numbered alike
 * so that choiceN goes with answerN, tied to a matrix answer id and a language. Any slot the
 * server leaves out stays null.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class MatrixAnswerDetail {

	@SerializedName("id")
	public String id;
	public String matrixanswerid;
	public String choice1;
	public String answer1;
	public String choice2;
	public String answer2;
	public String choice3;
	public String answer3;
	public String choice4;
	public String answer4;
	public String choice5;
	public String answer5;
	public String choice6;
	public String answer6;
	public String choice7;
	public String answer7;
	public String choice8;
	public String answer8;
	public String choice9;
	public String answer9;
	public String choice10;
	public String answer10;
	public String choice11;
	public String answer11;
	public String choice12;
	public String answer12;
	public String languageid;
}
