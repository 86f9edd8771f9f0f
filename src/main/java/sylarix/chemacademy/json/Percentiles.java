/*
 * Gson model for the scores of one test attempt: marks, question counts, rank, percentile and time
 * taken. It has the same fields as the chart result row except testname and testtype, and all
 * numbers arrive as strings.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class Percentiles {

	@SerializedName("id")
	public String id;
	public String date;
	public String correctquestions;
	public String testid;
	public String incorrectquestions;
	public String percentage;	
	public String totalmarks;
	public String leftmarks;
	public String totalattempted;
	public String rightmarks;
	public String maximummarks;
	public String rank;
	public String percentile;
	public String totalquestions;
	public String studentid;
	public String subjectid;
	public String leftquestions;
	public String timetaken;
	public String negativemarks;
}
