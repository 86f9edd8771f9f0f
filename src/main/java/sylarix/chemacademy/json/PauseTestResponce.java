/*
 * Holds one paused test object, not an array, under "allanswer".
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class PauseTestResponce {

	@SerializedName("allanswer")
	public PauseTest allanswer;
}
