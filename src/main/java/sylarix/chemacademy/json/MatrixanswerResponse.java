/*
 * Maps the "matrixanswer" key to an array of Matrixanswers entries.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class MatrixanswerResponse {
	
@SerializedName("matrixanswer")
	public Matrixanswers[] matrixanswer;
}
