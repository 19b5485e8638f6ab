// Stand-in: header-list helper of the app's modified Volley (not in published Volley 1.2.1).
package com.android.volley.toolbox;

import com.android.volley.HttpHeaderItem;

import java.util.ArrayList;

public class HttpHeaderUtils {

	/**
	 * Joins the values of every header called name (case-insensitive) with sep; null if there is none.
	 */
	public static String getAllValue(ArrayList<HttpHeaderItem> headers, String name, String sep) {
		if (headers == null || name == null) {
			return null;
		}
		StringBuilder sb = null;
		for (HttpHeaderItem item : headers) {
			if (item != null && name.equalsIgnoreCase(item.getName())) {
				if (sb == null) {
					sb = new StringBuilder();
				} else {
					sb.append(sep);
				}
				sb.append(item.getValue());
			}
		}
		return sb == null ? null : sb.toString();
	}
}
