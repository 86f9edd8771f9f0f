/*
 * Gson model for one test report row: scores, question counts, rank, percentile, date, duration
 * and time taken, plus the seven report-view switches also found on the test models. All values
 * are strings, and the capitalised switch names must match the JSON keys exactly.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ReportDetail {

	@SerializedName("id")
	public String id;
	public String testid;
	public String incorrectquestions;
	public String percentage;
	public String testname;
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
	public String testtype;
	public String leftquestions;
	public String date;
	public String timetaken;
	public String negativemarks;
	public String correctquestions;
	public String duration;
	public String QuestionWiseReport;
	public String SolutionReport;
	public String TopicReport;
	public String TimeManagementReport;
	public String DifficultyLevelReport;
	public String ComparisonReport;
	public String ScoreCardReport;
}
