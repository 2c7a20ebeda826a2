/*
 * Callbacks for bookmarks: the parsed list with an export flag, a read-failure code, and a success
 * flag for each update or delete, keyed by offset.
 */
package com.bratetix.sdk.media;

import com.bratetix.sdk.media.content.BratetixBookmark;

import java.util.List;

/**
 * Receives the bookmark list of the playing content and the results of bookmark changes.
 */
public interface BratetixPlayerBookmarkListener {
    void onBookmark(List<BratetixBookmark> bookmarks, boolean isExport);

    void onGetBookmarkError(int errorCode);

    void onBookmarkUpdated(int offset, boolean success);

    void onBookmarkDeleted(int offset, boolean success);
}
