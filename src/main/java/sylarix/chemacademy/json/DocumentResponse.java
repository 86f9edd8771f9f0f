/*
 * Maps the "document" key to an array of document entries.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class DocumentResponse {

	@SerializedName("document")
	public DocumentDetail[] document;
}
