/*
 * Maps the "bookmarklanguege" key, spelled exactly so, to an array of language entries.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class BookmarkLanguagesResponse {

	@SerializedName("bookmarklanguege")
	public BookmarkLanguagesDetail []bookmarklanguege;  
}
