/*
 * A subject entry with its id, name, description and publish flag as strings.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class DeshboardSubject {

	@SerializedName("id")
	public String id;
	public String name;
	public String description;
	public String ispublish;
	
}
