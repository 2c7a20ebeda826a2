/*
 * Every native call answers at once with a fixed value; the only state is the static
 * behindLicenceCheck flag, which holds for every later BratetixStorage until a test sets it back,
 * and while it is set native_initialize returns 1 as the handle.
 */
package com.bratetix.stub;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the player SDK's native storage library (libBratetixMedia_CacheManager and the
 * libraries BratetixStorage's constructor loads), which can't be had here. It answers
 * BratetixStorage's native methods under Robolectric.
 *
 * initialize refuses with -1 (the licence check failed): the key the app hands it is a placeholder
 * and its expiry date has passed. Only a test's own call to runBehindLicenceCheck lets it hand out
 * a handle, for that test alone (AppDriver.close ends it). With a handle, setDevice succeeds: that
 * is all playing a stream URL needs. No DRM server or download store
 * stands behind it: no content key loads, the download list is empty and the cache holds nothing.
 * Native methods not written here keep Robolectric's answer of 0, false or null.
 */
@Implements(value = BratetixStorage.class, isInAndroidSdk = false)
public class ShadowBratetixStorage {

    private static final int INVOKE_ID_GET_CONTENT_INFO = 1;
    private static final int INVOKE_ID_GET_CONTENT_LIST_INFO = 2;

    // "no such content", the code BratetixStorage itself gives for an unknown key
    private static final int CONTENT_NOT_FOUND = -8613;

    // the licence check's failure, as BratetixStorage.initialize expects it
    private static final long LICENCE_REFUSED = -1L;

    private static boolean behindLicenceCheck;

    /** For a test's own call only: the test runs behind the licence check until it ends. */
    public static void runBehindLicenceCheck(boolean behind) {
        behindLicenceCheck = behind;
    }

    @Implementation
    protected long native_initialize(Object context, String userId, String appKey, String residentSerialNo) {
        return behindLicenceCheck ? 1L : LICENCE_REFUSED;
    }

    @Implementation
    protected int native_setDevice(Object weakThis, long instance, String storageRootPath, String deviceSha1, String deviceMd5, boolean bTablet) {
        return 0;
    }

    @Implementation
    protected int native_load(long instance, String mediaContentkey, String uri) {
        return CONTENT_NOT_FOUND;
    }

    @Implementation
    protected int native_invoke(long instance, Parcel request, Parcel reply) {
        switch (request.readInt()) {
            case INVOKE_ID_GET_CONTENT_INFO:
            case INVOKE_ID_GET_CONTENT_LIST_INFO:
                // a status other than 1 (found), or a content count of 0
                reply.writeInt(0);
                break;
            default:
                break;
        }
        return 0;
    }

    @Implementation
    protected String native_getVersion(long instance) {
        return "robolectric-stand-in";
    }
}
