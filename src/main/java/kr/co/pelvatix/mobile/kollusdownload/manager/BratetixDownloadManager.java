package kr.co.pelvatix.mobile.kollusdownload.manager;

import android.content.Context;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.util.Utils;

import kr.co.pelvatix.mobile.util.Logger;

/**
 * Queues offline downloads of lecture media on the player SDK's storage. One instance per process.
 */
public class BratetixDownloadManager {

    private static BratetixDownloadManager instance = null;

    public static synchronized BratetixDownloadManager getInstance() {
        if (instance == null) {
            instance = new BratetixDownloadManager();
        }
        return instance;
    }

    private BratetixDownloadManager() {
    }

    /**
     * Registers the media URL under its content key in the storage and starts its download. The
     * storage is initialized first when no screen has done so yet. Result codes are only logged.
     */
    public void addRequestDownloadUrl(Context context, String key, String url) {
        BratetixStorage storage = BratetixStorage.getInstance(context);
        if (!storage.isReady()) {
            int errCode = storage.initialize("YOUR_BRATETIX_KEY", "2023/04/30", context.getPackageName());
            int setDeviceCode = storage.setDevice(Utils.getStoragePath(context), Utils.createUUIDSHA1(context), Utils.createUUIDMD5(context), Utils.isTablet(context));
            Logger.debug("BratetixDownloadManager, init errorCode : " + errCode + ", setDevice : " + setDeviceCode);
        }

        BratetixContent content = new BratetixContent();
        int loadCode = storage.load(key, url, content);
        Logger.debug("BratetixDownloadManager, addRequestDownloadUrl, load : " + loadCode);
        if (loadCode >= 0) {
            int downloadCode = storage.download(key);
            Logger.debug("BratetixDownloadManager, addRequestDownloadUrl, download : " + downloadCode);
        }
    }
}
