/*
 * Wraps the "admin" JSON array; the field stays null when that key is absent.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class AdminResponse {

	@SerializedName("admin")
	public Admin admin[];
	
}
