/*
 * Checks that the JS-facing upgrade module OUPAppUpgradeNative reads login, device id and location
 * data that a previous app build left on disk. That data sits in the Room files current_user_db
 * and location and in the TORMERO_PREFS and SERVER_STATUS_PREFS preferences. Most tests seed that
 * state directly, through Room or raw SQLite, and then start a JsConsole. They call module methods
 * as JS strings and match the printed lines, such as "resolve ...", "return ..." or "reject CODE
 * message". Before each test the static database and prefs singletons are cleared, so every
 * console opens the files anew. The IO scheduler is made immediate, so any writes the module makes
 * can be read back at once.
 */
package com.tormero.appupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.tormero.JsConsole;
import com.tormero.appupgrade.legacy.currentuser.CurrentUser;
import com.tormero.appupgrade.legacy.currentuser.CurrentUserDB;
import com.tormero.appupgrade.legacy.gson.GsonManager;
import com.tormero.appupgrade.legacy.location.LocationDb;
import com.tormero.appupgrade.legacy.location.TormeRoLocation;
import com.tormero.appupgrade.legacy.utils.SharedUserPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** OUPAppUpgradeNative on the databases and prefs the old app left behind. */
@RunWith(RobolectricTestRunner.class)
public class OUPAppUpgradeModuleTest {
  /**
   * The same application serves the seeding helpers and the module, so both touch the same
   * database and preference files.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void forgetSingletons() throws Exception {
    // One process holds one app; each test here is a new app with the same static singletons.
    CurrentUserDB.Companion.setINSTANCE(null);
    LocationDb.Companion.setINSTANCE(null);
    // SharedUserPrefs exposes no reset, so reflection nulls its private static field; set(null,
    // null) means static target and null value.
    Field prefs = SharedUserPrefs.class.getDeclaredField("sharedUserPrefsInstance");
    prefs.setAccessible(true);
    prefs.set(null, null);
    // The repositories write on the IO scheduler; run those writes in line so a test reads them.
    RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
  }

  @After
  public void tearDown() {
    // Drops the immediate-IO hook so it cannot leak into other test classes.
    RxJavaHooks.reset();
  }

  @Test
  public void tokensAndUserIdFromTheUserDatabase() throws Exception {
    writeLoggedInUser();
    // With hasMigrated already true the prefs import is skipped, so the tokens can only come from
    // the database row.
    oldPrefs().edit().putBoolean("hasMigrated", true).commit();
    JsConsole js = new JsConsole().start();

    // The expected tokens are "d", "j" and "r", as written by writeLoggedInUser.
    assertTokens(js.call("OUPAppUpgradeNative.getLegacyAuthTokens()"));
    // The numeric userId 42 comes back as the JSON string "42".
    assertEquals(List.of("resolve \"42\""), js.call("OUPAppUpgradeNative.getLegacyUserId()"));
  }

  @Test
  public void nullWhenNobodyIsLoggedIn() throws Exception {
    JsConsole js = new JsConsole().start();

    // No database file and no prefs: both promises resolve null rather than reject.
    assertEquals(List.of("resolve null"), js.call("OUPAppUpgradeNative.getLegacyAuthTokens()"));
    assertEquals(List.of("resolve null"), js.call("OUPAppUpgradeNative.getLegacyUserId()"));
  }

  @Test
  public void versionOneDatabaseIsMigrated() throws Exception {
    writeLoggedInUser();
    // The version-1 table: the same columns, responseTime declared STRING as the migration's
    // SELECT still names it (a NUMERIC affinity the version-2 schema check rejects).
    SQLiteDatabase db = SQLiteDatabase.openDatabase(userDbPath(), null, 0);
    StringBuilder columns = new StringBuilder();
    // table_info gives the name in column 1, the declared type in 2 and notnull in 3, so the
    // rebuilt list copies the version-2 table with only responseTime retyped.
    try (Cursor c = db.rawQuery("PRAGMA table_info(CurrentUser)", null)) {
      while (c.moveToNext()) {
        String name = c.getString(1);
        columns.append(name).append(' ').append(name.equals("responseTime") ? "STRING" : c.getString(2))
            .append(c.getInt(3) == 1 ? " NOT NULL, " : ", ");
      }
    }
    // SQLite cannot change a column type in place, so the table is renamed, recreated, refilled
    // and dropped; SELECT * works because column order is unchanged.
    db.execSQL("ALTER TABLE CurrentUser RENAME TO v2");
    db.execSQL("CREATE TABLE CurrentUser (" + columns + "PRIMARY KEY(userId))");
    db.execSQL("INSERT INTO CurrentUser SELECT * FROM v2");
    db.execSQL("DROP TABLE v2");
    // Version 1 makes Room run its 1-to-2 migration when the module next opens the file.
    db.setVersion(1);
    db.close();
    oldPrefs().edit().putBoolean("hasMigrated", true).commit();
    JsConsole js = new JsConsole().start();

    assertTokens(js.call("OUPAppUpgradeNative.getLegacyAuthTokens()"));
    assertEquals(List.of("resolve \"42\""), js.call("OUPAppUpgradeNative.getLegacyUserId()"));
    db = SQLiteDatabase.openDatabase(userDbPath(), null, SQLiteDatabase.OPEN_READONLY);
    // Version 2 afterwards shows the file was upgraded on open rather than rejected.
    assertEquals(2, db.getVersion());
    db.close();
  }

  @Test
  public void loginThatLivedOnlyInThePrefsIsImportedOnce() throws Exception {
    // No database exists; the login lives only in the old prefs keys, with userId stored as a
    // long.
    oldPrefs().edit().putString("token", "d").putString("jwtToken", "j").putString("refreshToken", "r")
        .putLong("userId", 42).putString("email", "a@b.c").commit();
    JsConsole js = new JsConsole().start();

    assertTokens(js.call("OUPAppUpgradeNative.getLegacyAuthTokens()"));
    assertEquals(List.of("resolve \"42\""), js.call("OUPAppUpgradeNative.getLegacyUserId()"));
    // The old prefs are wiped but for the flag that keeps the import from running again.
    assertEquals(Collections.singletonMap("hasMigrated", true), oldPrefs().getAll());
  }

  @Test
  public void backgroundImageWithOneSizeIsImportedWithTheLogin() throws Exception {
    oldPrefs().edit().putString("token", "d").putString("jwtToken", "j").putString("refreshToken", "r")
        .putLong("userId", 42).putString("backgroundImage", "{\"small\":{\"uri\":\"https://img.example.org/s.jpg\"}}")
        .commit();
    JsConsole js = new JsConsole().start();

    assertTokens(js.call("OUPAppUpgradeNative.getLegacyAuthTokens()"));
    assertEquals(List.of("resolve \"42\""), js.call("OUPAppUpgradeNative.getLegacyUserId()"));
    SQLiteDatabase db = SQLiteDatabase.openDatabase(userDbPath(), null, SQLiteDatabase.OPEN_READONLY);
    // The imported login lands in current_user_db: the small column gets the uri and the medium
    // column stays NULL.
    try (Cursor c = db.rawQuery("SELECT backgroundImageSmall, backgroundImageMedium FROM CurrentUser", null)) {
      assertTrue(c.moveToFirst());
      assertEquals("https://img.example.org/s.jpg", c.getString(0));
      assertTrue(c.isNull(1));
    }
    db.close();
  }

  @Test
  public void migratedPrefsAreNotImportedAgain() throws Exception {
    // The flag is already set, so the leftover token and userId are neither imported nor wiped.
    oldPrefs().edit().putBoolean("hasMigrated", true).putString("token", "d").putLong("userId", 42).commit();
    JsConsole js = new JsConsole().start();

    assertEquals(List.of("resolve null"), js.call("OUPAppUpgradeNative.getLegacyUserId()"));
    // The prefs import would have cleared "token"; it is still "d".
    assertEquals("d", oldPrefs().getString("token", null));
  }

  @Test
  public void autoArchivedItemsAreRecorded() throws Exception {
    // init builds the singleton that forgetSingletons cleared, and the flag must round-trip
    // through it.
    SharedUserPrefs prefs = SharedUserPrefs.init(context);
    prefs.setIsItemsAutoArchived(true);
    assertTrue(prefs.isItemsAutoArchived());
  }

  @Test
  public void oldPlainDateKeepsItsSeconds() throws Exception {
    // The old "yyyy-MM-dd HH:mm:ss" form must parse with its seconds field intact, 56 here.
    DateTime date = GsonManager.getGson().fromJson("\"2017-05-01 12:34:56\"", DateTime.class);
    assertEquals(Integer.valueOf(56), date.getSecond());
  }

  @Test
  public void deviceIdFromTheServerStatusPrefs() throws Exception {
    JsConsole js = new JsConsole().start();
    // getLegacyDeviceId is synchronous, so it prints "return" instead of "resolve".
    assertEquals(List.of("return null"), js.call("OUPAppUpgradeNative.getLegacyDeviceId()"));

    // Written after the console started, yet the next call sees it, so the id is read at call
    // time.
    context.getSharedPreferences("SERVER_STATUS_PREFS", Context.MODE_PRIVATE).edit()
        .putString("androidId", "a1b2c3").commit();
    assertEquals(List.of("return \"a1b2c3\""), js.call("OUPAppUpgradeNative.getLegacyDeviceId()"));
  }

  @Test
  public void deviceAndSearchLocationsFromTheLocationDatabase() throws Exception {
    // The search row gives zipcode "98101", city "Seattle" and state "WA", which come back as
    // locationName "Seattle, WA". Its provider is manual_zipcode_entry, and didUseGPS is expected
    // false.
    writeLocations(new TormeRoLocation("device", 47.61, -122.33, "gps", 12f, null, null, null, 1500000000000L),
        new TormeRoLocation("search", 47.6, -122.3, "manual_zipcode_entry", 0f, "98101", "Seattle", "WA", null));
    JsConsole js = new JsConsole().start();

    JSONObject device = resolved(js.call("OUPAppUpgradeNative.getLegacyDeviceLocation()"));
    assertEquals(47.61, device.getDouble("latitude"), 0);
    assertEquals(-122.33, device.getDouble("longitude"), 0);
    // The float accuracy 12f comes out as 12.
    assertEquals(12, device.getDouble("accuracy"), 0);
    assertEquals(1500000000000L, device.getLong("fetch_timestamp"));
    JSONObject search = resolved(js.call("OUPAppUpgradeNative.getLegacySearchLocation()"));
    assertEquals(47.6, search.getDouble("lat"), 0);
    assertEquals(-122.3, search.getDouble("lon"), 0);
    assertFalse(search.getBoolean("didUseGPS"));
    assertEquals("Seattle, WA", search.getString("locationName"));
    assertEquals("98101", search.getString("zipcode"));
  }

  @Test
  public void locationsAreNullWhenNoneOrUnusable() throws Exception {
    // A device location needs coordinates, an accuracy and a fetch time; this one has no time.
    writeLocations(new TormeRoLocation("device", 47.61, -122.33, "gps", 12f, null, null, null, null));
    JsConsole js = new JsConsole().start();

    assertEquals(List.of("resolve null"), js.call("OUPAppUpgradeNative.getLegacyDeviceLocation()"));
    // No search row was written at all, so that promise resolves null too.
    assertEquals(List.of("resolve null"), js.call("OUPAppUpgradeNative.getLegacySearchLocation()"));
  }

  @Test
  public void databasesOfAnotherSchemaAreRejected() throws Exception {
    // Each row gives a file name, a table of a different shape and a version number.
    for (String[] file : new String[][] {
        {"current_user_db", "CREATE TABLE CurrentUser (userId INTEGER PRIMARY KEY, token TEXT)", "2"},
        {"location", "CREATE TABLE location (locationType TEXT PRIMARY KEY, lat REAL, lon REAL)", "1"}}) {
      SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(file[0]), null);
      db.execSQL(file[1]);
      // A room_master_table whose identity hash does not match the entity schema, so Room's
      // identity check fails when the module opens the file.
      db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
      db.execSQL("INSERT INTO room_master_table VALUES (42, ?)", new Object[] {"another-schema"});
      db.setVersion(Integer.parseInt(file[2]));
      db.close();
    }
    JsConsole js = new JsConsole().start();

    // The failure surfaces as a rejection with a module error code, not as a null resolve.
    assertEquals(List.of("reject APP_UPGRADE_USER_ERROR Failed to load the user profile from persistence."),
        js.call("OUPAppUpgradeNative.getLegacyAuthTokens()"));
    assertEquals(List.of("reject APP_UPGRADE_LOCATION_ERROR Failed to load the locations from persistence."),
        js.call("OUPAppUpgradeNative.getLegacySearchLocation()"));
  }

  private SharedPreferences oldPrefs() {
    // The old app's prefs file holds hasMigrated and the login keys.
    return context.getSharedPreferences("TORMERO_PREFS", Context.MODE_PRIVATE);
  }

  private String userDbPath() {
    // A raw SQLite path to the same file that Room writes.
    return context.getDatabasePath("current_user_db").getPath();
  }

  /** The old app's Room database with its logged-in user. */
  private void writeLoggedInUser() {
    // Main-thread queries are allowed because tests run on one thread; closing afterwards leaves
    // the module to open the file itself.
    CurrentUserDB db = Room.databaseBuilder(context, CurrentUserDB.class, "current_user_db")
        .allowMainThreadQueries().build();
    CurrentUser user = new CurrentUser();
    user.setUserId(42);
    user.setDjangoToken("d");
    user.setJwtToken("j");
    user.setRefreshToken("r");
    // responseTime is the column that versionOneDatabaseIsMigrated retypes.
    user.setResponseTime("within an hour");
    db.currentUserDao().insertCurrentUserData(user);
    db.close();
  }

  private void writeLocations(TormeRoLocation... locations) {
    LocationDb db = Room.databaseBuilder(context, LocationDb.class, "location").allowMainThreadQueries().build();
    // Each location is written through the DAO's setLocation.
    for (TormeRoLocation location : locations) db.locationDao().setLocation(location);
    db.close();
  }

  private static JSONObject resolved(List<String> out) throws Exception {
    // Exactly one printed line is required, starting with "resolve {"; the line itself is the
    // failure message, and the prefix is cut before parsing.
    assertEquals(1, out.size());
    assertTrue(out.get(0), out.get(0).startsWith("resolve {"));
    return new JSONObject(out.get(0).substring("resolve ".length()));
  }

  private static void assertTokens(List<String> out) throws Exception {
    JSONObject tokens = resolved(out);
    assertEquals("d", tokens.getString("djangoToken"));
    assertEquals("j", tokens.getString("jwtToken"));
    assertEquals("r", tokens.getString("refreshToken"));
  }
}
