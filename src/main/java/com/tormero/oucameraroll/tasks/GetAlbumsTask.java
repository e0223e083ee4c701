package com.tormero.oucameraroll.tasks;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.tormero.oucameraroll.ImageUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the device's image albums (MediaStore buckets) with photo counts and cover thumbnails. A
 * "most recent" entry covering all images comes first.
 */
public class GetAlbumsTask implements Runnable {
    private Context mContext;
    private final Promise mPromise;
    /**
     * Only these columns are read. getColumnIndex returns -1 for any column not listed here.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE
    };
    private Album mostRecentAlbum;
    private String mostRecentAlbumTitle;
    private ImageUtil imageUtil;

    public GetAlbumsTask(String mostRecentAlbumTitle, ReactContext context, Promise promise) {
        this.mContext = context;
        this.mPromise = promise;
        this.imageUtil = new ImageUtil(context);
        this.mostRecentAlbumTitle = mostRecentAlbumTitle;
    }

    private Cursor runQuery() {
        ContentResolver resolver = mContext.getContentResolver();
        // Because rows are sorted newest-modified first, the first row is the newest image
        // overall. The first row seen for each bucket is that bucket's newest image, and these
        // rows supply the cover photos.
        return resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        );
    }


    /**
     * Requires the cursor to be on its first row. This album has a null id, and its count is every
     * row returned, which means all images across all buckets.
     */
    private void buildMostRecentAlbum(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
        long id = cursor.getLong(idIndex);
        String mimeType = cursor.getString(mimeTypeIndex);
        Uri baseUriFromCursor = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        String coverPhotoUri = imageUtil.getThumbnailUri(baseUriFromCursor, mimeType);
        mostRecentAlbum = new Album(null, mostRecentAlbumTitle, cursor.getCount(), coverPhotoUri);
    }

    /**
     * Iterates through the query result building a map of albums.  Keys are the albums IDs
     * with the values being the albums.  If the album already exists then the map
     * just increments the photo count.
     * @param cursor - results from runQuery.
     * @return - A Map class representing the albums.
     */
    private Map<String,Album> buildAlbumMap(Cursor cursor) {
        Map<String, Album> albumHashMap = new HashMap<String, Album>();
        int albumIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int albumIndexId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int columnIndexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int columnIndexMimeType = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
        // If there are no rows, no most-recent album is built and the map stays empty.
        if (cursor.moveToFirst()) {
            buildMostRecentAlbum(cursor);
            do {
                String displayName = cursor.getString(albumIndex);
                String id = cursor.getString(albumIndexId);
                long mediaId = cursor.getLong(columnIndexId);
                String mimeType = cursor.getString(columnIndexMimeType);
                // Albums are keyed by BUCKET_ID, not display name, so two folders with the same
                // name stay separate. The cover is taken only when a bucket is first seen, which
                // is its newest photo.
                if (albumHashMap.containsKey(id)) {
                    albumHashMap.get(id).itemCount++;
                } else {
                    Uri baseUriFromCursor = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
                    String coverPhotoUri = imageUtil.getThumbnailUri(baseUriFromCursor, mimeType);
                    albumHashMap.put(id, new Album(id, displayName, 1, coverPhotoUri));
                }
            } while (cursor.moveToNext());
        }
        return albumHashMap;
    }


    /**
     * Puts the {@link Album} object data into a map so it can be serialized and sent
     * through the bridge.
     * @return {@link WritableMap}
     */
    private WritableMap serializeAlbum(Album album) {
        WritableMap albumMap = new WritableNativeMap();
        albumMap.putString("id", album.id);
        albumMap.putString("title", album.title);
        albumMap.putInt("numberOfPhotos", album.itemCount);
        albumMap.putString("coverPhotoUri", album.albumPhotoUri);
        return albumMap;
    }

    /**
     * Creates an array of writable maps for the bridge.  It takes the values of an album hash map
     * and serializes them into {@link WritableMap}s which are then pushed into a {@link WritableNativeArray}
     */
    private WritableArray mapToWritableArray(Map<String, Album> albumMap) {
        // HashMap values have no defined order, so the albums after the first are not sorted by
        // recency.
        Collection<Album> albums = albumMap.values();
        WritableArray albumMaps = new WritableNativeArray();
        // mostRecentAlbum is null only when the query returned no rows. Otherwise it always leads
        // the array.
        if (mostRecentAlbum != null) {
            albumMaps.pushMap(serializeAlbum(mostRecentAlbum));
        }
        for(Album album : albums) {
            albumMaps.pushMap(serializeAlbum(album));
        }
        return albumMaps;
    }

    @Override
    public void run() {
        // try-with-resources closes the cursor and skips a null one. Any exception, including one
        // from a thumbnail lookup, rejects the promise.
        try(Cursor cursor = runQuery()) {
            if (cursor == null) {
                mPromise.reject("FAILED", "Could not get media");
            } else {
                Map<String, Album> albumMap = buildAlbumMap(cursor);
                mPromise.resolve(mapToWritableArray(albumMap));
            }
        } catch (Exception e) {
            mPromise.reject(e);
        }
    }

    /**
     * A simple class to hold the necessary data to serialize for the bridge.
     */
    private class Album {
        private Album(String id, String title, int itemCount, String albumPhotoUri) {
            this.id = id;
            this.title = title;
            this.itemCount = itemCount;
            this.albumPhotoUri = albumPhotoUri;
        }

        String id;
        String title;
        /**
         * Mutable so buildAlbumMap can count photos in place.
         */
        int itemCount;
        String albumPhotoUri;
    }
}
