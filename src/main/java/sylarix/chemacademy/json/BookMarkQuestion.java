/*
 * Gson model for one bookmarked question: its text, eight option slots, the stored and given
 * answers, and ids linking it to its test, question type and language. Every value is kept as a
 * string, flags such as istrue and isattempt included.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class BookMarkQuestion {

	public String answer;
	public String question;
	public String option1;
	public String option2;
	public String option3;
	public String option4;
	public String option5;
	public String option6;
	public String option7;
	public String option8;
	public String matrixanswerid;
	public String essayid;
	public String id;
	public String istrue;
	public String questionid;
	public String testname;
	public String testid;
	public String sequenceno;
	public String answerid;
	public String isattempt;
	public String givenanswer;
	public String essay;
	@SerializedName("typeofquestionid")
	public String typeofquestionid;
	public String languageid;
}
