/*
 * Gson model for one student's analysed test result: marks, question counts, rank, percentile and
 * total student count, plus time split into productive, unproductive and idle parts. All values
 * are strings, so any sums or ratios need parsing first, and keys the server omits stay null.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ReportAnalysisDetail {

	@SerializedName("id")
	public String id;
	public String date;
	public String testname;
	public String description;
	public String maximummarks;
	public String incorrectquestions;
	public String percentage;
	public String leftmarks;
	public String totalmarks;
	public String totalquestion;
	public String totalattempted;
	public String rightmarks;
	public String productivetime;
	public String percentile;
	public String correctquestions;
	public String subjectid;
	public String leftquestions;
	public String timetaken;
	public String negativemarks;
	public String rank;
	public String duration;
	public String testid;
	public String studentid;
	public String idletime;
	public String testmark;
	public String unproductivetime;
	public String totalstudent;
	
}
