/*
 * Holds like and dislike values, as text, for three aspects of a test: questions, difficulty and
 * technical.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestFeedbackLikes {
    @SerializedName("questionlike")
    public String questionlike;
    public String questiondislike;
    public String difficultydislike;
    public String difficultylike;
    public String technicaldislike;
    public String technicallike;
}
