package com.velralix.booklib_km;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts form fields to the server and returns the body of its answer. A server that can't be
 * reached surfaces as HttpHostConnectException, ConnectTimeoutException or SocketException.
 */
public class HttpRequest {

	private static final int CONNECT_TIMEOUT = 15000;

	@SuppressWarnings("deprecation")
	public String postData(String url, List<NameValuePair> nameValuePairs) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECT_TIMEOUT);
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
