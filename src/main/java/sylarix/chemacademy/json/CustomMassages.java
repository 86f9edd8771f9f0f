/*
 * A remark paired with a rangefrom and rangeto band, all held as strings.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class CustomMassages {
	
	@SerializedName("id")
	public String id;
	public String rangefrom;
	public String remark;
	public String rangeto;
}
