/*
 * Receives one question of a test's solution report: correct and given answers, whether it was
 * attempted, answered correctly or bookmarked, its essay and sequence number, and the linked
 * language, lesson, subject, difficulty, type and answer ids.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestSolutionReportDetail {
    public String answer;
    public String languageid;
    public String lessonid;
    public String subjectid;
    @SerializedName("id")
    public String id;
    public String istrue;
    public String typeofquestionid;
    public String matrixanswerid;
    public String answerid;
    public String essay;
    public String isattempt;
    public String bookmark;
    public String difficultylevelid;
    public String givenanswer;
    public String essayid;
    public String sequenceno;
}
