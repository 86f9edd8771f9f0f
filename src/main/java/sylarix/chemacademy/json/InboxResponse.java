/*
 * Maps the "mail" key to an array of inbox items.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class InboxResponse {

	@SerializedName("mail")
	public Inbox[] mail;
}
