/*
 * Carries only the string read from the "result" key.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

	@SerializedName("result")
	public String result;
}
