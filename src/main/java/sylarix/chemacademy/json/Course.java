/*
 * A course entry read by Gson, plus a checkbox flag that the setter and getter read and write.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class Course {

	@SerializedName("id")
	public String id;
	public String name;
	public String description;
	public String ispublish;
	/**
	 * This is a primitive, so it is false unless it is set or present in the JSON.
	 */
	public boolean isChkBoxChecked;
	
	public void setIsCheckBoxChecked(boolean isSelected) {
		isChkBoxChecked = isSelected;
	}
	
	public boolean isChkBoxChecked() {
		return isChkBoxChecked;
	}

}
