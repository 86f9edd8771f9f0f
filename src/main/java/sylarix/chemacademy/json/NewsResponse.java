/*
 * Maps the "news" key to an array of news items.
 */
package sylarix.chemacademy.json;

import com.google.gson.annotations.SerializedName;

public class NewsResponse {

	@SerializedName("news")
	public News[] news;
}
