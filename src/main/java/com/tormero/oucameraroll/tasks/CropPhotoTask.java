package com.tormero.oucameraroll.tasks;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image at sourceUri to the rectangle (x, y, width, height), writes it as a JPEG into
 * the app-private directory named by directoryName, and resolves with the new file's details.
 */
public class CropPhotoTask implements Runnable {
  private static final String ERROR = "E_CROP_PHOTO";
  private Uri sourceUri;
  private Promise promise;
  private File postFlowDirectory;
  private int x;
  private int y;
  private int width;
  private int height;
  private Context context;

  public CropPhotoTask(Uri sourceUri, String directoryName, double x, double y, double width, double height, Context context, Promise promise) {
    this.sourceUri = sourceUri;
    this.promise = promise;
    // Fractional values from the bridge are truncated toward zero, so 10.9 becomes 10.
    this.x = (int)x;
    this.y = (int)y;
    this.width = (int)width;
    this.height = (int)height;
    this.context = context;
    this.postFlowDirectory = new ContextWrapper(context).getDir(directoryName, Context.MODE_PRIVATE);
  }

  @Override
  public void run() {
    File sourceImage = new File(sourceUri.getPath());
    // The output name is the source base name plus "_cropped.jpg", so "IMG_1.png" becomes
    // "IMG_1_cropped.jpg". Cropping the same source again overwrites that file. The source name
    // may have no dot, as a media content URI's numeric id, which is kept whole.
    String newFileName = sourceImage.getName().replaceFirst("\\.[^.]*$", "") + "_cropped.jpg";
    Uri newUri = Uri.fromFile(new File(postFlowDirectory, newFileName));

    try (InputStream is = context.getContentResolver().openInputStream(sourceUri)) {
      final Bitmap srcBitmap = BitmapFactory.decodeStream(is);
      // The rectangle must lie inside the decoded image, or createBitmap throws.
      Bitmap croppedBitmap = Bitmap.createBitmap(srcBitmap, x, y, width, height);
      try (FileOutputStream os = new FileOutputStream(new File(newUri.getPath()))) {
        if (croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
          croppedBitmap.recycle();
        }
      }

      WritableMap item = new WritableNativeMap();
      item.putString("uri", newUri.toString());
      item.putString("filename", newFileName);
      item.putBoolean("isStored", true);
      // The reported size is the requested crop size after truncation.
      item.putInt("width", width);
      item.putInt("height", height);
      promise.resolve(item);
    } catch (IOException | RuntimeException e) {
      promise.reject(ERROR, e);
    }
  }
}
