/*
 * Receives one question's report row from JSON through Gson: question text, up to eight options,
 * given and correct answers, scores and times for the student and the topper, and subject, lesson
 * and difficulty labels with their ids. Every field is a String, so numbers arrive as text, and a
 * key absent from the JSON leaves its field null.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ReportQuestionAnswersDetail {
    public String topperscore;
    public String subject;
    public String toppertime;
    public String takentime;
    public String question;
    public String option3;
    public String option2;
    public String option1;
    public String essayid;
    public String option8;
    public String difficultylevel;
    public String totalmarks;
    public String subjectid;
    public String option7;
    public String languageid;
    public String yourscore;
    public String typeofquestionid;
    public String essay;
    public String maximummarks;
    public String option6;
    public String option5;
    public String option4;
    public String lesson;
    public String answerid;
    public String matrixanswerid;
    public String lessonid;
    public String givenanswer;
    public String difficultylevelid;
    /**
     * The annotation fixes the JSON key at id even if the Gson instance uses a field naming
     * policy.
     */
    @SerializedName("id")
    public String id;
    public String istrue;
    public String solution;
    public String questionid;
    public String answer;
    public String sequenceno;
}
