/*
 * Gson model for one test question: its text, twelve option slots, answer id, marks and time, and
 * ids for subject, lesson, difficulty, type and test. Every value is a string, so marks and times
 * need parsing, and any option slot the server omits stays null.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class Questions {

	@SerializedName("id")
	public String id;
	public String subjectid;
	public String questionid;
	public String languageid;
	public String question; 
	public String option1;
	public String option2;
	public String option3;
	public String option4;
	public String option5;
	public String option6;
	public String option7;
	public String option8;
	public String option9;
	public String option10;
	public String option11;
	public String option12;
	public String lessonid;
	public String difficultylevelid;
	public String answerid;
	public String questiontime;
	public String rightmarks;
	public String wrongmarks;
	public String typeofquestionid;
	public String matrixanswerid;
	public String essayid;
	public String essay;
	public String sequenceno;
	public String testid;
	
}
