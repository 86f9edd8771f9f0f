/*
 * Carries a single string read from the "result" key.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class CouponVerificationResponse {
	
	@SerializedName("result")
	public String result;

}
