/*
 * Sends HTTP GET requests through one lazily built, process-wide HttpClient and returns the body
 * as a string. getHttpClient is synchronized, so concurrent first calls still build a single
 * client, and its thread-safe connection manager lets several worker threads share it. sendRequest
 * reports every failure as null instead of throwing.
 */
package com.brivolio.android.lol;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CommuHandler {
	/**
	 * Timeouts in milliseconds: waiting for a pooled connection, opening a connection, and waiting
	 * for data on the socket.
	 */
	private static int get_conn_time = 1000;
	private static int http_conn_time = 5000;
	private static int http_req_time = 20000;
	private static HttpClient my_http_client = null;
	private synchronized static HttpClient getHttpClient() {
		if (my_http_client == null) {
			// Create and initialize HTTP parameters
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			// 连接管理器的超时
			ConnManagerParams.setTimeout(params, get_conn_time);

			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(params, http_conn_time);
			HttpConnectionParams.setSoTimeout(params, http_req_time);
			// Create and initialize scheme registry
			SchemeRegistry schReg = new SchemeRegistry();
			// Only plain http on port 80 is registered, so a url with another scheme fails and
			// sendRequest returns null.
			schReg.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));

			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will be using the HttpClient.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params,schReg);
			my_http_client = new DefaultHttpClient(conMgr, params);
		}
		return my_http_client;
	}

	public static String sendRequest(String heroUrl) throws ConnectTimeoutException, SocketTimeoutException {
		String text = null;
		// Spaces are removed, not encoded: a url containing "a b" is sent with "ab".
		String uriAPI = heroUrl.replaceAll(" ", "");
		HttpClient http_client = getHttpClient();
		StringBuilder result = new StringBuilder();
		BufferedReader buffered_reader = null;
		HttpResponse http_response = null;
		HttpGet http_request = null;
		try	{
			http_request = new HttpGet(uriAPI);
			http_response = http_client.execute(http_request);
			// A non-200 status aborts the request, which frees its connection, and returns null.
			if (http_response.getStatusLine().getStatusCode() != 200) {
				System.out.println("Error Response" + http_response.getStatusLine().toString());
				http_request.abort();
				return text;
			}
			// The body is read as UTF-8 line by line and the line breaks are dropped, so a
			// two-line body "a" and "b" comes back as "ab".
			buffered_reader = new BufferedReader(new InputStreamReader(http_response.getEntity().getContent(), "UTF-8"),16384);
			String line = buffered_reader.readLine();
			while (line != null) {
				result.append(line);
				line = buffered_reader.readLine();
			}
		} catch (Exception e) {
			// Every exception, timeouts included, is caught here, so the declared exceptions never
			// reach the caller; it gets null instead.
			if (http_request != null) {
				http_request.abort();
			}
			return text;
		}
		// Aborting after a full read ends the request and frees its connection.
		http_request.abort();
		text = result.toString().trim();
		return text;
	}
}
