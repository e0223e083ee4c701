/*
 * Rotates an image by a given number of degrees through ImageUtil, writes the result as a
 * full-quality JPEG into an app-private directory, and resolves with the new file URI string. An
 * IOException or RuntimeException rejects with "E_ROTATE_PHOTO".
 */
package com.tormero.oucameraroll.tasks;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.tormero.oucameraroll.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RotatePhotoTask implements Runnable {
  private static final String ERROR = "E_ROTATE_PHOTO";
  private Uri sourceUri;
  private Promise promise;
  private File postFlowDirectory;
  private double rotationDegree;
  private Context context;
  private ImageUtil imageUtil;

  public RotatePhotoTask(Uri sourceUri, String directoryName, double degree, Context context, Promise promise) {
    this.sourceUri = sourceUri;
    this.promise = promise;
    this.postFlowDirectory = new ContextWrapper(context).getDir(directoryName, Context.MODE_PRIVATE);
    this.context = context;
    this.rotationDegree = degree;
    this.imageUtil = new ImageUtil(context);
  }

  @Override
  public void run() {
    // Only an exact zero skips the work and returns the caller's own URI without writing a file;
    // 360 is not treated as zero and still produces a rotated copy.
    if (rotationDegree == 0.0) {
      promise.resolve(sourceUri.toString());
      return;
    }
    File sourceImage = new File(sourceUri.getPath());
    // The output name is the base name plus "_rotated.jpg", so "IMG_1.png" becomes
    // "IMG_1_rotated.jpg". Rotating the same source again overwrites that file. The source name
    // may have no dot, as a media content URI's numeric id, which is kept whole.
    String newFileName = sourceImage.getName().replaceFirst("\\.[^.]*$", "") + "_rotated.jpg";
    Uri newUri = Uri.fromFile(new File(postFlowDirectory, newFileName));

    try (InputStream is = context.getContentResolver().openInputStream(sourceUri)) {
      final Bitmap srcBitmap = BitmapFactory.decodeStream(is);
      Bitmap rotatedBitmap = imageUtil.rotateBitmap(srcBitmap, (float)rotationDegree);
      try (FileOutputStream os = new FileOutputStream(new File(newUri.getPath()))) {
        // Quality 100 keeps JPEG loss lowest; the bitmap is recycled only when compress reports
        // success, and the promise resolves after try-with-resources has closed the output stream.
        if (rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
          rotatedBitmap.recycle();
        }
      }
      promise.resolve(newUri.toString());
    } catch (IOException | RuntimeException e) {
      promise.reject(ERROR, e);
    }
  }
}
