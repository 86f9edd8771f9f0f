/*
 * A news item with its date, name, description, publish flag, and the course it belongs to by id
 * and by name.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class News {

	@SerializedName("id")
	public String id;
	public String date;
	public String name;
	public String description;
	public String courseid;
	public String ispublish;
	public String course;
	
}
