/*
 * Holds one subject's name, description, id and publish flag from JSON.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class Subjects {
    public String name;
    public String description;
    @SerializedName("id")
    public String id;
    public String ispublish;
}
