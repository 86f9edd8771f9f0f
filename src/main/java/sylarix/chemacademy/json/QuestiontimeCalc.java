/*
 * An id with start and end times as longs, which are zero until set.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class QuestiontimeCalc {

	@SerializedName("id")
	public String id;
	public long starttime;
	public long endtime;
}
