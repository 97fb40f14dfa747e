/*
 * Performs a blocking HTTP GET with a new Apache HttpClient for each call, appending the map as a
 * query string and using 30-second connect and read timeouts. It returns the response entity only
 * for status 200 and null for any other status.
 */
package com.branetia.net;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpHandler {
	private static final int SOCKET_TIME_OUT = 1000 * 30;
	private static final int CONNTECTION_TIME_OUT = 1000 * 30;

	public static HttpEntity get(String url, Map<String, String> pMap) throws ClientProtocolException, IOException {
		if (pMap != null && pMap.size() > 0) {
			StringBuffer pBuf = new StringBuffer();
			for (String key : pMap.keySet()) {
				pBuf.append(key + "=" + pMap.get(key) + "&");
			}
			url += "?" + pBuf;

			// Drops the trailing "&": {a=1,b=2} gives "url?a=1&b=2&" and then "url?a=1&b=2", in
			// map iteration order.
			url = url.substring(0, url.length() - 1);
		}
		// Values are not URL-encoded; only spaces become %20.
		URI uri = URI.create(url.replaceAll(" ", "%20"));
		HttpGet request = new HttpGet(uri);

		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNTECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIME_OUT);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse response = httpClient.execute(request);

		if (response.getStatusLine().getStatusCode() == 200) {
			return response.getEntity();
		}
		return null;
	}
}
