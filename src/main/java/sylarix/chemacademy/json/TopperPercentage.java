/*
 * Holds a topper's name, rank and percentage as text from JSON.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class TopperPercentage {
    @SerializedName("name")
    public String name;
    public String rank;
    public String percentage;
}
