/*
 * A language entry with its id, its name, and the wrong and currect counts as strings.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class LanguagesDetail {
	@SerializedName("id")
	public String id;
	public String name;
	public String wrong;
	public String currect;

}
