/*
 * Blocking HTTP GET and form POST helpers that return the response body as UTF-8 text. rows turns
 * a JSON reply into one string map per row. Every failure becomes the string "no_network": an
 * encoding error, a connection error, a timeout, or a status other than 200. Callers must test for
 * that value and cannot tell the failures apart. rows returns null for that value and for any
 * other reply it cannot read.
 */
package com.brivolio.utils;

import com.brivolio.android.lol.UtilTools;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 简单的 HTTP 请求；请求失败时返回 "no_network"
 */
public class HttpUtils {

	public static String get(String url) {
		// A null body makes request leave the method at HttpURLConnection's default, GET.
		return request(url, null);
	}

	public static String post(String url, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		try {
			// Builds an application/x-www-form-urlencoded body. For example, [("a","1 2"),
			// ("b",null)] becomes "a=1+2&b=". A null value is sent as an empty one.
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "utf-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			return "no_network";
		}
		return request(url, body.toString());
	}

	/**
	 * body == null means GET; any non-null body, even an empty one, means POST.
	 */
	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read are limited to 10000 ms; a timeout ends in the catch and
			// returns "no_network".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Writing the body sends the request, so this must come before getResponseCode.
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("utf-8"));
				out.close();
			}
			if (conn.getResponseCode() != 200) {
				return "no_network";
			}
			// UtilTools.read gives the response bytes, which are decoded as UTF-8 whatever charset
			// the server declares.
			return new String(UtilTools.read(conn.getInputStream()), "utf-8");
		} catch (Exception e) {
			return "no_network";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把回复中 key 对应的对象数组转为一行一个 Map；回复不是这样的 JSON 时返回 null
	 */
	public static List<Map<String, String>> rows(String response, String key) {
		try {
			// Expects an object whose key maps to an array of objects. "no_network", a missing key
			// or a non-object element all throw JSONException, which makes the result null.
			JSONArray array = new JSONObject(response).getJSONArray(key);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Map<String, String> row = new HashMap<String, String>();
				for (Iterator<String> it = object.keys(); it.hasNext();) {
					String name = it.next();
					// optString stores every value as text. For {"list":[{"id":1,"n":"x"}]} with
					// key "list", the result is one map {id="1", n="x"}, and nested objects become
					// their JSON text.
					row.put(name, object.optString(name));
				}
				rows.add(row);
			}
			return rows;
		} catch (JSONException e) {
			return null;
		}
	}
}
