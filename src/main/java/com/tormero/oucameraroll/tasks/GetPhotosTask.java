/*
 * Pages through device images in the MediaStore, newest first, optionally limited to one bucket,
 * and resolves with a map holding an "edges" array of image nodes and a "page_info" map. run
 * builds the selection and a limit/offset query, putEdges walks the cursor filling nodes through
 * putImageInfo, and putPageInfo uses where the cursor stopped to set the next-page cursor. A
 * missing cursor or runtime failure rejects with "E_UNABLE_TO_LOAD", a SecurityException with
 * "E_UNABLE_TO_LOAD_PERMISSION".
 */
package com.tormero.oucameraroll.tasks;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.tormero.oucameraroll.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GetPhotosTask implements Runnable {
    private static final String SELECTION_BUCKET = MediaStore.Images.Media.BUCKET_ID + " = ?";
    private static final String[] PROJECTION = {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATA
    };

    private static final String ERROR_UNABLE_TO_LOAD = "E_UNABLE_TO_LOAD";
    private static final String ERROR_UNABLE_TO_LOAD_PERMISSION = "E_UNABLE_TO_LOAD_PERMISSION";

    private Context mContext;
    private final int mFirst;
    private final @Nullable String mAfter;
    private final @Nullable String mAlbumId;
    private final Promise mPromise;
    private ImageUtil imageUtil;
    private int mThumbnailWidth;
    private int mThumbnailHeight;

    public GetPhotosTask(ReactContext context, int first, @Nullable String after, @Nullable String albumId, int thumbnailWidth, int thumbnailHeight, Promise promise) {
        mContext = context;
        mFirst = first;
        mAfter = after;
        mAlbumId = albumId;
        mPromise = promise;
        imageUtil = new ImageUtil(context);
        mThumbnailWidth = thumbnailWidth;
        mThumbnailHeight = thumbnailHeight;
    }

    @Override
    public void run() {
        // The selection starts as "1", which is always true in SQL, so each later clause can be
        // added with a leading " AND " whatever came before.
        StringBuilder selection = new StringBuilder("1");
        List<String> selectionArgsList = new ArrayList<String>();
        // A null or empty album id means all buckets; otherwise the id is bound through "?" rather
        // than written into the SQL text.
        if (!TextUtils.isEmpty(mAlbumId)) {
            selection.append(" AND " + SELECTION_BUCKET);
            selectionArgsList.add(mAlbumId);
        }

        // Limit to only select images
        selection.append(" AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

        WritableMap response = new WritableNativeMap();

        ContentResolver resolver = mContext.getContentResolver();

        try {
            // One row more than requested is fetched so the page info can tell whether a next page exists
            String limit = "limit=" + (mFirst + 1);
            // mAfter is the offset handed back as end_cursor by an earlier page; with first 20 and
            // mAfter "40" the query gets "limit=40,21", skipping 40 rows and reading 21.
            if (!TextUtils.isEmpty(mAfter)) {
                limit = "limit=" + mAfter + "," + (mFirst + 1);
            }
            // The Files table is queried with the "limit" parameter carrying page size and offset,
            // and the MEDIA_TYPE clause narrows it to images.
            Uri queryUri = MediaStore.Files.getContentUri("external").buildUpon().encodedQuery(limit).build();
            // Rows are sorted by DATE_ADDED, then DATE_MODIFIED, both descending, so offsets count
            // from the newest image.
            Cursor media = resolver.query(queryUri, PROJECTION, selection.toString(), selectionArgsList.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED + " DESC, " +  MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (media == null) {
                mPromise.reject(ERROR_UNABLE_TO_LOAD, "Could not get media");
            } else {
                try {
                    putEdges(resolver, media, response, mFirst);
                    // The same mAfter string becomes the numeric offset here; a non-numeric value
                    // throws NumberFormatException, which the RuntimeException catch turns into a
                    // rejection.
                    int offset = !TextUtils.isEmpty(mAfter) ? Integer.parseInt(mAfter) : 0;
                    putPageInfo(media, response, mFirst, offset);
                    mPromise.resolve(response);
                } finally {
                    media.close();
                }
            }
        } catch (SecurityException e) {
            // Reading external media without the storage permission surfaces as a
            // SecurityException, reported under its own error code.
            mPromise.reject(ERROR_UNABLE_TO_LOAD_PERMISSION,
                    "Could not get media: need READ_EXTERNAL_STORAGE permission",
                    e);
        } catch (RuntimeException e) {
            mPromise.reject(ERROR_UNABLE_TO_LOAD, "Could not get media", e);
        }
    }

    /**
     * has_next_page is true only when the look-ahead row came back, meaning count > limit.
     * end_cursor is offset plus the rows read, so offset 40 and limit 20 give "60" (one more for
     * each skipped row), which is passed back as mAfter for the next page.
     */
    private void putPageInfo(Cursor media, WritableMap putInto, int limit, int offset) {
        WritableMap pageInfo = new WritableNativeMap();
        pageInfo.putBoolean("has_next_page", limit < media.getCount());
        if (limit < media.getCount()) {
            pageInfo.putString("end_cursor", Integer.toString(offset + media.getPosition()));
        }
        putInto.putMap("page_info", pageInfo);
    }

    private void putEdges(ContentResolver resolver, Cursor media, WritableMap putInto, int limit) {
        WritableArray edges = new WritableNativeArray();
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop never runs and
        // "edges" is an empty array.
        media.moveToFirst();

        int idIndex = media.getColumnIndex(MediaStore.Images.Media._ID);
        int widthIndex = media.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int heightIndex = media.getColumnIndex(MediaStore.Images.Media.HEIGHT);
        int mimeTypeIndex = media.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

        // i counts only images added; a failed row is undone by i--, so up to limit nodes are
        // filled while rows remain. With limit 20 and two failures, 22 rows are read and the
        // look-ahead row gets consumed.
        for (int i = 0; i < limit && !media.isAfterLast(); i++) {
            WritableMap edge = new WritableNativeMap();
            WritableMap node = new WritableNativeMap();
            if (putImageInfo(resolver, media, node, idIndex, widthIndex, heightIndex, mimeTypeIndex)) {
                edge.putMap("node", node);
                edges.pushMap(edge);
            } else {
                // we skipped an image because we failed to decode it, so we need to try another one
                // to satisfy the limit.
                i--;
            }
            // The cursor advances on both paths, so a failed row is not retried.
            media.moveToNext();
        }
        putInto.putArray("edges", edges);
    }

    private boolean putImageInfo(ContentResolver resolver, Cursor media, WritableMap node, int idIndex, int widthIndex, int heightIndex, int mimeTypeIndex) {
        WritableMap image = new WritableNativeMap();

        long photoId = media.getLong(idIndex);
        image.putString("id", photoId + "");

        // DATA holds the file path; only its last segment is sent as "filename".
        int columnDataIndex = media.getColumnIndex(MediaStore.Images.Media.DATA);
        String imagePath = media.getString(columnDataIndex);
        File imageFile = new File(imagePath);
        image.putString("filename", imageFile.getName());

        Uri photoUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId);

        String mimeType = media.getString(mimeTypeIndex);
        // The node's uri is ImageUtil's thumbnail form at the requested size, while photoUri
        // itself is kept for reading the dimensions below.
        String modifiedUri = imageUtil.getThumbnailUri(photoUri, mimeType, mThumbnailWidth, mThumbnailHeight);
        image.putString("uri", modifiedUri);
        image.putBoolean("isStored", false);

        // Stored sizes go into floats so they can be replaced by decoded bounds and sent as
        // doubles; 0 or less means the provider has no value.
        float width = media.getInt(widthIndex);
        float height = media.getInt(heightIndex);

        // If the width/height isn't available, try to load the bitmap
        if (width <= 0 || height <= 0) {
            try {
              AssetFileDescriptor photoDescriptor = resolver.openAssetFileDescriptor(photoUri, "r");
              BitmapFactory.Options options = new BitmapFactory.Options();
              // inJustDecodeBounds reads only the header to fill outWidth and outHeight; no pixels
              // are allocated and the decode call returns null.
              options.inJustDecodeBounds = true;
              BitmapFactory.decodeFileDescriptor(
                photoDescriptor.getFileDescriptor(),
                null,
                options);
              width = options.outWidth;
              height = options.outHeight;
              photoDescriptor.close();
            } catch (IOException e) {
              FLog.e("ReactNative", "Could not get width/height for " + photoUri.toString(), e);
              // Returning false makes putEdges drop this row and take the next one in its place.
              return false;
            }
        }

        image.putDouble("width", width);
        image.putDouble("height", height);

        node.putMap("image", image);
        return true;
    }

}
