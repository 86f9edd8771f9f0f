/*
 * A document entry with its file location and the course it belongs to, by name and by id.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class DocumentDetail {

	@SerializedName("id")
	public String id;
	public String name;
	public String description;
	public String filelocation;
	public String ispublish;
	public String coursename;
	public String courseid;
	
}
