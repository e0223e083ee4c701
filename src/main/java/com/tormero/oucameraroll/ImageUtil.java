/*
 * Bitmap helpers for the module: downscaling with EXIF rotation and saving as JPEG, reading image
 * dimensions, re-encoding copies, and building base64 data-URI thumbnails. scaleDownAndSave reads
 * only the bounds through extractBitmapOptions, picks a power-of-two sample size with getScale,
 * and then decodes again at that size. Thumbnails come from loadThumbnail on Android Q and up, and
 * from MediaStore mini thumbnails below that.
 */
package com.tormero.oucameraroll;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
  private Context context;

  /**
   * Used when a requested dimension is 0 or negative.
   */
  private static int DEFAULT_PHOTO_WIDTH = 900;
  private static int DEFAULT_PHOTO_HEIGHT = 900;
  private static int DEFAULT_THUMBNAIL_SIZE = 184;

  public ImageUtil(Context context) {
    this.context = context;
  }

  /**
   * Opens the source twice, once for bounds and once for the sampled decode, so the URI must be
   * readable more than once. Output is always JPEG at quality 90 whatever the source format, and
   * destinationUri must carry a file path. If decoding returns null, nothing is written and no
   * error is raised.
   */
  public void scaleDownAndSave(Uri sourceUri, Uri destinationUri, int width, int height) throws IOException {
    BitmapFactory.Options options = extractBitmapOptions(sourceUri);
    int scale = getScale(options, width, height);
    InputStream inputStream = null;
    OutputStream outputStream = null;

    try {
      inputStream = context.getContentResolver().openInputStream(sourceUri);
      options = new BitmapFactory.Options();
      options.inSampleSize = scale;
      Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

      if (bitmap != null) {
        ExifHelper exifHelper = new ExifHelper(context);
        bitmap = rotateBitmap(bitmap, exifHelper.getRotation(sourceUri));
        outputStream = new FileOutputStream(new File(destinationUri.getPath()));
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
          bitmap.recycle();
        }
      }
    } finally {
      // Output is closed before input, and both are closed even when decoding or writing throws.
      if (outputStream != null) {
        outputStream.close();
      }

      if (inputStream != null) {
        inputStream.close();
      }
    }
  }

  public int[] getImageSize(Uri uri) throws IOException {
    int[] result = new int[2];
    InputStream inputStream;

    ContentResolver contentResolver = context.getContentResolver();
    inputStream = contentResolver.openInputStream(uri);

    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Decodes the whole image, not just its bounds, so the sizes are those of the decoded
      // bitmap. An undecodable stream becomes an IOException, which the module's getImageSize
      // turns into a rejection.
      Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
      if (selectedBitmap == null) {
        throw new IOException("Could not decode " + uri);
      }
      result[0] = selectedBitmap.getWidth();
      result[1] = selectedBitmap.getHeight();
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
    }

    return result;
  }

  /**
   * Rotate bitmap
   *
   * @param bmp     source bitmap
   * @param degrees number of degrees to rotate
   * @return rotated bitmap
   */
  public Bitmap rotateBitmap(Bitmap bmp, float degrees) {
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    // Returns a new bitmap from the matrix with filtering on, and leaves the source bitmap as it
    // is for the caller to handle.
    return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
  }

  /**
   * Re-encodes the image as JPEG at quality 100 rather than copying bytes. Both streams are closed
   * on return, also when it throws.
   */
  public void copy(InputStream src, OutputStream dst)
    throws IOException {
    try {
      // Convert to bitmap
      BitmapFactory.Options options = new BitmapFactory.Options();
      Bitmap bitmap = BitmapFactory.decodeStream(src, null, options);
      if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, dst)) {
        bitmap.recycle();
      }
    } finally {
      src.close();
      dst.close();
    }
  }

  public String getThumbnailUri(Uri uri, String mimeType) {
    return getThumbnailUri(uri, mimeType, DEFAULT_THUMBNAIL_SIZE, DEFAULT_THUMBNAIL_SIZE);
  }

  /**
   * Returns an empty string when loading the thumbnail throws IOException or compressing throws. A
   * null thumbnail makes compress throw, so it also yields "". The prefix uses the given mimeType
   * as passed, while the encoded bytes are always JPEG.
   */
  public String getThumbnailUri(Uri uri, String mimeType, int width, int height) {
    Bitmap bitmap;
    try {
      bitmap = getThumbnailBitmap(uri, width, height);
    } catch (IOException ignored) {
      return "";
    }
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    try {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
    } catch (Exception ignored) {
      return "";
    } finally {
      // Recycled on every path once compress has run, since the bytes are already in outputStream.
      if (bitmap != null) {
        bitmap.recycle();
      }
    }

    return "data:" + mimeType + ";base64," + toBase64(outputStream);
  }

  /**
   * Example with defaults (requested 0x0 becomes 900x900) and a 4000x3000 source: 2000x1500 gives
   * scale 2, then 1000x750 gives scale 4, and it stops because 750 is not above 900. The result is
   * 4, decoding to about 1000x750.
   */
  private int getScale(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
    // get the width and height of the source bitmap
    int width = options.outWidth;
    int height = options.outHeight;

    // fall back to the defaults for unset dimensions
    if (requestedWidth <= 0) requestedWidth = DEFAULT_PHOTO_WIDTH;
    if (requestedHeight <= 0) requestedHeight = DEFAULT_PHOTO_HEIGHT;

    int scale = 1;
    // halve repeatedly while both dimensions are still
    // larger than the requested dimensions
    while (width > requestedWidth && height > requestedHeight) {
      width /= 2;
      height /= 2;
      scale *= 2;
    }

    return scale;
  }

  public BitmapFactory.Options extractBitmapOptions(Uri uri) throws IOException {
    InputStream inputStream = context.getContentResolver().openInputStream(uri);
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only outWidth and outHeight are filled and no pixels are allocated. The options are
      // returned even if decoding fails.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(inputStream, null, options);
      return options;
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
    }
  }

  private Bitmap getThumbnailBitmap(Uri uri, int width, int height) throws IOException {
    ContentResolver contentResolver = context.getContentResolver();
    Bitmap newBitmap;
    // The Q path applies the requested size or the default. The older path ignores width and
    // height, and ContentUris.parseId needs a URI whose last segment is a numeric media id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if (width <= 0) width = DEFAULT_THUMBNAIL_SIZE;
      if (height <= 0) height = DEFAULT_THUMBNAIL_SIZE;
      newBitmap = contentResolver.loadThumbnail(uri, new Size(width, height), null);
    } else {
      newBitmap = MediaStore.Images.Thumbnails.getThumbnail(
        contentResolver, ContentUris.parseId(uri),
        MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    return newBitmap;
  }

  private String toBase64(ByteArrayOutputStream bitmapStream) {
    byte[] byteArray = bitmapStream.toByteArray();
    // Base64.DEFAULT wraps lines, so the data URI contains newlines.
    return Base64.encodeToString(byteArray, Base64.DEFAULT);
  }
}
