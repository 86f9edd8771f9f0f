/*
 * Gson model for one admin entry, holding its id and name as strings.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class Admin {

	@SerializedName("id")
	public String id;
	public String name;

}
