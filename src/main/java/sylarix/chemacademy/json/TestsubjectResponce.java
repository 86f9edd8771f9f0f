/*
 * Wraps the testsubjects JSON array of subject id and name pairs.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestsubjectResponce {
    @SerializedName("testsubjects")
    public TestSubjectCategory[] testsubjects;
}
