/*
 * A growable little-endian byte buffer with a single cursor shared by writes and reads. Writes
 * advance the cursor and raise the data size, so a reader has to call setDataPosition(0), or
 * wherever its data starts, before reading back. Strings and byte arrays are prefixed with their
 * length. Typed arrays carry a count and a marker for each element, and each element body is read
 * by a Parcelable.Creator that calls back into this Parcel at the current cursor.
 */
package com.bratetix.sdk.media.os;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Request and reply container passed to and from the native player and storage. Values are read
 * back in the order and with the types they were written, each taking a multiple of four bytes.
 * Reading past the end gives 0 or null, as android.os.Parcel does.
 */
public final class Parcel {

    /**
     * The buffer starts at 64 bytes and is replaced by a larger copy when a write does not fit.
     */
    private byte[] mData = new byte[64];
    /**
     * The high-water mark of written bytes; reads never go past it.
     */
    private int mDataSize;
    /**
     * The one cursor used by both reading and writing.
     */
    private int mDataPosition;

    private Parcel() {
    }

    public static Parcel obtain() {
        return new Parcel();
    }

    /**
     * Empties the parcel. It must not be used after this.
     */
    public void recycle() {
        mDataSize = 0;
        mDataPosition = 0;
    }

    public int dataAvail() {
        // The result is never negative: a cursor set beyond the data size gives 0.
        return mDataSize > mDataPosition ? mDataSize - mDataPosition : 0;
    }

    public void setDataPosition(int pos) {
        // The position is not checked, so a position past the data makes every read give 0 or
        // null.
        mDataPosition = pos;
    }

    public void writeInt(int val) {
        write(4).putInt(val);
    }

    public void writeFloat(float val) {
        write(4).putFloat(val);
    }

    /**
     * Stored as UTF-8 bytes after their length; a null string is stored as length -1.
     */
    public void writeString(String val) {
        if (val == null) {
            // -1 is the marker that createByteArray turns back into null through read's
            // negative-length check.
            writeInt(-1);
            return;
        }
        byte[] bytes = val.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        // Example: "abc" writes a 4-byte length of 3, then 3 bytes plus one zero pad, 8 bytes in
        // all.
        write(bytes.length).put(bytes);
    }

    public int readInt() {
        ByteBuffer buffer = read(4);
        // When fewer than four bytes are left this gives 0 and the cursor does not move.
        return buffer == null ? 0 : buffer.getInt();
    }

    public long readLong() {
        // This reads 8 bytes; there is no writeLong here, so these values come only from data
        // filled elsewhere.
        ByteBuffer buffer = read(8);
        return buffer == null ? 0L : buffer.getLong();
    }

    public String readString() {
        byte[] bytes = createByteArray();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Reads a length, then that many bytes. A negative length or a short parcel gives null.
     */
    public byte[] createByteArray() {
        int length = readInt();
        ByteBuffer buffer = read(length);
        if (buffer == null) {
            return null;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Reads a count, then for each element a non-zero marker followed by the element, or 0 for a
     * null element. A negative count gives null.
     */
    public <T> T[] createTypedArray(Parcelable.Creator<T> c) {
        int count = readInt();
        if (count < 0) {
            return null;
        }
        T[] array = c.newArray(count);
        for (int i = 0; i < count; i++) {
            // A zero marker leaves that slot null and reads no element body.
            if (readInt() != 0) {
                array[i] = c.createFromParcel(this);
            }
        }
        return array;
    }

    public <T> ArrayList<T> createTypedArrayList(Parcelable.Creator<T> c) {
        int count = readInt();
        if (count < 0) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>(count);
        for (int i = 0; i < count; i++) {
            list.add(readInt() != 0 ? c.createFromParcel(this) : null);
        }
        return list;
    }

    private ByteBuffer write(int length) {
        // This rounds up to a multiple of four: 5 becomes 8, 4 stays 4 and 0 stays 0.
        int padded = (length + 3) & ~3;
        if (mDataPosition + padded > mData.length) {
            // The buffer at least doubles, or grows to exactly what this write needs if that is
            // more.
            mData = Arrays.copyOf(mData, Math.max(mData.length * 2, mDataPosition + padded));
        }
        // Zeroing makes the pad bytes 0 even when the write goes over older data after
        // setDataPosition.
        Arrays.fill(mData, mDataPosition, mDataPosition + padded, (byte) 0);
        ByteBuffer buffer = ByteBuffer.wrap(mData, mDataPosition, padded).order(ByteOrder.LITTLE_ENDIAN);
        mDataPosition += padded;
        // max keeps the size when earlier bytes are rewritten, so data beyond the cursor is not
        // lost.
        mDataSize = Math.max(mDataSize, mDataPosition);
        return buffer;
    }

    private ByteBuffer read(int length) {
        int padded = (length + 3) & ~3;
        // The check uses the padded length, so the pad after a trailing string has to be present
        // too; for -1 the padded length is 0, which is why the negative test is needed.
        if (length < 0 || mDataPosition + padded > mDataSize) {
            return null;
        }
        // The view covers only the real length, while the cursor also skips the padding.
        ByteBuffer buffer = ByteBuffer.wrap(mData, mDataPosition, length).order(ByteOrder.LITTLE_ENDIAN);
        mDataPosition += padded;
        return buffer;
    }
}
