/*
 * Holds the result text and id returned by a bookmark call, both as strings.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class BookmarkResponse {

	@SerializedName("result")
	public String result;
	public String id;
	
}
