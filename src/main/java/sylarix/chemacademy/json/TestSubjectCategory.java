/*
 * Holds one test subject's id and name as read from JSON.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestSubjectCategory {
    @SerializedName("id")
    public String id;
    public String name;
}
