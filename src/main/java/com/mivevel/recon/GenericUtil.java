/*
 * Reads device signals through Android APIs and keeps string values in the private preferences
 * file "mivevel_recon". Each method that takes cachedDNA returns the cached entry when the JSON
 * has its key, and reads the device only otherwise. The collect methods add entries to a
 * MivevelDNA; an exception partway through is reported to the debug handler and leaves the entries
 * already added. readCachedDNA reads the per-worker records that MivevelScript.cacheDNA writes,
 * but only for the matching session.
 */
package com.mivevel.recon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Reads the device through Android's APIs for the workers, and keeps the SDK's values in its shared
 * preferences. Signals that rarely change are taken from the cached DNA when it has them.
 */
class GenericUtil {

  /**
   * One preferences file holds every value here, including cached DNA records and UUIDs.
   */
  private static final String PREFS = "mivevel_recon";

  private final Context context;
  private final MivevelScript.WorkerScriptDebugHandler scriptDebugHandler;

  public GenericUtil(Context context, MivevelScript.WorkerScriptDebugHandler scriptDebugHandler) {
    this.context = context;
    this.scriptDebugHandler = scriptDebugHandler;
  }

  /**
   * getMessage() may be null, which appears as "null" in the message.
   */
  private void debug(String what, Exception ex) {
    scriptDebugHandler.scriptDebugMessage("generic-util " + what + " " + ex.getMessage());
  }

  private SharedPreferences prefs() {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public void setStringInSharedPref(String key, String value) {
    // apply writes to disk in the background, and a later read in the same process already sees
    // the value.
    prefs().edit().putString(key, value).apply();
  }

  public String getStringFromSharedPref(String key) {
    return prefs().getString(key, null);
  }

  /** The signals a worker cached under the collector's session sessionID, or null. */
  public JSONObject readCachedDNA(String sessionID, String workerIdentifier) throws Exception {
    // A record looks like {"s": session, "d": signals}. The method returns null when there is no
    // session, nothing is cached, or the record belongs to another session, so a new session reads
    // live values. A malformed record throws JSONException to the caller.
    String cached = getStringFromSharedPref("_sim_dna_" + workerIdentifier);
    if (TextUtils.isEmpty(sessionID) || cached == null) return null;
    JSONObject record = new JSONObject(cached);
    return sessionID.equals(record.optString("s")) ? record.optJSONObject("d") : null;
  }

  /** The UUID kept under key, made and kept on first use. */
  public String syncUUIDInSharedPref(String key) {
    String uuid = getStringFromSharedPref(key);
    // An empty stored value counts as missing and is replaced with a new UUID.
    if (TextUtils.isEmpty(uuid)) {
      uuid = UUID.randomUUID().toString();
      setStringInSharedPref(key, uuid);
    }
    return uuid;
  }

  public boolean isPermissionGranted(String permission) {
    // Checks this process's own pid and uid, so the result says whether the app itself holds the
    // permission.
    return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
  }

  public String getApplicationLabel() {
    return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
  }

  public String getApplicationVersionName() {
    try {
      // A failed lookup is logged and returns null; versionName itself may also be null.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception ex) {
      debug("version-name", ex);
      return null;
    }
  }

  /**
   * Returns Object so a cached value passes through with its JSON type. Otherwise the result is
   * true for test-keys build tags or if any of the listed paths exists.
   */
  public Object isDeviceRooted(JSONObject cachedDNA) {
    if (cachedDNA != null && cachedDNA.has("a9")) return cachedDNA.opt("a9");
    if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
    for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
      if (new File(path).exists()) return true;
    }
    return false;
  }

  public Object isDeviceEmulator(JSONObject cachedDNA) {
    if (cachedDNA != null && cachedDNA.has("b1")) return cachedDNA.opt("b1");
    // Any single marker is enough to return true.
    return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
        || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
        || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
  }

  /** type: 0 Settings.System, 1 Settings.Global, 2 Settings.Secure. */
  public String getStringValueForSettings(String name, String defaultValue, int type) {
    // Any type other than 0 or 1 reads Settings.Secure. A null value or an exception returns
    // defaultValue.
    String value = null;
    try {
      if (type == 0) value = Settings.System.getString(context.getContentResolver(), name);
      else if (type == 1) value = Settings.Global.getString(context.getContentResolver(), name);
      else value = Settings.Secure.getString(context.getContentResolver(), name);
    } catch (Exception ex) {
      debug("settings", ex);
    }
    return value == null ? defaultValue : value;
  }

