package com.sytetix.lib.utility;

/**
 * Helpers of the card payment screens: a null made empty, and one field of a form post.
 */
public class ServiceUtility {

	/**
	 * A non-null argument comes back as the same object, not as a String.
	 */
	public static Object chkNull(Object pData) {
		return pData == null ? "" : pData;
	}

	/** "key=value&"; the caller drops the last '&'. */
	public static String addToPostParams(String paramKey, String paramValue) {
		// Neither the key nor the value is URL-encoded here.
		return paramKey + "=" + paramValue + "&";
	}
}
