/*
 * Receives one scheduled test's settings from JSON: name, dates, times, duration, marks and
 * question count, capitalized option flags such as RandomQuestion, ShowSolution and AllowBackMove,
 * and whether each report type is available. Every value is a String, so flags and numbers arrive
 * as text.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestSchedule {
    public String totalquestions;
    public String ResponseAllQuestions;
    public String RankSkip;
    public String ShowSolution;
    public String testtype;
    public String SaveTest;
    public String autoendtime;
    public String QuestionTime;
    public String enddate;
    public String ShowCustomMessage;
    public String RandomQuestion;
    public String AllowBackMove;
    public String instructionid;
    public String Clock;
    public String ShowPassFail;
    public String GroupBySubject;
    public String date;
    public String testname;
    public String autoenddate;
    public String OptionShuffle;
    public String MultipleLanguage;
    public String ShowReport;
    public String TotalAttempt;


    /**
     * incompeletetestid and compeletetestid match only JSON keys with exactly these spellings.
     */
    public String incompeletetestid;
    public String ShowMark;
    public String status;
    public String ShowResult;
    public String starttime;
    public String PreserveSequenceQuestion;
    public String duration;
    public String startdate;
    public String TimeBound;
    public String difficultylevel;
    public String compeletetestid;
    public String endtime;
    public String totalmarks;
    public String description;
    @SerializedName("id")
    public String id;
    public String missedtest;

    //report list status
    public String TopicReport;
    public String SolutionReport;
    public String DifficultyLevelReport;
    public String ScoreCardReport;
    public String QuestionWiseReport;
    public String TimeManagementReport ;
    public String ComparisonReport ;
    public String MissedTestSolution ;

}
