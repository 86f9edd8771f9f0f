/*
 * One language entry with its id, name and bookmark count as text.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class BookmarkLanguagesDetail {
	@SerializedName("name")
	public String name;
	public String id;
	public String bookmarkcount;
}
