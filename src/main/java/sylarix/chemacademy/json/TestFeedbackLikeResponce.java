/*
 * Wraps the like and dislike values read from the JSON key testfeedback.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestFeedbackLikeResponce {
    @SerializedName("testfeedback")
    public TestFeedbackLikes testfeedback;
}
