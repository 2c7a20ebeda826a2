/*
 * A single callback giving the cached thumbnail's index, its source URI index and its file path.
 */
package com.bratetix.sdk.media;

/**
 * Told when a thumbnail of a content has been cached, with the file path.
 */
public interface BratetixPlayerThumbnailListener {
    void onCached(int thumbnailIndex, int uriIndex, String thumbnailPath);
}
