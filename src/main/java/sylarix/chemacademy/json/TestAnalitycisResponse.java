/*
 * Wraps the single analysis object Gson reads from the key testfeedback.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestAnalitycisResponse {
    @SerializedName("testfeedback")
    public TestAnalitycisDetail testfeedback;
}
