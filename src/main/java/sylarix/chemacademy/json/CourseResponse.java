/*
 * Maps the capitalised "Course" key to an array of course entries.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class CourseResponse {

	@SerializedName("Course")
	public Course Course[];
}
