/*
 * Tests MyHttpClient.request and MyHttpClient.download against a local HTTP server. For each
 * request the server records "METHOD rawquery|Content-Type|body" in mSeen and answers with mReply
 * under mStatus. Request supplies the URL, a request type (1 and 2 give GET and POST in these
 * tests), a fixed query suffix, an optional POST entity and optional headers. Response keeps
 * whatever the client passes to setContext. Each test adjusts the reply fields, makes one call,
 * then compares mSeen and the captured body.
 */
package com.zenlanor.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class MyHttpClientTest {

	private HttpServer mServer;
	private String mBase;
	/**
	 * The reply fields are volatile because the handler runs on server threads while tests set
	 * them and read mSeen.
	 */
	private volatile String mSeen;
	private volatile int mStatus = 200;
	private volatile byte[] mReply = "[{\"cmd\":101,\"code\":1}]".getBytes();

	/** Answers mReply with mStatus, after noting "METHOD query|content type|body". */
	@Before
	public void startServer() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// The request body is drained fully before the reply, so mSeen holds the whole POST
			// entity.
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			mSeen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "|"
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body.toString("UTF-8");
			// Passing the reply length makes the client receive a Content-Length for it.
			exchange.sendResponseHeaders(mStatus, mReply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(mReply);
			out.close();
		});
		mServer.start();
		// The base URL already carries the query "r=dispatch/index", so anything the client adds
		// must start with "&".
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/index.php?r=dispatch/index";
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	static class Request extends AbstractRequestPackage {
		String mUrl;
		int mType;
		HttpEntity mEntity;
		Hashtable<String, String> mHeaders;

		Request(String url, int type, HttpEntity entity, Hashtable<String, String> headers) {
			mUrl = url;
			mType = type;
			mEntity = entity;
			mHeaders = headers;
		}

		@Override
		public String getUrl() {
			return mUrl;
		}

		@Override
		public String getGetRequestParams() {
			// The leading "&" joins these onto the query already in the URL.
			return "&imei=1&jsonparam=%5B%5D";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return mEntity;
		}

		@Override
		public int getRequestType() {
			return mType;
		}

		@Override
		public Hashtable<String, String> getRequestHeaders() {
			return mHeaders;
		}
	}

	static class Response implements ResponsePackage<Object> {
		/**
		 * Starts non-null, so a null after a call proves the client handed over null.
		 */
		byte[] mBody = new byte[0];

		@Override
		public void setContext(byte[] body) {
			mBody = body;
		}

		@Override
		public void getResponseData(Object t) {
		}
	}

	@Test
	public void getSendsTheUrlWithTheGetParamsAndHandsBackTheBody() throws Exception {
		Response resp = new Response();
		MyHttpClient.request(new Request(mBase, 1, null, null), resp);
		// For GET the suffix is appended to the URL's query, with no Content-Type and an empty
		// body.
		assertEquals("GET r=dispatch/index&imei=1&jsonparam=%5B%5D|null|", mSeen);
		assertEquals(new String(mReply), new String(resp.mBody));
	}

	@Test
	public void postSendsTheEntityToTheUrlAloneWithItsContentType() throws Exception {
		Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		Response resp = new Response();
		// For POST the suffix is not added, the query stays the base one, and the Content-Type
		// comes from the supplied headers.
		MyHttpClient.request(new Request(mBase, 2, new StringEntity("&cmd=114&filestream=QUJD"), headers), resp);
		assertEquals("POST r=dispatch/index|application/x-www-form-urlencoded|&cmd=114&filestream=QUJD", mSeen);
		assertEquals(new String(mReply), new String(resp.mBody));

		// with no headers, the entity's own type is sent
		HttpEntity form = new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("jsonparam", "[]")), "utf-8");
		// The same Response is reused; only mSeen is checked for this second call.
		MyHttpClient.request(new Request(mBase, 2, form, null), resp);
		assertEquals("POST r=dispatch/index|application/x-www-form-urlencoded; charset=UTF-8|jsonparam=%5B%5D", mSeen);
	}

	@Test
	public void anErrorStatusGivesANullBody() throws Exception {
		mStatus = 500;
		Response resp = new Response();
		// A 500 makes the client pass null to setContext, replacing the initial empty array.
		MyHttpClient.request(new Request(mBase, 1, null, null), resp);
		assertNull(resp.mBody);
	}

	@Test
	public void downloadStreamsTheWholeBodyUpToOneHundredPercent() throws Exception {
		// 20000 bytes counting 0..255 over and over, so any lost, doubled or reordered chunk
		// changes the result.
		mReply = new byte[20000];
		for (int i = 0; i < mReply.length; i++) {
			mReply[i] = (byte) i;
		}
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		// A one-element array lets the anonymous listener hand back the last progress value.
		final int[] last = new int[1];
		MyHttpClient.download(new Request("http://127.0.0.1:" + mServer.getAddress().getPort() + "/a.png", 1, null, null),
				new MyHttpClient.IDownloadListener() {
					@Override
					public void onProgressChanged(byte[] data, int offset, int length, int progress) {
						got.write(data, offset, length);
						last[0] = progress;
					}
				});
		assertEquals(Arrays.toString(mReply), Arrays.toString(got.toByteArray()));
		// The last callback must report 100.
		assertEquals(100, last[0]);
	}
}
