/*
 * Finds how many degrees a photo is turned by trying three sources in order, returning at the
 * first answer: EXIF read from the URI's path as a file, EXIF read through the content resolver
 * stream on API 24 and up, then the MediaStore orientation column. getRotation(int) folds EXIF
 * orientation codes into 0, 90, 180 or 270, so mirrored codes count as their rotation.
 */
package com.tormero.oucameraroll;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class ExifHelper {
  private Context context;

  public ExifHelper(Context context) {
    this.context = context;
  }

  public int getRotation(Uri uri) {
    try {
      ExifInterface exifInterface = new ExifInterface(uri.getPath());
      int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
      // 0 is the default when the tag is absent, so a missing tag falls through to the next
      // source.
      if (orientation != 0) {
        return getRotation(orientation);
      }
    } catch (IOException ignored) {

    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      try (
        InputStream inputStream = context.getApplicationContext().getContentResolver().openInputStream(uri)) {
        if (inputStream != null) {
          ExifInterface exif = new ExifInterface(inputStream);
          int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
          if (orientation != 0) {
            return getRotation(orientation);
          }
        }
      } catch (IOException ignored) {

      }
    }

    String[] projection = new String[]{MediaStore.Images.ImageColumns.ORIENTATION};
    try (
      Cursor cursor = context.getApplicationContext().getContentResolver().query(
        uri, projection, null, null, null)) {
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          try {
            // This column already holds degrees, so it is returned without mapping. If the read
            // fails, the method ends with 0.
            return cursor.getInt(0);
          } catch (Exception e) {

          }
        }
      }
    }
    return 0;
  }

  public int getRotation(int orientation) {
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_270:
      case ExifInterface.ORIENTATION_TRANSVERSE:
        return 270;
      case ExifInterface.ORIENTATION_ROTATE_180:
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
        return 180;
      case ExifInterface.ORIENTATION_ROTATE_90:
      case ExifInterface.ORIENTATION_TRANSPOSE:
        return 90;
      default:
        return 0;
    }
  }
}
