/*
 * Receives a student's result status for one test: question and mark counts, rank, percentile,
 * percentage and time taken. It also holds the test type and text values telling which report
 * types are available.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestStatusDetail {

    /**
     * All fields are Strings, so numeric JSON values arrive as text and missing keys leave their
     * fields null.
     */
    public String correctquestions;
    public String date;
    public String testname;
    public String subjectid;
    public String rightmarks;
    public String totalmarks;
    public String rank;
    public String incorrectquestions;
    public String maximummarks;
    public String testid;
    public String leftmarks;
    public String percentage;
    public String totalquestions;
    public String leftquestions;
    @SerializedName("id")
    public String id;
    public String negativemarks;
    public String studentid;
    public String totalattempted;
    public String percentile;
    public String timetaken;


    //report list status
    public String TopicReport;
    public String SolutionReport;
    public String DifficultyLevelReport;
    public String ScoreCardReport;
    public String QuestionWiseReport;
    public String TimeManagementReport ;
    public String ComparisonReport ;
    public String testtype;


}
