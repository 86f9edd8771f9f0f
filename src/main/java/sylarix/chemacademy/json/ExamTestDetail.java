/*
 * Gson model for one exam test: its schedule, duration, counts and status, plus many per-test
 * settings. Fields with capitalised names map to JSON keys of exactly that case under Gson's
 * default naming, so renaming a field silently drops its value.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ExamTestDetail {

	@SerializedName("id")
	public String id;
	public String testname;
	public String date;
	public String description;
	public String duration;
	public String testcount;
	public String startdate;
	public String enddate;

	public String TotalAttempt;

	/**
	 * Behaviour switches such as shuffling, time limits and back navigation. Each one is a string,
	 * so callers compare text rather than test a boolean.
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
	public String incompeletetestid;
	public String compeletetestid;
	public String subject;
	public String totalquestions;
	public String difficultylevel;
	public String status;
	public String remainingtime;
	public String starttime;
	public String endtime;
	public String autoenddate;
	public String autoendtime;
	public String testtype;
	public String totalmarks;
	public String missedtest;
	
	/**
	 * Switches for which report views apply to this test, also held as strings.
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
