/*
 * Holds a result string plus Studentid, whose JSON key must keep the capital S.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

	@SerializedName("result")
	public String result;
	public String Studentid;
	
}
