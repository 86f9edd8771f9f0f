/*
 * Wraps the subject array Gson reads from the capitalized key Subjects.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class SubjectsResponse {
    @SerializedName("Subjects")
    public Subjects[] Subjects;
}
