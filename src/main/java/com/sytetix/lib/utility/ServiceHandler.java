package com.sytetix.lib.utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * A blocking HTTP call (POST = 2, any other method a GET) for the card payment's background task;
 * the reply's body, or null when the call fails.
 */
public class ServiceHandler {

	public final static int POST = 2;

	/**
	 * The call blocks until the reply is read, so it must not run on the main thread. A new client
	 * is made for each call.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				// No charset is given, so the form is encoded in HttpClient's default, ISO-8859-1.
				httpPost.setEntity(new UrlEncodedFormEntity(params));
				httpResponse = httpClient.execute(httpPost);
			} else {
				httpResponse = httpClient.execute(new HttpGet(url));
			}
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