  public Object getGSFId(JSONObject cachedDNA) {
    if (cachedDNA != null && cachedDNA.has("b3")) return cachedDNA.opt("b3");
    // Key/value lookup: the row for "android_id", read from column 1.
    return queryColumn(Uri.parse("content://com.google.android.gsf.gservices"), new String[] {"android_id"}, 1);
  }

  public Object getFbAttributionId(JSONObject cachedDNA) {
    if (cachedDNA != null && cachedDNA.has("s4")) return cachedDNA.opt("s4");
    // Passing no selection args makes queryColumn project "aid" and read column 0.
    return queryColumn(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), null, 0);
  }

  /** Column 1 of the first row when selectionArgs are given (a key/value table), else column "aid". */
  private String queryColumn(Uri uri, String[] selectionArgs, int column) {
    Cursor cursor = null;
    try {
      // The projection is {"aid"} only when there are no selection args; otherwise all columns
      // come back. A missing provider, an empty cursor or too few columns all give null. The
      // finally block closes the cursor on every path.
      cursor = context.getContentResolver().query(uri, selectionArgs == null ? new String[] {"aid"} : null, null, selectionArgs, null);
      if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > column) return cursor.getString(column);
    } catch (Exception ex) {
      debug("query " + uri.getAuthority(), ex);
    } finally {
      if (cursor != null) cursor.close();
    }
    return null;
  }

  /** Minutes east of UTC now. */
  public Object getTimeZoneOffset(JSONObject cachedDNA) {
    if (cachedDNA != null && cachedDNA.has("q5")) return cachedDNA.opt("q5");
    // Offset in milliseconds at the current instant, including daylight saving, divided by 60000.
    // UTC+5:30 gives 330; integer division truncates.
    return TimeZone.getDefault().getOffset(new Date().getTime()) / 60000;
  }

  public void collectTelephonyData(MivevelDNA dna) {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm == null) return;
      dna.addEntry("c1", tm.getNetworkOperatorName(), false);
      dna.addEntry("c2", tm.getNetworkOperator(), false);
      dna.addEntry("c3", tm.getNetworkCountryIso(), false);
      dna.addEntry("c4", tm.getSimOperatorName(), false);
      dna.addEntry("c5", tm.getSimCountryIso(), false);
      dna.addEntry("c6", tm.getPhoneType(), false);
    } catch (Exception ex) {
      debug("telephony", ex);
    }
  }

  public void collectConnectivityData(MivevelDNA dna) {
    try {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // With no active network, nothing is added.
      NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
      if (info == null) return;
      dna.addEntry("d1", info.getTypeName(), false);
      dna.addEntry("d2", info.getSubtypeName(), false);
      dna.addEntry("d3", info.isConnected(), false);
    } catch (Exception ex) {
      debug("connectivity", ex);
    }
  }

  public void collectWifiData(MivevelDNA dna, JSONObject cachedDNA) {
    try {
      WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wm == null ? null : wm.getConnectionInfo();
      if (info == null) return;
      dna.addEntry("d4", info.getSSID(), false);
      dna.addEntry("d5", info.getBSSID(), false);
      // Only d7 may come from the cache; SSID and BSSID are read live every time.
      dna.addEntry("d7", cachedDNA != null && cachedDNA.has("d7") ? cachedDNA.opt("d7") : info.getMacAddress(), true);
    } catch (Exception ex) {
      debug("wifi", ex);
    }
  }

  /** The first IPv4 address of an interface that is up and not the loopback. */
  public String getDeviceIpAddress() {
    try {
      // Interfaces are checked in enumeration order. A device with only IPv6 addresses gets null.
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (!ni.isUp() || ni.isLoopback()) continue;
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
          if (address instanceof Inet4Address) return address.getHostAddress();
        }
      }
    } catch (Exception ex) {
      debug("ip-address", ex);
    }
    return null;
  }

  public void collectDisplayData(MivevelDNA dna) {
    // Unlike the other collectors, this one has no try/catch.
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    dna.addEntry("e1", metrics.widthPixels, false);
    dna.addEntry("e2", metrics.heightPixels, false);
    dna.addEntry("e3", metrics.densityDpi, false);
  }
}
