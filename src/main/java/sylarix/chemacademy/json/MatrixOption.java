/*
 * Twelve matrix choice slots with no answers, keyed by matrix answer id and language.
 * MatrixAnswerDetail differs in that it pairs each choice with its answer.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class MatrixOption {

	public String matrixanswerid;
	public String choice1;
	public String choice2;
	public String choice3;
	public String choice4;
	public String choice5;
	public String choice6;
	public String choice7;
	public String choice8;
	public String choice9;
	public String choice10;
	public String choice11;
	public String choice12;
	public String languageid;
	@SerializedName("id")
	public String id;
	
}
