/*
 * Drives each camera-roll job through JS calls, using real JPEGs written to the cache directory
 * and a Gallery content provider registered under the media authority. Native graphics mode means
 * decoded bitmaps hold real pixels. start runs before every test, so each test gets a fresh
 * JsConsole and an empty Gallery table. photo fills that table with rows that point at files made
 * by jpeg. Most tests pass a call to resolved, which requires exactly one resolve line and returns
 * its JSON; the failure tests instead inspect the raw lines for a reject prefix. Pixel colours are
 * checked against wide thresholds because JPEG compression shifts them.
 */
package com.tormero.oucameraroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.tormero.JsConsole;
import com.tormero.MainActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OUPCameraRoll's jobs as JS calls them, on real JPEGs that the tests make. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRollModuleTest {
  private JsConsole js;
  private Context app;
  private Gallery gallery;

  @Before
  public void start() throws Exception {
    js = new JsConsole().start();
    app = js.app;
    gallery = Robolectric.setupContentProvider(Gallery.class, "media");
  }

  @Test
  public void saveToCameraRollScalesAndTurnsByExif() throws Exception {
    // The source is 2000x1000 with a rotate-90 EXIF tag, and the target is 600x300.
    File source = jpeg("IMG_1.jpg", 2000, 1000, ExifInterface.ORIENTATION_ROTATE_90);
    JSONObject saved = new JSONObject(resolved("OUPCameraRoll.saveToCameraRoll({\"uri\":\""
        + Uri.fromFile(source) + "\",\"directoryPath\":\"post\",\"width\":600,\"height\":300})"));
    // Halved twice (500x250 is no longer above 600x300 on both sides), then turned a quarter.
    assertEquals(250, saved.getInt("width"));
    assertEquals(500, saved.getInt("height"));
    assertTrue(saved.getBoolean("isStored"));
    // The copy goes into the app-private directory named by directoryPath.
    File file = new File(app.getDir("post", Context.MODE_PRIVATE), saved.getString("filename"));
    assertEquals(Uri.fromFile(file).toString(), saved.getString("uri"));
    assertEquals(saved.getString("id") + ".jpg", file.getName());
    Bitmap out = BitmapFactory.decodeFile(file.getPath());
    assertRed(out.getPixel(125, 50)); // the red left half is now on top
    // After the quarter turn the blue right half sits at the bottom; x 125 is the middle of the
    // 250-wide output, and y 450 is near the bottom of its 500 rows.
    assertBlue(out.getPixel(125, 450));
  }

  @Test
  public void sampleSizeHalvesOnlyWhileBothSidesExceedTheTarget() throws Exception {
    // No size given: the 900x900 default; 800 is not above 900, so nothing is halved.
    File source = jpeg("wide.jpg", 1600, 800, ExifInterface.ORIENTATION_NORMAL);
    JSONObject saved = new JSONObject(resolved(
        "OUPCameraRoll.saveToCameraRoll({\"uri\":\"" + Uri.fromFile(source) + "\"})"));
    // The orientation is normal, so no turn swaps the sides and width stays the longer one.
    assertEquals(1600, saved.getInt("width"));
    assertEquals(800, saved.getInt("height"));
  }

  @Test
  public void exifRotationsIncludingMirroredOnes() {
    ExifHelper exif = new ExifHelper(app);
    // Each mirrored EXIF value yields only its rotation part; a plain horizontal flip therefore
    // gives 0.
    assertEquals(270, exif.getRotation(ExifInterface.ORIENTATION_TRANSVERSE));
    assertEquals(180, exif.getRotation(ExifInterface.ORIENTATION_FLIP_VERTICAL));
    assertEquals(90, exif.getRotation(ExifInterface.ORIENTATION_TRANSPOSE));
    assertEquals(0, exif.getRotation(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
  }

  @Test
  public void savePhotosFromGalleryAfterTheUserGrantsStorage() throws Exception {
    // No EXIF in the gallery's files: the second turns by the media store's orientation column.
    photo(1, "Camera", 10, 40, 20, 0);
    // This uses the same 40x20 file, but the row says orientation 90, so its saved copy reports 20
    // wide and 40 tall.
    photo(2, "Camera", 20, 40, 20, 90);
    // The answer is queued before the call; the call below triggers the prompt that this answers.
    answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
    JSONArray saved = new JSONArray(resolved(
        "OUPCameraRoll.savePhotosFromGallery({\"photoIds\":[\"1\",\"2\"],\"directoryPath\":\"post\"})"));
    // Results come back in the order of photoIds.
    assertEquals(2, saved.length());
    assertEquals("1", saved.getJSONObject(0).getString("id"));
    assertEquals(40, saved.getJSONObject(0).getInt("width"));
    assertEquals("2", saved.getJSONObject(1).getString("id"));
    assertEquals(20, saved.getJSONObject(1).getInt("width"));
    assertEquals(40, saved.getJSONObject(1).getInt("height"));
    assertTrue(new File(Uri.parse(saved.getJSONObject(1).getString("uri")).getPath()).isFile());
  }

  @Test
  public void refusedStoragePermissionRejects() throws Exception {
    // The prompt will be denied, and the reject appears in the same call's output.
    answerPermissionRequest(PackageManager.PERMISSION_DENIED);
    assertEquals(Arrays.asList("reject E_PERMISSION_MISSING Required permission missing"),
        js.call("OUPCameraRoll.getPhotos({\"first\":5})"));
    // Confirms that the module asked only for read access to external storage.
    String[] asked = shadowOf(js.activity.get()).getLastRequestedPermission().requestedPermissions;
    assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked));
  }

  @Test
  public void rotatePhotoWritesRotatedCopy() throws Exception {
    File source = jpeg("IMG_2.jpg", 40, 20, ExifInterface.ORIENTATION_NORMAL);
    String uri = resolved("OUPCameraRoll.rotatePhoto({\"uri\":\""
        + Uri.fromFile(source) + "\",\"rotationDegree\":180,\"directoryPath\":\"edit\"})");
    // The rotated copy keeps the source's base name with _rotated appended, in the edit directory.
    File file = new File(app.getDir("edit", Context.MODE_PRIVATE), "IMG_2_rotated.jpg");
    assertEquals(Uri.fromFile(file).toString(), uri);
    Bitmap out = BitmapFactory.decodeFile(file.getPath());
    // After 180 degrees the halves swap sides: blue is now on the left at x 5 and red on the right
    // at x 35.
    assertBlue(out.getPixel(5, 10));
    assertRed(out.getPixel(35, 10));
  }

  @Test
  public void cropPhotoWritesCroppedCopy() throws Exception {
    File source = jpeg("IMG_3.jpg", 40, 20, ExifInterface.ORIENTATION_NORMAL);
    // Width 12.9 is cut to 12, so the crop spans x 24 to 35, all inside the blue half that starts
    // at x 20.
    JSONObject cropped = new JSONObject(resolved("OUPCameraRoll.cropPhoto({\"uri\":\"" + Uri.fromFile(source)
        + "\",\"x\":24,\"y\":2,\"width\":12.9,\"height\":10,\"directoryPath\":\"edit\"})"));
    assertEquals("IMG_3_cropped.jpg", cropped.getString("filename"));
    assertEquals(12, cropped.getInt("width"));
    Bitmap out = BitmapFactory.decodeFile(Uri.parse(cropped.getString("uri")).getPath());
    assertEquals(12, out.getWidth());
    assertEquals(10, out.getHeight());
    // The centre of the 12x10 crop lies inside the blue half.
    assertBlue(out.getPixel(6, 5));
  }

  @Test
  public void rotateAndCropAGalleryPhotoByItsContentUri() throws Exception {
    photo(1, "Camera", 10, 40, 20, 0);
    // For gallery id 1 the copies take their names from the id, giving 1_rotated.jpg and
    // 1_cropped.jpg.
    String source = "content://media/external/images/media/1";
    assertEquals(Uri.fromFile(new File(app.getDir("edit", Context.MODE_PRIVATE), "1_rotated.jpg")).toString(), resolved(
        "OUPCameraRoll.rotatePhoto({\"uri\":\"" + source + "\",\"rotationDegree\":90,\"directoryPath\":\"edit\"})"));
    assertEquals("1_cropped.jpg", new JSONObject(resolved("OUPCameraRoll.cropPhoto({\"uri\":\"" + source
        + "\",\"x\":0,\"y\":0,\"width\":10,\"height\":10,\"directoryPath\":\"edit\"})")).getString("filename"));
  }

  @Test
  public void cropOutsideTheImageAndRotatingANonImageReject() throws Exception {
    File source = jpeg("IMG_6.jpg", 40, 20, ExifInterface.ORIENTATION_NORMAL);
    // x 30 plus width 20 reaches 50, which is past the image's 40-pixel width.
    List<String> crop = js.call("OUPCameraRoll.cropPhoto({\"uri\":\"" + Uri.fromFile(source)
        + "\",\"x\":30,\"y\":0,\"width\":20,\"height\":10,\"directoryPath\":\"edit\"})");
    assertTrue(crop.toString(), crop.size() == 1 && crop.get(0).startsWith("reject E_CROP_PHOTO "));
    File text = new File(app.getCacheDir(), "note.txt");
    Files.write(text.toPath(), "not an image".getBytes());
    // A text file does not decode as a bitmap, so the rotation cannot proceed and the call
    // rejects.
    List<String> rotate = js.call("OUPCameraRoll.rotatePhoto({\"uri\":\"" + Uri.fromFile(text)
        + "\",\"rotationDegree\":90,\"directoryPath\":\"edit\"})");
    assertTrue(rotate.toString(), rotate.size() == 1 && rotate.get(0).startsWith("reject E_ROTATE_PHOTO "));
  }

  @Test
  public void getImageSize() throws Exception {
    File source = jpeg("IMG_4.jpg", 40, 20, ExifInterface.ORIENTATION_NORMAL);
    // The size resolves as a two-element array of width then height.
    assertEquals("[40,20]", resolved("OUPCameraRoll.getImageSize(\"" + Uri.fromFile(source) + "\")"));
    File text = new File(app.getCacheDir(), "note.txt");
    Files.write(text.toPath(), "not an image".getBytes());
    // The rejection text names the URI that failed to decode.
    assertEquals(Arrays.asList("reject Could not decode " + Uri.fromFile(text)),
        js.call("OUPCameraRoll.getImageSize(\"" + Uri.fromFile(text) + "\")"));
  }

  @Test
  public void downloadRemotePhotoSavesTheServedImage() throws Exception {
    try (MockWebServer server = new MockWebServer()) {
      // Serves one response whose body is a 30x10 JPEG; MockWebServer hands enqueued responses out
      // in order whatever the path requested.
      server.enqueue(new MockResponse().setBody(
          new Buffer().write(Files.readAllBytes(jpeg("remote.jpg", 30, 10, 0).toPath()))));
      server.start();
      String uri = resolved("OUPCameraRoll.downloadRemotePhoto({\"urlToDownload\":\""
          + server.url("/photo.jpg") + "\",\"directoryPath\":\"downloads\"})");
      // takeRequest returns the recorded request, which shows the module fetched the URL it was
      // given.
      assertEquals("/photo.jpg", server.takeRequest().getPath());
      File file = new File(Uri.parse(uri).getPath());
      // The download lands directly in the private downloads directory.
      assertEquals(app.getDir("downloads", Context.MODE_PRIVATE), file.getParentFile());
      assertEquals(30, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }
  }

  @Test
  public void deletePhotosEmptiesTheFolderAndDeletePhotoAtUrlOneFile() throws Exception {
    File dir = app.getDir("post", Context.MODE_PRIVATE);
    assertTrue(new File(dir, "a.jpg").createNewFile());
    assertTrue(new File(dir, "b.jpg").createNewFile());
    // deletePhotos takes a directory name and removes the files inside it; the directory itself
    // remains, so list() below returns an empty array rather than null.
    assertEquals("{\"success\":true}", resolved("OUPCameraRoll.deletePhotos(\"post\")"));
    assertEquals(0, dir.list().length);
    File one = jpeg("IMG_5.jpg", 4, 4, 0);
    // deletePhotoAtUrl is given a plain file path, not a file URI.
    assertEquals("{\"success\":true}", resolved("OUPCameraRoll.deletePhotoAtUrl(\"" + one.getPath() + "\")"));
    assertFalse(one.exists());
  }

  @Test
  public void missingFilesReject() throws Exception {
    String missing = new File(app.getCacheDir(), "none.jpg").getPath();
    // The rejection message for a missing file includes its path.
    assertEquals(Arrays.asList("reject Couldn't delete photo at url: " + missing),
        js.call("OUPCameraRoll.deletePhotoAtUrl(\"" + missing + "\")"));
    List<String> size = js.call("OUPCameraRoll.getImageSize(\"file://" + missing + "\")");
    assertTrue(size.toString(), size.size() == 1 && size.get(0).startsWith("reject "));
    // A gallery id with no image: rejected once, with no resolve after it.
    shadowOf(js.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    List<String> bulk = js.call("OUPCameraRoll.savePhotosFromGallery({\"photoIds\":[\"9\"]})");
    assertTrue(bulk.toString(), bulk.size() == 1 && bulk.get(0).startsWith("reject E_SAVE_PHOTO "));
  }

  @Test
  public void getPhotosPagesNewestFirst() throws Exception {
    photo(1, "Camera", 10, 40, 20, 0);
    photo(2, "Camera", 30, 0, 0, 0); // no size in the store: read from the file (40x20)
    photo(3, "Screens", 20, 40, 20, 0);
    gallery.db.execSQL("INSERT INTO files (_id, media_type, date_added) VALUES (4, 3, 40)"); // a video
    shadowOf(js.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

    // Newest first by date_added gives 2 (30), 3 (20), 1 (10); the video at 40 is left out, so a
    // first page of two holds 2 then 3.
    JSONObject page = new JSONObject(resolved("OUPCameraRoll.getPhotos({\"first\":2})"));
    assertEquals(Arrays.asList("2", "3"), ids(page));
    JSONObject image = page.getJSONArray("edges").getJSONObject(0).getJSONObject("node").getJSONObject("image");
    assertEquals(40, image.getInt("width"));
    assertEquals("IMG_2.jpg", image.getString("filename"));
    // Images are returned as base64 JPEG data URIs, not as file paths.
    assertTrue(image.getString("uri").startsWith("data:image/jpeg;base64,"));
    assertTrue(page.getJSONObject("page_info").getBoolean("has_next_page"));
    // The end cursor is the offset of the next page written as a string; two rows have been served
    // so far.
    assertEquals("2", page.getJSONObject("page_info").getString("end_cursor"));

    // Resuming at offset 2 leaves only photo 1; because there is no further page, end_cursor is
    // omitted.
    page = new JSONObject(resolved("OUPCameraRoll.getPhotos({\"first\":2,\"after\":\"2\"})"));
    assertEquals(Arrays.asList("1"), ids(page));
    assertFalse(page.getJSONObject("page_info").getBoolean("has_next_page"));
    assertFalse(page.getJSONObject("page_info").has("end_cursor"));
  }

  @Test
  public void getPhotosRejectsACursorThatIsNoOffset() throws Exception {
    photo(1, "Camera", 10, 40, 20, 0);
    shadowOf(js.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    // An after value that is not a number rejects the whole call with E_UNABLE_TO_LOAD.
    assertEquals(Arrays.asList("reject E_UNABLE_TO_LOAD Could not get media"),
        js.call("OUPCameraRoll.getPhotos({\"first\":2,\"after\":\"abc\"})"));
  }

  @Test
  public void getAlbumsCountsEachBucketAfterTheMostRecent() throws Exception {
    photo(1, "Camera", 10, 40, 20, 0);
    photo(2, "Camera", 30, 40, 20, 0);
    photo(3, "Screens", 20, 40, 20, 0);
    shadowOf(js.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    // The first entry gathers every photo under the given title with a null id; one entry per
    // bucket follows it.
    JSONArray albums = new JSONArray(resolved("OUPCameraRoll.getAlbums({\"mostRecentAlbumTitle\":\"Recents\"})"));
    assertEquals(3, albums.length());
    assertEquals("Recents", albums.getJSONObject(0).getString("title"));
    assertTrue(albums.getJSONObject(0).isNull("id"));
    assertEquals(3, albums.getJSONObject(0).getInt("numberOfPhotos"));
    for (int i = 1; i < 3; i++) {
      JSONObject album = albums.getJSONObject(i);
      // Camera holds photos 1 and 2, and Screens holds photo 3.
      assertEquals(album.getString("title").equals("Camera") ? 2 : 1, album.getInt("numberOfPhotos"));
      // Album ids come from bucket_id, which photo sets to bucket- plus the bucket name.
      assertEquals("bucket-" + album.getString("title"), album.getString("id"));
      assertTrue(album.getString("coverPhotoUri").startsWith("data:image/jpeg;base64,"));
    }
  }

  /** The one outcome of a call, which must be a resolve: its JSON. */
  private String resolved(String call) throws Exception {
    List<String> out = js.call(call);
    assertTrue(out.toString(), out.size() == 1 && out.get(0).startsWith("resolve "));
    // JSONTokener parses the text after resolve and toString writes it back. A JSON string
    // therefore comes back without its quotes, while objects and arrays come back as compact JSON.
    return new JSONTokener(out.get(0).substring("resolve ".length())).nextValue().toString();
  }

  private static List<String> ids(JSONObject page) throws Exception {
    // Collects node.image.id from each edge, in page order.
    List<String> ids = new ArrayList<>();
    JSONArray edges = page.getJSONArray("edges");
    for (int i = 0; i < edges.length(); i++) {
      ids.add(edges.getJSONObject(i).getJSONObject("node").getJSONObject("image").getString("id"));
    }
    return ids;
  }

  /** The user answers the next permission prompt, once the module has asked. */
  private void answerPermissionRequest(int result) {
    // The activity is read now, while the permission request is read only later, when the main
    // looper runs the posted task.
    MainActivity activity = js.activity.get();
    // Posting delays the answer until the main looper runs, which happens during the JS call and
    // after the module has requested the permission.
    new Handler(Looper.getMainLooper()).post(() -> {
      ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      // Every requested permission receives the same result.
      int[] results = new int[request.requestedPermissions.length];
      Arrays.fill(results, result);
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    });
  }

  /** A JPEG whose left half is red and right half blue, with the given EXIF orientation. */
  private File jpeg(String name, int width, int height, int orientation) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    // The left half is columns 0 to width/2 - 1; for an odd width the extra column stays blue.
    for (int x = 0; x < width / 2; x++) {
      for (int y = 0; y < height; y++) bitmap.setPixel(x, y, Color.RED);
    }
    File file = new File(app.getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Quality 95 keeps the two colours close enough to their originals for assertRed and
      // assertBlue.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }
    // Orientation 0 writes no EXIF tag at all, whereas ORIENTATION_NORMAL writes an explicit tag.
    if (orientation != 0) {
      ExifInterface exif = new ExifInterface(file.getPath());
      exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
      exif.saveAttributes();
    }
    return file;
  }

  /** A gallery image: a file IMG_<id>.jpg and its media store row. */
  private void photo(long id, String bucket, long dateAdded, int width, int height, int orientation) throws Exception {
    // Every gallery file is 40x20, whatever width and height the row claims; the row's values are
    // what the store reports.
    File file = jpeg("IMG_" + id + ".jpg", 40, 20, 0);
    ContentValues row = new ContentValues();
    row.put("_id", id);
    row.put("_data", file.getPath());
    row.put("mime_type", "image/jpeg");
    row.put("media_type", 1);
    // bucket_id is derived from the bucket name, and getAlbumsCountsEachBucketAfterTheMostRecent
    // depends on that when checking album ids.
    row.put("bucket_id", "bucket-" + bucket);
    row.put("bucket_display_name", bucket);
    row.put("date_added", dateAdded);
    row.put("date_modified", dateAdded);
    row.put("width", width);
    row.put("height", height);
    row.put("orientation", orientation);
    gallery.db.insert("files", null, row);
  }

  private static void assertRed(int pixel) {
    // The thresholds are loose to absorb JPEG colour shifts, and the pixel in hex becomes the
    // failure message.
    assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
  }

  private static void assertBlue(int pixel) {
    assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
  }

  /**
   * The device's media store, filled by the test: one table of files, read through the store's
   * URIs (external/file with a "limit" query, external/images/media[/id]) and opened by id.
   */
  public static class Gallery extends ContentProvider {
    /**
     * An in-memory database, created in onCreate and filled by the tests through photo and
     * execSQL.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
      // A null path gives an in-memory database that lasts only as long as this provider.
      db = SQLiteDatabase.create(null);
      db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
          + " mime_type TEXT, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
          + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER,"
          + " height INTEGER, orientation INTEGER)");
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      List<String> path = uri.getPathSegments();
      // A second path segment of images limits results to media_type 1; any other segment, such as
      // file, uses the always-true 1 and matches every row.
      StringBuilder where = new StringBuilder(path.get(1).equals("images") ? "media_type = 1" : "1");
      List<String> values = new ArrayList<>();
      // A fourth segment is a row id, as in external/images/media/1.
      if (path.size() > 3) {
        where.append(" AND _id = ?");
        values.add(path.get(3));
      }
      if (selection != null) {
        where.append(" AND (").append(selection).append(')');
        if (args != null) values.addAll(Arrays.asList(args));
      }
      // The limit query parameter becomes the SQL LIMIT; when it is absent, getQueryParameter
      // returns null and no limit applies.
      return db.query("files", projection, where.toString(), values.toArray(new String[0]),
          null, null, sort, uri.getQueryParameter("limit"));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // The _data path is looked up through query, so the same URI rules apply; a URI matching no
      // row throws FileNotFoundException.
      try (Cursor row = query(uri, new String[] {"_data"}, null, null, null)) {
        if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
      }
    }

    @Override
    public String getType(Uri uri) {
      // Every URI is reported as a JPEG, whatever the row holds.
      return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      // Writes to the store throw, so any insert, delete or update during a test fails that call.
      throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      throw new UnsupportedOperationException();
    }
  }
}
