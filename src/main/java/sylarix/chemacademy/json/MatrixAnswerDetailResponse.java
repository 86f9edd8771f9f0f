/*
 * Holds the "matrixanswerdata" array of matrix answer keys.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class MatrixAnswerDetailResponse {

	@SerializedName("matrixanswerdata")
	public MatrixAnswerDetail[] matrixanswerdata;
}
