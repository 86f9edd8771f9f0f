/*
 * A single string read from or written to the "forgotpasswordrequest" key.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest {
	
	@SerializedName("forgotpasswordrequest")
	public String forgotpasswordrequest;
}
