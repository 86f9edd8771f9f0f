/*
 * Wraps the gettopper JSON array of topper name, rank and percentage.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TopperPercentageResponce {
    @SerializedName("gettopper")
    public TopperPercentage[] gettopper;
}
