/*
 * Receives a student's analysis of one test: question and mark counts, rank, percentile,
 * percentage, and the split of time taken into productive, unproductive and idle time.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestAnalitycisDetail {
    public String correctquestions;
    public String date;
    public String description;
    public String testname;
    public String totalquestions;
    public String subjectid;
    /**
     * Both totalquestions and totalquestion are declared, and each is filled only from the JSON
     * key spelled the same way.
     */
    public String totalquestion;
    public String rightmarks;
    public String totalmarks;
    public String rank;
    public String incorrectquestions;
    public String maximummarks;
    public String productivetime;
    public String idletime;
    public String totalattempted;
    public String testid;
    public String leftmarks;
    public String leftquestions;
    public String percentile;
    public String percentage;
    public String timetaken;
    public String unproductivetime;
    @SerializedName("id")
    public String id;
    public String duration;
    public String studentid;
    public String testmark;
    public String totalstudent;
    public String negativemarks;
}
