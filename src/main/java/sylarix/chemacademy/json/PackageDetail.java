/*
 * Gson model for one test inside a package: its schedule, status and marks, the same behaviour and
 * report switches as the exam test model, and the packagename. Every value is a string, and
 * capitalised field names map to keys of exactly that case.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class PackageDetail {

	@SerializedName("id")
	public String id;
	public String testname;
	public String date;
	public String description;
	public String duration;

	public String TotalAttempt;

	/**
	 * Behaviour switches kept as text, so callers compare strings rather than read booleans.
	 */
	public String OptionShuffle;
	public String PreserveSequenceQuestion;
	public String RandomQuestion;
	public String ShowSolution;
	public String ShowMark;
	public String SaveTest;
	public String ShowCustomMessage;
	public String QuestionTime;
	public String ShowPassFail;
	public String ShowResult;
	public String MultipleLanguage;
	public String RankSkip;
	public String TimeBound;
	public String AllowBackMove;
	public String Clock;
	public String MissedTestSolution;
	public String ShowReport;
	public String GroupBySubject;
	public String instructionid;
	public String packagename;
	public String startdate;
	public String enddate;
	public String status;
	public String starttime;
	public String endtime;
	public String autoenddate;
	public String autoendtime;
	public String testtype;
	public String totalmarks;
	public String difficultylevel;
	public String totalquestions;

	/**
	 * Report-view switches shared with the exam and missed test models.
	 */
	public String QuestionWiseReport;
	public String SolutionReport;
	public String TopicReport;
	public String TimeManagementReport;
	public String DifficultyLevelReport;
	public String ComparisonReport;
	public String ScoreCardReport;

	public String ResponseAllQuestions;
}
