/*
 * Bridges JavaScript calls to photo operations on the device: saving, bulk saving, deleting,
 * rotating, cropping, downloading, listing photos and albums, and measuring images. Most methods
 * read a ReadableMap, fill absent keys with defaults, and build a task that holds the app context
 * and the caller's Promise. They hand that task to a shared pool, and the task settles the promise
 * later. savePhotosFromGallery, getPhotos and getAlbums first pass through permissionsCheck, which
 * either submits right away or asks for the missing permissions and submits from the result
 * listener. deletePhotoAtUrl and getImageSize work on the calling thread and settle the promise
 * themselves.
 */
package com.tormero.oucameraroll;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.tormero.oucameraroll.tasks.CropPhotoTask;
import com.tormero.oucameraroll.tasks.DeletePhotosTask;
import com.tormero.oucameraroll.tasks.DownloadRemotePhotoTask;
import com.tormero.oucameraroll.tasks.GetAlbumsTask;
import com.tormero.oucameraroll.tasks.GetPhotosTask;
import com.tormero.oucameraroll.tasks.RotatePhotoTask;
import com.tormero.oucameraroll.tasks.SaveBulkPhotosTask;
import com.tormero.oucameraroll.tasks.SavePhotoTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@ReactModule(name = CameraRollModule.NAME)
public class CameraRollModule extends ReactContextBaseJavaModule {
  public static final String NAME = "OUPCameraRoll";
  /**
   * Static, so every module instance shares these five threads, and tasks beyond five wait in the
   * pool's queue until a thread frees up.
   */
  private static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);

  public CameraRollModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Runs callback at once when every required permission is already granted. Otherwise it asks
   * only for the missing ones under request code 1 and defers the callback to the listener. The
   * activity must implement PermissionAwareActivity, or the cast below throws ClassCastException.
   * An exception from the callback rejects with E_CALLBACK_ERROR, but the callbacks here only
   * submit tasks, so failures of the work itself arrive through the task.
   */
  private void permissionsCheck(
      final Activity activity,
      final Promise promise,
      final List<String> requiredPermissions,
      final Callable<Void> callback) {
    List<String> missingPermissions = new ArrayList<>();

    for (String permission : requiredPermissions) {
      int status = ActivityCompat.checkSelfPermission(activity, permission);
      if (status != PackageManager.PERMISSION_GRANTED) {
        missingPermissions.add(permission);
      }
    }

    // Results for any other request code are ignored, though the listener still returns true for
    // them.
    PermissionListener listener = (requestCode, permissions, grantResults) -> {
      if (requestCode == 1) {
        // An empty grantResults array means the request was cancelled, which rejects as a denial.
        if (grantResults.length == 0) {
          promise.reject("E_PERMISSION_MISSING", "Required permission missing");
          return true;
        }
        // A single denial rejects the whole call: if two permissions were asked for and one is
        // denied, the callback never runs.
        for (int grantResult : grantResults) {
          if (grantResult == PackageManager.PERMISSION_DENIED) {
            promise.reject(
              "E_PERMISSION_MISSING",
              "Required permission missing");
            return true;
          }
        }

        try {
          callback.call();
        } catch (Exception e) {
          promise.reject("E_CALLBACK_ERROR", "Unknown error", e);
        }
      }
      return true;
    };

    // The code 1 passed here is the one the listener checks before acting.
    if (!missingPermissions.isEmpty()) {
      ((PermissionAwareActivity) activity).requestPermissions(
        missingPermissions.toArray(new String[0]), 1, listener);
      // the listener runs the callback once the permissions are granted
      return;
    }

    try {
      callback.call();
    } catch (Exception e) {
      promise.reject("E_CALLBACK_ERROR", "Unknown error", e);
    }
  }

  @ReactMethod
  public void saveToCameraRoll(ReadableMap options, Promise promise) {
    // An absent directoryPath becomes an empty string here, while the other methods pass null.
    // Absent width and height are passed on as 0. "uri" is read without hasKey, so callers must
    // supply it.
    String directoryPath = options.hasKey("directoryPath") ? options.getString("directoryPath") : "";
    String url = options.getString("uri");
    int width = options.hasKey("width") ? options.getInt("width") : 0;
    int height = options.hasKey("height") ? options.getInt("height") : 0;

    // Submitted without a permission check, unlike savePhotosFromGallery.
    SavePhotoTask photoTask = new SavePhotoTask(
      Uri.parse(url), directoryPath, width, height, getReactApplicationContext(), promise);
    THREAD_POOL.execute(photoTask);
  }

  @ReactMethod
  public void savePhotosFromGallery(ReadableMap options, Promise promise) {
    final String directoryPath = options.hasKey("directoryPath") ? options.getString("directoryPath") : null;
    final ReadableArray photoIds = options.getArray("photoIds");
    int tempWidth = options.hasKey("width") ? options.getInt("width") : 0;
    int tempHeight = options.hasKey("height") ? options.getInt("height") : 0;

    // using temporary final variables so that the following lambda can access them
    final int width = tempWidth;
    final int height = tempHeight;

    this.permissionsCheck(getCurrentActivity(), promise, Arrays.asList(
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    ), () -> {
      THREAD_POOL.execute(new SaveBulkPhotosTask(
        photoIds, directoryPath, width, height, getReactApplicationContext(), promise));
      return null;
    });
  }

  @ReactMethod
  public void deletePhotos(String directoryPath, Promise promise) {
    THREAD_POOL.execute(new DeletePhotosTask(directoryPath, getReactApplicationContext(), promise));
  }

  @ReactMethod
  public void deletePhotoAtUrl(String url, Promise promise) {
    // The string is used as a plain filesystem path and is not parsed as a URI. The method
    // resolves { success: true } only when File.delete returns true; a missing file or a failed
    // delete rejects instead.
    File file = new File(url);
    boolean deleted = file.delete();

    if (deleted) {
      WritableMap map = new WritableNativeMap();
      map.putBoolean("success", true);
      promise.resolve(map);
    } else {
      promise.reject(new Exception("Couldn't delete photo at url: " + url));
    }
  }

  @ReactMethod
  public void getImageSize(String uri, Promise promise) {
    // Runs synchronously on the calling thread. Only an IOException, such as a missing file, is
    // turned into a rejection.
    ImageUtil imageUtil = new ImageUtil(getReactApplicationContext());
    try {
      int[] size = imageUtil.getImageSize(Uri.parse(uri));
      // Pushed as width, then height, so JavaScript receives [width, height].
      WritableArray ret = new WritableNativeArray();
      ret.pushInt(size[0]);
      ret.pushInt(size[1]);
      promise.resolve(ret);
    } catch (IOException e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void getPhotos(final ReadableMap params, final Promise promise) {
    this.permissionsCheck(getCurrentActivity(), promise, Collections.singletonList(
      Manifest.permission.READ_EXTERNAL_STORAGE
    ), () -> {
      // "first" is required, because it is read without hasKey. All params are read inside the
      // callback, so they are only read once permission is granted.
      int first = params.getInt("first");
      String after = params.hasKey("after") ? params.getString("after") : null;
      String albumId = params.hasKey("albumId") ? params.getString("albumId") : null;
      int thumbnailWidth = params.hasKey("thumbnailWidth") ? params.getInt("thumbnailWidth") : 0;
      int thumbnailHeight = params.hasKey("thumbnailHeight") ? params.getInt("thumbnailHeight") : 0;

      GetPhotosTask task = new GetPhotosTask(
        getReactApplicationContext(), first, after, albumId, thumbnailWidth, thumbnailHeight, promise);
      THREAD_POOL.execute(task);
      return null;
    });
  }

  @ReactMethod
  public void getAlbums(final ReadableMap params, final Promise promise) {
    // Read before the permission check and captured by the lambda, which needs it to be
    // effectively final.
    String mostRecentAlbumTitle = params.hasKey("mostRecentAlbumTitle") ?
      params.getString("mostRecentAlbumTitle") : "";

    this.permissionsCheck(getCurrentActivity(), promise, Collections.singletonList(
      Manifest.permission.READ_EXTERNAL_STORAGE
    ), () -> {
      GetAlbumsTask task = new GetAlbumsTask(
        mostRecentAlbumTitle, getReactApplicationContext(), promise);
      THREAD_POOL.execute(task);
      return null;
    });
  }

  @ReactMethod
  public void rotatePhoto(ReadableMap options, Promise promise) {
    // Without "uri" an empty string is parsed. A rotationDegree of 0 is the default.
    String uri = options.hasKey("uri") ? options.getString("uri") : "";
    double rotationDegree = options.hasKey("rotationDegree") ? options.getDouble("rotationDegree") : 0;
    String directoryPath = options.hasKey("directoryPath") ? options.getString("directoryPath") : null;
    RotatePhotoTask task = new RotatePhotoTask(
      Uri.parse(uri), directoryPath, rotationDegree, getReactApplicationContext(), promise);
    THREAD_POOL.execute(task);
  }

  @ReactMethod
  public void cropPhoto(ReadableMap options, Promise promise) {
    String uri = options.hasKey("uri") ? options.getString("uri") : "";
    // x, y, width and height are read without hasKey, so all four are required.
    double x = options.getDouble("x");
    double y = options.getDouble("y");
    double width = options.getDouble("width");
    double height = options.getDouble("height");
    String directoryPath = options.hasKey("directoryPath") ? options.getString("directoryPath") : null;
    CropPhotoTask task = new CropPhotoTask(
      Uri.parse(uri), directoryPath, x, y, width, height, getReactApplicationContext(), promise);
    THREAD_POOL.execute(task);
  }

  @ReactMethod
  public void downloadRemotePhoto(ReadableMap options, Promise promise) {
    String urlToDownload = options.hasKey("urlToDownload") ? options.getString("urlToDownload") : "";
    String directoryPath = options.hasKey("directoryPath") ? options.getString("directoryPath") : null;
    DownloadRemotePhotoTask task = new DownloadRemotePhotoTask(
      urlToDownload, directoryPath, getReactApplicationContext(), promise);
    THREAD_POOL.execute(task);
  }

  @Override
  public String getName() {
    // JavaScript finds this module under this name.
    return NAME;
  }
}
