/*
 * Checks the rules underneath the login flows: name and password validation, the request
 * signature, the stored user record, and how a batched reply with one failing command is judged.
 * SdkTestGame.start prepares the state before each test.
 */
package com.zenlanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseRequestPackage;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;

/** The rules the login jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

	@Before
	public void setUp() {
		SdkTestGame.start();
	}

	@Test
	public void nameAndPasswordChecks() {
		assertTrue(AppUtil.isUserNameCorrectByLogin("zv12345678"));
		// Login names: "zv12345678" passes, while a short one or one with a space fails.
		assertFalse(AppUtil.isUserNameCorrectByLogin("zv1"));
		assertFalse(AppUtil.isUserNameCorrectByLogin("zv 12345"));
		assertTrue(AppUtil.isUserNameCorrectByRegister("abc_123"));
		// Register names: a leading digit fails, 5 and 17 characters fail, and "abc_123" (7, with
		// an underscore) passes.
		assertFalse(AppUtil.isUserNameCorrectByRegister("1abcdef"));
		assertFalse(AppUtil.isUserNameCorrectByRegister("abcde"));
		assertFalse(AppUtil.isUserNameCorrectByRegister("abcdefghijklmnopq"));
		assertTrue(AppUtil.isPasswordCorrect("abc123"));
		// Passwords: six letters and digits pass, while 5 characters, an underscore or 17
		// characters fail.
		assertFalse(AppUtil.isPasswordCorrect("abc12"));
		assertFalse(AppUtil.isPasswordCorrect("abc_123"));
		assertFalse(AppUtil.isPasswordCorrect("abcdefghij1234567"));
	}

	@Test
	public void signIsMd5OfKeyIdChannelAndRawJsonparam() throws Exception {
		// An anonymous subclass with an empty URL is enough to reach getGetRequestParams.
		BaseRequestPackage request = new BaseRequestPackage() {
			public String getUrl() {
				return "";
			}
		};
		ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> cmd = new Hashtable<String, Object>();
		cmd.put("cmd", 101);
		// Non-ASCII text, a space and an ampersand in a value exercise the escaping in the query.
		cmd.put("username", "名字 a&b");
		params.add(cmd);
		request.setRequestParams(params);

		String query = request.getGetRequestParams();
		// The regexes pull the jsonparam and sign values out of the query; only jsonparam is
		// URL-decoded.
		String json = URLDecoder.decode(query.replaceAll(".*&jsonparam=([^&]*).*", "$1"), "UTF-8");
		String sign = query.replaceAll(".*&sign=([^&]*).*", "$1");
		// The expected sign is the lowercase hex MD5 of the game key, the app id 1001, channel "0"
		// and the decoded JSON. %032x keeps leading zeros so all 32 digits compare.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("GameKey1001" + "1001" + "0" + json).getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
		assertTrue(json.contains("名字 a&b"));
	}

	@Test
	public void userRoundTripsThroughItsUdFile() {
		// Every field is filled, so the toString comparison after storing and reloading covers
		// them all.
		User user = User.parseNetJson("{\"userid\":\"77\",\"username\":\"roundtrip1\",\"nickname\":\"昵称\",\"password\":\"abc123\","
				+ "\"phone\":\"13800000000\",\"headurl\":\"http://h/x.png\",\"coin\":12,\"sex\":1,\"isauto\":1,\"createby\":1}");
		UserManager.setCurrentUser(user);
		User back = UserUtil.getLastestUserDataOnSPOrSDcard();
		assertEquals(user.toString(), back.toString());
		assertEquals("昵称", back.getNickName());
		assertEquals(12, back.getCoinNum());
		assertEquals(1, back.getIsAuto());
		assertEquals("abc123", back.getPassword());
	}

	@Test
	public void batchFailsOnOneCodeOtherThanOne() throws Exception {
		// A three-command batch in which only the middle command, 203, has a code other than 1.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("[{\"cmd\":101,\"code\":1,\"message\":\"\",\"data\":{\"userid\":\"1\",\"username\":\"u1\"}},"
					+ "{\"cmd\":203,\"code\":3,\"message\":\"支付方式暂不可用\",\"data\":[]},"
					+ "{\"cmd\":501,\"code\":1,\"message\":\"\",\"data\":{}}]").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String port = System.getProperty("http.proxyPort");
		// Points http.proxyPort at this server for the duration of the request, and the finally
		// block puts the old value back.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			LoginAndExchangeAndConfigTask.LoginAndExchangeAndConfigResponse response = new LoginAndExchangeAndConfigTask()
					.request("u1", "abc123", 1001);
			// One code other than 1 fails the whole response, and that command's message becomes
			// the response message.
			assertFalse(response.isSuccess());
			assertEquals("支付方式暂不可用", response.getRespMsg());
		} finally {
			System.setProperty("http.proxyPort", port);
			server.stop(0);
		}
	}
}
