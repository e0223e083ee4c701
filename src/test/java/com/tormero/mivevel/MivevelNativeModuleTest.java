/*
 * Tests MivevelNative's event tracking and device-id lookup against a MockWebServer; the server's
 * /b URL is put in the endpoint system property before JsConsole starts. Each test queues replies,
 * drives the module from JS, and reads the recorded requests, the cookie map and the mivevel_recon
 * shared preferences that cache the device-id record. tearDown clears the property and stops the
 * server.
 */
package com.tormero.mivevel;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivevel.recon.MivevelScript;
import com.tormero.JsConsole;

import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MivevelNativeModuleTest {
  /**
   * Every failure case rejects with this same code and message.
   */
  private static final List<String> REJECTED =
      Collections.singletonList("reject MIVEVEL_DEVICE_ID_ERROR Error while fetching Mivevel device id");
  private final MockWebServer server = new MockWebServer();
  private JsConsole js;
  private SharedPreferences prefs;

  @Before
  public void setUp() throws Exception {
    server.start();
    System.setProperty(MivevelConstants.MIVEVEL_ENDPOINT_SETTING, server.url("/b").toString());
    // Without this, the static cookie map would carry a collector cookie from an earlier test into
    // this one.
    MivevelScript.cookieMap.clear();
    js = new JsConsole().start();
    prefs = js.app.getSharedPreferences("mivevel_recon", Context.MODE_PRIVATE);
  }

  @After
  public void tearDown() throws Exception {
    System.clearProperty(MivevelConstants.MIVEVEL_ENDPOINT_SETTING);
    server.shutdown();
  }

  private static MockResponse reply(String deviceId) {
    return new MockResponse().setBody("{\"data\":{\"device_id\":\"" + deviceId + "\"}}");
  }

  /**
   * Clears only the module's in-memory id, so the next deviceId call goes to the cached record or
   * to the network.
   */
  private void forgetModulesDeviceId() {
    ((MivevelNativeModule) js.module("MivevelNative")).setMivevelDeviceId(null);
  }

  @Test
  public void tracksEventsAfterConfigureWithTheQueryAndTheCollectorsCookie() throws Exception {
    server.enqueue(reply("dev-1").addHeader("Set-Cookie", "_sim_uc=abc; Path=/"));
    server.enqueue(reply("dev-1"));
    js.call("MivevelNative.trackItemPostEvent(\"item-0\")");
    // Before configure, tracking sends nothing within half a second.
    assertNull(server.takeRequest(500, MILLISECONDS));

    js.call("MivevelNative.configure(\"user-1\", \"token-1\")");
    long before = System.currentTimeMillis();
    js.call("MivevelNative.trackSignUpEvent(\"user-1\")");
    RecordedRequest signUp = server.takeRequest(10, SECONDS);
    // Tracking doesn't wait for the reply: let the upload's thread take it (and its cookie) first.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("mivevel-script")) thread.join(10_000);
    }
    HttpUrl url = signUp.getRequestUrl();
    assertEquals("/b", url.encodedPath());
    // The query holds a fixed customer id, a 16-character ec, cl and r of 1, and version 1.614. It
    // also holds a start time no earlier than the call, a non-negative tt, the token as si, the
    // event name, and a long hex s that comes last.
    assertEquals("<MIVEVEL_CUSTOMER_ID>", url.queryParameter("c"));
    assertEquals(16, url.queryParameter("ec").length());
    assertEquals("1", url.queryParameter("cl"));
    assertEquals("1", url.queryParameter("r"));
    assertEquals("1.614", url.queryParameter("v"));
    assertTrue(Long.parseLong(url.queryParameter("st")) >= before);
    assertTrue(Long.parseLong(url.queryParameter("tt")) >= 0);
    assertEquals("token-1", url.queryParameter("si"));
    assertEquals("signup", url.queryParameter("e"));
    assertTrue(url.queryParameter("s").matches("[0-9a-f]{200,}"));
    assertEquals("s", url.queryParameterName(url.querySize() - 1));
    // The first request goes out without a cookie; the Set-Cookie on its reply is sent with the
    // next request, even after updateUserId.
    assertNull(signUp.getHeader("Cookie"));

    js.call("MivevelNative.updateUserId(\"user-2\")");
    js.call("MivevelNative.trackItemPostEvent(\"item-1\")");
    RecordedRequest itemPost = server.takeRequest(10, SECONDS);
    assertEquals("item_post", itemPost.getRequestUrl().queryParameter("e"));
    assertEquals("_sim_uc=abc", itemPost.getHeader("Cookie"));
  }

  @Test
  public void deviceIdFromTheReplyThenFromTheCacheUntilItExpires() throws Exception {
    server.enqueue(reply("dev-1").addHeader("X-Sim-Client-P", "43200"));
    js.call("MivevelNative.configure(\"user-1\", \"token-1\")");
    long before = System.currentTimeMillis();
    assertEquals(Collections.singletonList("resolve \"dev-1\""), js.call("MivevelNative.deviceId()"));
    long after = System.currentTimeMillis();
    HttpUrl url = server.takeRequest().getRequestUrl();
    assertEquals("fetch_device_id", url.queryParameter("e"));
    // The device-id fetch uses the event fetch_device_id with r of 0, where the tracked event used
    // 1.
    assertEquals("0", url.queryParameter("r"));
    JSONObject record = new JSONObject(prefs.getString("_sim_cr", null));
    assertEquals("token-1", record.getString("s"));
    long expiry = record.getLong("e");
    // The cached record holds the token and an expiry 2,592,000,000 ms (30 days) after the fetch,
    // bounded by the times taken around the call.
    assertTrue(expiry >= before + 2_592_000_000L && expiry <= after + 2_592_000_000L);

    forgetModulesDeviceId();
    assertEquals(Collections.singletonList("resolve \"dev-1\""), js.call("MivevelNative.deviceId()"));
    // The second lookup is answered from the cache, with no new request.
    assertEquals(1, server.getRequestCount());

    // Moving the expiry to just before the end of the last call makes the record expired, so the
    // next lookup fetches again and gets dev-2.
    prefs.edit().putString("_sim_cr", record.put("e", after - 1).toString()).commit();
    server.enqueue(reply("dev-2"));
    forgetModulesDeviceId();
    assertEquals(Collections.singletonList("resolve \"dev-2\""), js.call("MivevelNative.deviceId()"));
    assertEquals(2, server.getRequestCount());
  }

  @Test
  public void deviceIdRejectsOnAnErrorReplyAReplyWithoutIdAndNoConnection() throws Exception {
    // A 503, a reply without device_id (which caches nothing) and a stopped server all give the
    // same reject.
    server.enqueue(new MockResponse().setResponseCode(503));
    assertEquals(REJECTED, js.call("MivevelNative.deviceId()"));

    server.enqueue(new MockResponse().setBody("{\"data\":{}}"));
    assertEquals(REJECTED, js.call("MivevelNative.deviceId()"));
    assertNull(prefs.getString("_sim_cr", null));

    // With the server stopped the connection fails, and the lookup still rejects the same way.
    server.shutdown();
    assertEquals(REJECTED, js.call("MivevelNative.deviceId()"));
  }
}
