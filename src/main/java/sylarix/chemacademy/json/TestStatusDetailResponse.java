/*
 * Wraps the teststatus JSON array, one status row per element.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TestStatusDetailResponse {
    @SerializedName("teststatus")
    public TestStatusDetail[] teststatus;
}
