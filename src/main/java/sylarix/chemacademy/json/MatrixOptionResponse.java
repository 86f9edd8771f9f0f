/*
 * Reads the matrix options from the "result" key as an array.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class MatrixOptionResponse {

	@SerializedName("result")
	public MatrixOption[] result;
}
