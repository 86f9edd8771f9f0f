/*
 * Receives one student's result on a test for comparison: question counts, marks, rank,
 * percentile, percentage, and time split into productive, unproductive and idle, plus student id
 * and profile image. All values are Strings, so numbers arrive as text, and a key absent from the
 * JSON leaves its field null.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class StudentReportCompareDetail {

    public String correctquestions ;
    public String date ;
    public String description ;
    public String testname ;
    public String timetaken ;
    public String leftquestions ;
    public String subjectid ;
    public String totalquestions ;
    public String totalmarks ;
    public String maximummarks ;
    public String rightmarks ;
    public String incorrectquestions ;
    public String testmark ;
    public String leftmarks ;
    public String productivetime ;
    public String idletime ;
    public String totalattempted ;
    public String testid ;
    public String rank ;
    public String percentile ;
    public String percentage ;
    public String unproductivetime ;
    public String negativemarks ;
    @SerializedName("id")
    public String id ;
    public String duration ;
    public String studentid ;
    public String totalstudent ;
    public String profileimg ;
}
