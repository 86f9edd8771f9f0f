/*
 * Holds a name and id pair read from JSON by Gson.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ReportSpinList {

    public String name ;

    @SerializedName("id")
    public String id ;


}
