/*
 * Wraps the single instruction object Gson reads from the key getinstruction.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestInstructionResponce {
    @SerializedName("getinstruction")
    public TestInstructionData getinstruction;
}
