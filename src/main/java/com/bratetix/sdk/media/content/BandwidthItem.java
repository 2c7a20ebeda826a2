/*
 * An immutable pair of a stream variant's bandwidth and its id; only the bandwidth can be read
 * back.
 */
package com.bratetix.sdk.media.content;

/**
 * One stream variant reported by the player: its bandwidth and its id.
 */
public class BandwidthItem {

    private int mBandwidth;
    private String mId;

    public BandwidthItem(int bandwidth, String id) {
        mBandwidth = bandwidth;
        mId = id;
    }

    public int getBandwidth() {
        return mBandwidth;
    }
}
