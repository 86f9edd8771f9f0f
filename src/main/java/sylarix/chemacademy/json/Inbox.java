/*
 * One mail item: sender and recipient ids, subject, date, body text and a view status string.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class Inbox {

	@SerializedName("id")
	public String id;
	public String userid;
	public String name;
	public String subject;
	public String date;
	public String description;
	public String viewstatus;
	public String tostudentid;
	
}
