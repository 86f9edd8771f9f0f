/*
 * Maps the "practicepercentage" key to an array of remark ranges.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class CustomMassageResponse {

	@SerializedName("practicepercentage")
	public CustomMassages[] practicepercentage;
}
