/*
 * Holds one instruction's name, description and id as read by Gson.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestInstructionData {
    public String name;
    public String description;
    @SerializedName("id")
    public String id;
}
