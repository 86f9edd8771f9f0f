/*
 * Receives one question of a missed test's solution: its answer, essay and sequence number, and
 * the ids linking it to language, lesson, subject, difficulty, question type and answers.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestMissedSolutionReportDetail {
    public String answer;
    public String languageid;
    public String lessonid;
    @SerializedName("id")
    public String id;
    public String subjectid;
    public String difficultylevelid;
    public String essay;
    public String typeofquestionid;
    public String essayid;
    public String matrixanswerid;
    public String answerid;
    public String sequenceno;
}
