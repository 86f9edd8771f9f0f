/*
 * Per-difficulty statistics for one test: question counts, marks, topper marks and times, plus the
 * level name. All of them are strings, so any numeric use needs parsing first.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class DifficultyLevelDetail { 

	@SerializedName("totalquestion")
	public String totalquestion;
	public String leftquestion;
	public String rightmark;
	public String attempt;
	public String wrongmark;
	public String wrong;
	public String toppermarks;
	public String leftquestionmark;
	public String totalmark;
	public String name;
	public String toppertime;
	public String totaltime;
}
