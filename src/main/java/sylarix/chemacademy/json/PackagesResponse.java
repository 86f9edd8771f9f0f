/*
 * Maps the "packages" key to an array of package listings.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class PackagesResponse {

	@SerializedName("packages")
	public Packages[] packages;
}
