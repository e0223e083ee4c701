/*
 * For each MediaStore image id in a list, writes a scaled-down copy into a new randomly named file
 * in an app-private directory through ImageUtil, reads the saved file's pixel size back, and
 * resolves with an array of maps describing each copy. An IOException on any id rejects the whole
 * call with "E_SAVE_PHOTO", and files already written for earlier ids stay on disk.
 */
package com.tormero.oucameraroll.tasks;

import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.tormero.oucameraroll.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class SaveBulkPhotosTask implements Runnable {
  private static final String ERROR = "E_SAVE_PHOTO";
  private ReadableArray ids;
  private ImageUtil imageUtil;
  private Promise promise;
  private File postFlowDirectory;
  private int approximatePhotoWidth;
  private int approximatePhotoHeight;

  public SaveBulkPhotosTask(ReadableArray ids, String directoryName,
                            int approximatePhotoWidth, int approximatePhotoHeight,
                            Context context, Promise promise) {
    this.ids = ids;
    this.promise = promise;
    this.approximatePhotoWidth = approximatePhotoWidth;
    this.approximatePhotoHeight = approximatePhotoHeight;
    this.postFlowDirectory = new ContextWrapper(context).getDir(directoryName, Context.MODE_PRIVATE);
    this.imageUtil = new ImageUtil(context);
  }

  @Override
  public void run() {
    WritableArray savedPhotos = new WritableNativeArray();
    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    try {
      for (Object id : ids.toArrayList()) {
        // Each element is turned into text so it can be parsed as the row id and also echoed back
        // as "id".
        String instanceId = String.valueOf(id);
        WritableMap item = new WritableNativeMap();

        // The file that's being copied to
        String newFileName = UUID.randomUUID() + ".jpg";
        Uri newUri = Uri.fromFile(new File(postFlowDirectory, newFileName));

        // This is the photo to copy from
        Uri uri = ContentUris.withAppendedId(baseUri, Long.valueOf(instanceId));
        imageUtil.scaleDownAndSave(uri, newUri, approximatePhotoWidth, approximatePhotoHeight);

        int photoWidth;
        int photoHeight;
        // Width and height are read from the written file, not the source, so they report the size
        // after scaling.
        BitmapFactory.Options dimensionsOptions = imageUtil.extractBitmapOptions(newUri);
        photoWidth = dimensionsOptions.outWidth;
        photoHeight = dimensionsOptions.outHeight;

        item.putString("id", instanceId);
        item.putString("uri", newUri.toString());
        item.putString("filename", newFileName);
        item.putBoolean("isStored", true);
        item.putInt("width", photoWidth);
        item.putInt("height", photoHeight);
        savedPhotos.pushMap(item);
      }
    } catch (IOException e) {
      promise.reject(ERROR, e);
      return;
    }
    // The promise resolves once, after every id is saved, with entries in the same order as the
    // input ids.
    promise.resolve(savedPhotos);
  }
}
