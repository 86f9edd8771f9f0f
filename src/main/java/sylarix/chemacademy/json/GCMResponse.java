/*
 * Three strings, status, type and message, read from one JSON object.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class GCMResponse {

	public String status;
	@SerializedName("type")
	public String type;
	public String message;
	
}
