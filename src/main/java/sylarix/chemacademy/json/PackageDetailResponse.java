package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class PackageDetailResponse {

	/**
	 * Holds the "packagedetail" array; null if absent.
	 */
	@SerializedName("packagedetail")
	public PackageDetail[] packagedetail;
}
