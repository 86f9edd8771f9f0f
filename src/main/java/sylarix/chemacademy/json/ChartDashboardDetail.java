/*
 * Gson model for one test result row: marks, question counts, rank, percentile, date and time
 * taken. Every number arrives as a string, so callers must parse it before doing arithmetic and
 * must handle null for any key the server omits.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ChartDashboardDetail {

	@SerializedName("id")
	public String id;
	public String testname;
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
	public String testtype;
	public String studentid;
	public String correctquestions;
	public String subjectid;
	public String leftquestions;
	public String date;
	public String timetaken;
	public String negativemarks;
}
