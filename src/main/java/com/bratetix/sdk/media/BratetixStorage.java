/*
 * Wraps a native storage and download engine behind a reference-counted singleton whose native
 * handle, kept in mInstance, is created by initialize and then bound to a storage root by
 * setDevice or setDeviceASync. After that, most public calls forward to native methods. Content
 * records are cached in mDownloadContentList, filled from native queries made as Parcel request
 * and reply pairs, and guarded by synchronizing on the list itself. Native events enter through
 * postEventFromNative, become Handler messages, and are decoded on the Handler's thread into
 * listener callbacks. DRM refreshes run on a one-thread executor and re-read each refreshed record
 * afterwards.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.os.Parcelable;
import com.bratetix.sdk.media.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BratetixStorage {
    public static final int TYPE_CACHE = 0x00;
    public static final int TYPE_DOWNLOAD = 0x01;
    public static final int TYPE_ALL = 0x02;

    private static final String TAG = "StorageManagerJ";

    /**
     * Event codes compared against msg.what in handleMessage and against the what argument in
     * postEventFromNative. Codes 3 to 7 carry a Parcel in obj. Codes 0 to 2 carry arg2 boxed as a
     * Long.
     */
    private static final int SMCC_ERROR = 0;
    private static final int SMCC_PROGRESS = 1;
    private static final int SMCC_COMPLETE = 2;
    private static final int SMCC_CACHE_THUMBNAIL = 3;
    private static final int SMCC_DRM_CALLBACK_KIND = 4;
    private static final int SMCC_DRM_CALLBACK_INFO = 5;
    private static final int SMCC_DRM_CALLBACK_REFRESH = 6;
    private static final int SMCC_PLAY_CALLBACK_KIND = 7;

    /**
     * Operation selectors written as the first int of a request Parcel before it goes to
     * native_invoke. The native side reads the rest of the request and writes the reply according
     * to this value.
     */
    private static final int INVOKE_ID_GET_CONTENT_INFO = 1;
    private static final int INVOKE_ID_GET_CONTENT_LIST_INFO = 2;
    private static final int INVOKE_ID_SET_PREPERENCE = 3;

    /**
     * Second int of an INVOKE_ID_SET_PREPERENCE request, choosing which preference the following
     * ints set. setNetworkTimeout and setCacheSize write them.
     */
    private static final int INVOKE_KEY_PREPERENCE_NETWORK_TIMEOUT = 1;
    private static final int INVOKE_KEY_PREPERENCE_SET_CACHE_SIZE = 2;

    /**
     * Download callbacks dispatched from handleMessage on the Handler's thread. Each one receives
     * the cached BratetixContent whose uri index equals the event's arg1, so the same object is
     * passed across calls for one content.
     */
    public interface OnBratetixStorageListener {
        void onProgress(BratetixContent content);

        void onComplete(BratetixContent content);

        void onError(BratetixContent content, int errorCode);
    }

    /**
     * Callbacks for setDeviceASync. All three run on the background thread that method starts, not
     * on the Handler's thread, so UI work inside them must be posted elsewhere.
     */
    public interface OnBratetixStorageDeviceListener {
        void onDeviceSettingStart();

        void onDeviceSettingEnd();

        void onDeviceSettingError(int errorCode);
    }
    
    /**
     * Builds BratetixContent objects from a Parcel through its Parcel constructor.
     * refreshDownloadContentList decodes with BratetixContent.CREATOR rather than this field.
     */
    private static final Parcelable.Creator<BratetixContent> CREATOR = new Parcelable.Creator<BratetixContent>()
    {
        public BratetixContent createFromParcel(Parcel source) {
            return new BratetixContent(source);
        }
    
        public BratetixContent[] newArray(int size) {
            return new BratetixContent[size];
        }
    };
    /**
     * Shared instance handed out by getInstance. finish resets it to null, so the next getInstance
     * builds a fresh object.
     */
    private static BratetixStorage mStorageManager = null;
    /**
     * Native engine handle. Zero means initialize has not succeeded or finish has run, and nearly
     * every method checks it before calling native code.
     */
    private long mInstance = 0;
    /**
     * Number of getInstance calls not yet matched by releaseInstance. finish runs when it returns
     * to zero.
     */
    private int mRefCount = 0;
    private Context mContext;
    private ExecutorService mExecutor;
    private OnBratetixStorageListener mOnBratetixStorageListener;
    private OnBratetixStorageDeviceListener mDeviceSettingListener;
    private BratetixPlayerCallbackListener mBratetixPlayerCallbackListener;
    private BratetixPlayerDRMListener mBratetixPlayerDRMListener;
    private BratetixPlayerDRMUpdateListener mBratetixPlayerDRMUpdateListener;
    private BratetixPlayerThumbnailListener mBratetixPlayerThumbnailListener;
    /**
     * Cache of content records, and the lock for every read and write of them, including from the
     * Handler, the executor and the device-setter thread.
     */
    private ArrayList<BratetixContent> mDownloadContentList;
    /**
     * Set only after native_setDevice returns 0 and the cache has been filled, so a true value
     * means the list is populated.
     */
    private boolean mReady;
    /**
     * Arguments saved by setDeviceASync for mDeviceSetter to read on its own thread.
     */
    private Thread mDeviceSetterThread;
    private String mStorageRootPath;
    private String mDeviceSha1;
    private String mDeviceMd5;
    private boolean mIsTablet;
    /**
     * Body of the setDeviceASync thread. It repeats setDevice with the saved fields and reports
     * the outcome through mDeviceSettingListener instead of a return value.
     */
    private Runnable mDeviceSetter = new Runnable() {
        @Override
        public void run() {
            if (mDeviceSettingListener != null) {
                mDeviceSettingListener.onDeviceSettingStart();
            }
            // Remains -1000 when there is no native instance, which is then passed to
            // onDeviceSettingError.
            int nResult = -1000;
            if (mInstance != 0) {
                nResult = native_setDevice(BratetixStorage.this, mInstance, mStorageRootPath, mDeviceSha1, mDeviceMd5, mIsTablet);

                // The cache is filled before mReady becomes true, so a caller that sees isReady()
                // true also sees the list.
                if (nResult == 0)
                {
                    refreshDownloadContentList();
                    mReady = true;
                }
                String strReportPath;
                // The reporter directory is the external storage root plus "/Android/data/" plus
                // this app's package name. It starts whether or not native_setDevice succeeded.
                strReportPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName();
                native_startReporter( strReportPath );
                Log.d(TAG,"startReporter " + strReportPath);
            }

            // Exactly one of onDeviceSettingEnd or onDeviceSettingError follows
            // onDeviceSettingStart, chosen by whether nResult is 0.
            if (mDeviceSettingListener != null) {
                if (nResult == 0){
                    mDeviceSettingListener.onDeviceSettingEnd();
                }else {
                    mDeviceSettingListener.onDeviceSettingError(nResult);
                }
            }
        }
    };
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object.
     * Construct BratetixStorage on a thread that has a Looper, such as the main thread. Every
     * listener called from handleMessage runs on that thread.
     */
    private BratetixStorageHandler mHandler = new BratetixStorageHandler();

    /**
     * Turns native event messages into listener calls. Parcel events are decoded field by field in
     * the order the native side writes them, and download events are matched to cache entries by
     * uri index.
     */
    private class BratetixStorageHandler extends Handler implements Serializable {
        @Override
        public void handleMessage(Message msg) {

            // Used only to label the "Can not find content" error logs. Unknown codes keep
            // "UnKnown".
            String strEventName = "UnKnown";

            if (msg.what == SMCC_ERROR) {
                strEventName = "DownloadError";
            } else if (msg.what == SMCC_PROGRESS) {
                strEventName = "DownloadProgress";
            } else if (msg.what == SMCC_COMPLETE) {
                strEventName = "DownloadComplete";
            } else if (msg.what == SMCC_CACHE_THUMBNAIL) {
                strEventName = "ThumbnailCached";
            } else if (msg.what == SMCC_DRM_CALLBACK_KIND) {
                strEventName = "DrmCallbackKind";
            } else if (msg.what == SMCC_DRM_CALLBACK_INFO) {
                strEventName = "CallbackInfo";
            } else if (msg.what == SMCC_DRM_CALLBACK_REFRESH) {
                strEventName = "CallbackRefresh";
            } else if (msg.what == SMCC_PLAY_CALLBACK_KIND) {
                strEventName = "PlayCallbackKind";
            }

            switch (msg.what) {
                case SMCC_DRM_CALLBACK_KIND:
                case SMCC_DRM_CALLBACK_INFO:

                    // With no DRM listener or no Parcel payload, the message is dropped.
                    if(mBratetixPlayerDRMListener == null || msg.obj == null || !(msg.obj instanceof Parcel)) {
                        break;
                    }

                    {
                        Parcel parcel = (Parcel)msg.obj;
                        // Rewinds the Parcel so reading always starts at its first field, whatever
                        // position it was left at.
                        parcel.setDataPosition(0);

                        if (msg.what == SMCC_DRM_CALLBACK_KIND) {
                            // The unnamed reads only advance past fields. Their order must match
                            // the writer, or request and response would pick up the wrong byte
                            // arrays.
                            parcel.readInt(); // video index
                            new String(parcel.createByteArray());  // cer
                            String request = new String(parcel.createByteArray());
                            new String(parcel.createByteArray());
                            String response = new String(parcel.createByteArray());
                            int install_watermark = parcel.readInt();
                            Log.d(TAG,String.format("onDRM req '%s' res '%s' time %d", request, response, install_watermark));
                            mBratetixPlayerDRMListener.onDRM(request, response);
                        } else if (msg.what == SMCC_DRM_CALLBACK_INFO) {
                            // The INFO payload is the content's uri index, an int code, and a
                            // message as bytes.
                            int index = parcel.readInt();
                            int service_provider = parcel.readInt();
                            String service_provider_message = new String(parcel.createByteArray());

                            BratetixContent item = null;
                            synchronized (mDownloadContentList) {
                                for (BratetixContent i : mDownloadContentList) {
                                    Log.d(TAG, String.format("DRM Callback Parcel index %d index %d mck %s", index, i.getUriIndex(), i.getMediaContentKey()));
                                    if (i.getUriIndex() == index) {

                                        // When the code is 0, the caller gets a detached copy and
                                        // the entry leaves the cache. Any other code hands over
                                        // the live cached object. For example, index 3 with code 0
                                        // removes the entry whose getUriIndex() is 3.
                                        if (service_provider == 0) {
                                            item = new BratetixContent();
                                            copyBratetixContent(i, item);
                                            // Removing from the list inside the for-each is
                                            // followed at once by break, so the iterator is never
                                            // advanced again after the change.
                                            mDownloadContentList.remove(i);
                                        } else {
                                            item = i;
                                        }
                                        break;
                                    }
                                }
                            }

                            // The message is set only on the object passed to the listener. In the
                            // code-0 case, that is the copy.
                            if (item != null) {
                                item.setServiceProviderMessage(service_provider_message);
                                mBratetixPlayerDRMListener.onDRMInfo(item, service_provider);
                            } else {
                                String strError = String.format("[%s] Can not find content from the list.\nIt may be the content is deleted.", strEventName);
                                Log.e(TAG, strError);
                                break;
                            }
                        }
                    }
                    break;
                case SMCC_DRM_CALLBACK_REFRESH:

                    // Same payload layout as SMCC_DRM_CALLBACK_KIND, but it goes to the update
                    // listener that updateDownloadDRMInfo registered.
                    if(mBratetixPlayerDRMUpdateListener == null || msg.obj == null || !(msg.obj instanceof Parcel)) {
                        break;
                    }

                    {
                        Parcel parcel = (Parcel)msg.obj;
                        parcel.setDataPosition(0);
						parcel.readInt(); // video index
						new String(parcel.createByteArray());  // cer
                        String request = new String(parcel.createByteArray());
						new String(parcel.createByteArray());
                        String response = new String(parcel.createByteArray());
                        int install_watermark = parcel.readInt();
                        Log.d(TAG,String.format("onDRMUpdateProcess req '%s'", request));
                        Log.d(TAG,String.format("onDRMUpdateProcess res '%s'", response));
                        Log.d(TAG,String.format("onDRMUpdateProcess time %d", install_watermark));
                        mBratetixPlayerDRMUpdateListener.onDRMUpdateProcess(request, response);
                    }
                    break;

                case SMCC_PLAY_CALLBACK_KIND:
                    // Unlike the other Parcel events, a missing listener here is logged as a
                    // warning instead of silently ignored.
                    if (mBratetixPlayerCallbackListener != null) {
                        if (msg.obj == null || !(msg.obj instanceof Parcel)) {
                            break;
                        }
                        {
                            Parcel parcel = (Parcel)msg.obj;
                            parcel.setDataPosition(0);
                            parcel.readInt(); // video index
                            new String(parcel.createByteArray());  // cer
                            String request = new String(parcel.createByteArray());
                            new String(parcel.createByteArray());
                            String response = new String(parcel.createByteArray());
                            int install_watermark = parcel.readInt();
                            Log.d(TAG,String.format("onPlayCallback req '%s' res '%s' time %d", request, response, install_watermark));
                            mBratetixPlayerCallbackListener.onCallbackMessage(request,response);
                        }
                    } else {
                        Log.w(TAG, "PlayCallbackListener null");
                    }
                    break;

                case SMCC_CACHE_THUMBNAIL:
                    // The thumbnail payload is thumbnail index, then content index, then the path
                    // as bytes.
                    if(mBratetixPlayerThumbnailListener == null || msg.obj == null || !(msg.obj instanceof Parcel)) {
                        break;
                    }

                    {
                        int thumbnail_index = -1;
                        int mck_index = -1;
                        String thunmnail_path = "";
                        Parcel parcel = (Parcel)msg.obj;
                        parcel.setDataPosition(0);
                        // A read that throws leaves the remaining values at -1, -1 and "", and
                        // onCached is still called with them.
                        try {
                            thumbnail_index = parcel.readInt();
                            mck_index = parcel.readInt();
                            thunmnail_path =  new String(parcel.createByteArray());
                        } catch (Exception e) {
                            // a short parcel keeps the default values for the fields not read
                        }
                        mBratetixPlayerThumbnailListener.onCached(thumbnail_index, mck_index, thunmnail_path);
                    }
                    break;
                case SMCC_ERROR:
                case SMCC_PROGRESS:
                case SMCC_COMPLETE:
                    // Download events carry the uri index in arg1 and are matched against the
                    // cache. Events for content removed from the list are logged and dropped.
                    if (mOnBratetixStorageListener != null) {
                        BratetixContent item = null;

                        synchronized (mDownloadContentList) {
                            for (BratetixContent i : mDownloadContentList) {
                                if (i.getUriIndex() == msg.arg1) {
                                    item = i;
                                    break;
                                }
                            }
                        }

                        if (item == null) {
                            String strError = String.format("[%s] Can not find content from the list.\nIt may be the content is deleted.", strEventName);
                            Log.e(TAG, strError);
                            break;
                        }

                        switch (msg.what) {
                            case SMCC_ERROR:
                                synchronized (mDownloadContentList) {
                                    // Re-reads the record from native into the cached object under
                                    // the list lock, so the listener sees the engine's latest
                                    // sizes and flags.
                                    getBratetixContent(item.getUriIndex(), item);
                                }
                                item.setDownloadError();
                                item.setDownloading(false);
                                // postEventFromNative boxes arg2 as a Long for this code, and that
                                // value is narrowed to int as the error code.
                                long result = ((Long) msg.obj).longValue();
                                mOnBratetixStorageListener.onError(item, (int) result);
                                break;

                            case SMCC_COMPLETE:
                                // The downloading flag is cleared before the refresh. A later
                                // SMCC_PROGRESS for the same content then does nothing.
                                item.setDownloading(false);
                                synchronized (mDownloadContentList) {
                                    getBratetixContent(item.getUriIndex(), item);
                                }

                                mOnBratetixStorageListener.onComplete(item);
                                break;
                            case SMCC_PROGRESS:
                                // Progress counts only while download() has marked the item as
                                // downloading. Events after unload, complete or error are ignored.
                                if (item.isDownloading()) {
                                    if (msg.obj != null)  {
                                        // The Long in obj becomes the receiving size as is. For
                                        // example, arg2 of 5000000 from native sets receiving size
                                        // to 5000000 before onProgress.
                                        item.setReceivingSize(((Long) msg.obj).longValue());
                                        mOnBratetixStorageListener.onProgress(item);
                                    }
                                }
                                break;
                        }
                    }
                break;
                default:
                break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Class-locked lazy singleton. Every call raises the reference count, including the first, so
     * each caller must pair it with one releaseInstance.
     */
    public static synchronized BratetixStorage getInstance(Context context) {
        if( mStorageManager == null )
        {
            mStorageManager = new BratetixStorage(context);
        }
        mStorageManager.incRef();
        return mStorageManager;
    }

    /**
     * Creates no native state. initialize must run before any native-backed call has an effect.
     */
    public BratetixStorage(Context context) {

        mInstance = 0;
        mRefCount = 0;
        mContext = context;

        mDownloadContentList = new ArrayList<BratetixContent>();
        // A single worker thread, so DRM refreshes queued by updateDownloadDRMInfo run one at a
        // time in submission order.
        mExecutor = Executors.newFixedThreadPool( 1 );

        // Native libraries load in this fixed order on each construction. System.loadLibrary
        // returns without reloading a library this class loader has already loaded.
        System.loadLibrary("c++_shared");
        System.loadLibrary("json");
        System.loadLibrary("sqlite3");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("curl");
        System.loadLibrary("StorageMgr");
        System.loadLibrary("BratetixMedia_CacheManager");
    }

    /**
     * Field-by-field copy of content data from src into dst. dst is left as a separate object, so
     * later changes to one do not reach the other.
     */
    private void copyBratetixContent(BratetixContent src, BratetixContent dst) {
        dst.setCompany(src.getCompany());
        dst.setCourse(src.getCourse());
        dst.setSubCourse(src.getSubCourse());
        dst.setTeacher(src.getTeachar());
        dst.setMediaContentKey(src.getMediaContentKey());
        dst.setMediaContentKeyMD5(src.getMediaContentKeyMD5());
        dst.setScreenShotPath(src.getScreenShotPath());
        dst.setThumbnailPath(src.getThumbnailPath());
        dst.setSynopsis(src.getSynopsis());
        dst.setDetailInfoUrl(src.getDetailInfoUrl());
        dst.setUriIndex(src.getUriIndex());
        dst.setPlaytime(src.getPlaytime());
        dst.setStartAt(src.getStartAt());
        dst.setDuration(src.getDuration());
        dst.setReceivedSize(src.getReceivedSize());
        dst.setReceivingSize(src.getReceivingSize());
        dst.setFileSize(src.getFileSize());
        dst.setDownloadPercent(src.getDownloadPercent());
        dst.setDownloadCompleted(src.isCompleted());
        dst.setExpirationDate(src.getExpirationDate());
        dst.setTotalExpirationCount(src.getTotalExpirationCount());
        dst.setExpirationCount(src.getExpirationCount());
        dst.setTotalExpirationPlaytime(src.getTotalExpirationPlaytime());
        dst.setExpirationPlaytime(src.getExpirationPlaytime());
        dst.setExpirationRefreshPopup(src.getExpirationRefreshPopup());
        dst.setContentExpired(src.isContentExpirated());
        dst.setVideoWidth(src.getVideoWidth());
        dst.setVideoHeight(src.getVideoHeight());
        dst.setBitrate(src.getBitrate());
        dst.setIntro(src.isIntro());
        dst.setLive(src.isLive());
        dst.setHasWaterMark(src.getHasWaterMark());
    }

    /**
     * Raw native handle, 0 when uninitialized.
     */
    public long getNativeInstance() {
        return mInstance;
    }

    /**
     * Creates the native engine once. When a handle already exists, it returns 0 without calling
     * native code.
     */
    public int initialize(String userId, String appKey, String residentSerialNo) {
        Log.d(TAG, "initialize");
        if (mInstance == 0) {
            long ret =  native_initialize(mContext, userId, appKey, residentSerialNo);

            // Native codes -1 and -2 are passed to the caller as is, and mInstance stays 0. Any
            // other value is stored as the handle.
            if (ret == -1) {
                return (int) ret;
            } else if (ret == -2) {
                return (int) ret;
            }
            mInstance = ret;
        }
        return 0;
    }

    /**
     * Synchronous form of setDeviceASync. It returns 0 on success, -1000 without an instance, or
     * the native error code.
     */
    public int setDevice(String storageRootPath, String deviceSha1, String deviceMd5, boolean bTablet) {
        Log.d(TAG, "setDevice");

        int nResult = -1000;

        if (mInstance != 0) {
            nResult = native_setDevice(this, mInstance, storageRootPath, deviceSha1, deviceMd5, bTablet);

            if (nResult == 0)
            {
                refreshDownloadContentList();
                mReady = true;
            }

            String strReportPath;
            strReportPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName();
            native_startReporter( strReportPath );
            Log.d(TAG,"startReporter " + strReportPath);
        }

        return nResult;
    }

    /**
     * Stores the arguments in fields and starts a new thread for each call. The result arrives
     * only through listener, which may be null.
     */
    public void setDeviceASync(String storageRootPath, String deviceSha1, String deviceMd5, boolean bTablet, OnBratetixStorageDeviceListener listener) {
        Log.d(TAG, "setDeviceASync");

        mStorageRootPath = storageRootPath;
        mDeviceSha1 = deviceSha1;
        mDeviceMd5 = deviceMd5;
        mIsTablet = bTablet;
        mDeviceSettingListener = listener;

        mDeviceSetterThread = new Thread(mDeviceSetter);
        mDeviceSetterThread.start();
    }

    /**
     * Asks native for every known content record and adds those whose media content key is not yet
     * cached. Calling it again therefore adds only new entries.
     */
    private void refreshDownloadContentList() {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            request.writeInt(INVOKE_ID_GET_CONTENT_LIST_INFO);
            invoke(this, request, reply);

            // invoke has already rewound reply to position 0, so decoding starts at the list
            // header.
            ArrayList<BratetixContent> itemList = reply.createTypedArrayList(BratetixContent.CREATOR);

            for (BratetixContent item : itemList) {
                BratetixContent content = findBratetixContent(item.getMediaContentKey());
                if (content != null)
                    continue;

                synchronized (mDownloadContentList) {
                    mDownloadContentList.add(item);
                    Log.d(TAG, "-------- refreshDownloadContentList --------");
                    Log.d(TAG, item.toString());
                    Log.d(TAG, "++++++++ refreshDownloadContentList ++++++++");
                }
            }

            // A failing invoke throws from the static helper and is caught below, leaving the
            // cache unchanged. Both Parcels are recycled in every case.
            itemList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Opens content in the native engine and mirrors its record into the cache. It returns 0 on
     * success, the native negative code on failure, or -8613 without an instance.
     */
    public int load(String mediaContentkey, String uri, BratetixContent item) {
        if (mInstance != 0) {
            // A non-negative result is the content's uri index, used to query its full record.
            int nRet = native_load(mInstance, mediaContentkey, uri);
            if (nRet >= 0)
            {
                getBratetixContent(nRet, item );

                // context를 찾아왔으면 최신정보로 업데이트하고, 없으면 추가 해준다.
                BratetixContent ctx = findBratetixContent(item.getMediaContentKey());

                // Updates the existing entry in place so objects already handed to listeners see
                // the new values.
                synchronized (mDownloadContentList) {
                    if( ctx == null )
                    {
                        ctx = new BratetixContent();
                        mDownloadContentList.add(ctx);
                    }
                    ctx.setCompany(item.getCompany());
                    ctx.setCourse(item.getCourse());
                    ctx.setSubCourse(item.getSubCourse());
                    ctx.setTeacher(item.getTeachar());
                    ctx.setMediaContentKey(item.getMediaContentKey());
                    ctx.setMediaContentKeyMD5(item.getMediaContentKeyMD5());
                    ctx.setScreenShotPath(item.getScreenShotPath());
                    ctx.setThumbnailPath(item.getThumbnailPath());
                    ctx.setSynopsis(item.getSynopsis());
                    ctx.setDetailInfoUrl(item.getDetailInfoUrl());
                    ctx.setUriIndex(item.getUriIndex());
                    ctx.setPlaytime(item.getPlaytime());
                    ctx.setStartAt(item.getStartAt());
                    ctx.setDuration(item.getDuration());
                    ctx.setReceivedSize( item.getReceivedSize());
                    ctx.setReceivingSize(item.getReceivingSize());
                    ctx.setFileSize(item.getFileSize());
                    ctx.setDownloadPercent(item.getDownloadPercent());
                    ctx.setDownloadCompleted(item.isCompleted());
                    ctx.setExpirationDate(item.getExpirationDate());
                    ctx.setTotalExpirationCount(item.getTotalExpirationCount());
                    ctx.setExpirationCount(item.getExpirationCount());
                    ctx.setTotalExpirationPlaytime(item.getTotalExpirationPlaytime());
                    ctx.setExpirationPlaytime(item.getExpirationPlaytime());
                    ctx.setExpirationRefreshPopup(item.getExpirationRefreshPopup());
                    ctx.setContentExpired(item.isContentExpirated());
                    ctx.setVideoWidth(item.getVideoWidth());
                    ctx.setVideoHeight(item.getVideoHeight());
					ctx.setBitrate(item.getBitrate());
                    ctx.setIntro(item.isIntro());
                    ctx.setLive(item.isLive());
                    ctx.setHasWaterMark(item.getHasWaterMark());
                }
                return 0;
            }
            else
            {
                return nRet;
            }
        }
        return -8613;
    }

    /**
     * Passes the Uri as a string to native and returns its JSON text directly.
     */
    protected String getMediaInfoJson(Uri uri) {
        return native_getMediaInfoJson(mInstance, uri.toString());
    }

    /**
     * Refreshes and stops tracking progress for the cached item, then unloads it natively by uri
     * index. It returns -8613 when the key is not cached or there is no instance.
     */
    public int unload(String mediaContentkey) {
        BratetixContent item = findBratetixContent(mediaContentkey);
        int uriIndex = -8613;
        if (item != null) {
            synchronized (mDownloadContentList) {
                uriIndex = item.getUriIndex();
                item.setDownloading(false);
                getBratetixContent(uriIndex, item);
                Log.d(TAG, item.toString());
            }
        }

        if (mInstance != 0 && uriIndex >= 0) {
            return native_unload(mInstance, uriIndex);
        }
        return -8613;
    }

    /**
     * Destroys the native engine and resets the singleton, the cache and the count. Objects still
     * holding this instance then see mInstance 0, and their calls return defaults.
     */
    public void finish() {
        Log.d(TAG, "finish");
        try {
            if (mInstance != 0) {
                native_finalize(mInstance);
            }
            mInstance = 0;
            mStorageManager = null;
            mDownloadContentList.clear();
            mRefCount = 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the native status code for an already-filled request. Callers use the static invoke
     * helper to get rewinding and the exception on failure.
     */
    public int invoke(Parcel request, Parcel reply) {
        if (mInstance != 0) {
            return native_invoke(mInstance, request, reply);
        }
        return -8613;
    }

    /**
     * Version text reported by the native engine for this handle.
     */
    public String getVersion() {
        return native_getVersion(mInstance);
    }

    /**
     * Version check that needs no native handle.
     */
    public String checkVersion() {
        return native_checkVersion();
    }

    /**
     * Asks the native engine to abort an in-progress load, if there is an instance.
     */
    public void cancelLoad() {
        if (mInstance != 0) {
            native_cancelLoading(mInstance);
        }
    }

    /**
     * Listeners below are read by handleMessage at dispatch time, so replacing one affects events
     * not yet handled.
     */
    public void setBratetixPlayerCallbackListener(BratetixPlayerCallbackListener listener) {
        mBratetixPlayerCallbackListener = listener;
    }

    public void setBratetixPlayerDRMListener(BratetixPlayerDRMListener listener) {
        mBratetixPlayerDRMListener = listener;
    }

    public void setBratetixPlayerThumbnailListener(BratetixPlayerThumbnailListener listener) {
        mBratetixPlayerThumbnailListener = listener;
    }

    /**
     * Queues a DRM refresh for cached items that are flagged expired, past a limit, or all items
     * when force is true. With nothing to refresh, onDRMUpdateComplete runs at once on the
     * caller's thread.
     */
    public void updateDownloadDRMInfo(BratetixPlayerDRMUpdateListener listener, boolean force) {
        mBratetixPlayerDRMUpdateListener = listener;

        synchronized (mDownloadContentList){
            ArrayList<BratetixContent> contentlist = new ArrayList<BratetixContent>();

            for (BratetixContent item: mDownloadContentList) {
                // Dates are seconds since the epoch, and a limit applies only when its total or
                // date is positive. For example, expirationDate 100 with now at 200 seconds
                // qualifies, and expirationCount 0 with totalExpirationCount 5 qualifies.
                boolean needsUpdate = (System.currentTimeMillis() / 1000 > item.getExpirationDate() && item.getExpirationDate() > 0) ||
                (item.getExpirationCount() <= 0 && item.getTotalExpirationCount() > 0) ||
                (item.getExpirationPlaytime() <= 0 && item.getTotalExpirationPlaytime() > 0);

                if (force || item.isContentExpirated() || needsUpdate) {
                    contentlist.add(item);
                }
                
            }

            if( contentlist.size() > 0 ) {
                DRMUpdater updater = new DRMUpdater(listener, contentlist);
                mExecutor.execute(updater);
            } else {
                mBratetixPlayerDRMUpdateListener.onDRMUpdateComplete();
            }
        }
    }

    /**
     * Same flow as the forced overload, but it selects cached items whose media content key
     * appears in list. Keys not in the cache are skipped.
     */
    public void updateDownloadDRMInfo(BratetixPlayerDRMUpdateListener listener, ArrayList<String> list) {
        mBratetixPlayerDRMUpdateListener = listener;

        synchronized (mDownloadContentList){
            ArrayList<BratetixContent> contentlist = new ArrayList<BratetixContent>();

            for (BratetixContent item: mDownloadContentList) {

                if( list.contains(item.getMediaContentKey()) ){
                    contentlist.add(item);
                }
            }

            if( contentlist.size() > 0 ) {
                DRMUpdater updater = new DRMUpdater(listener, contentlist);
                mExecutor.execute(updater);
            } else {
                mBratetixPlayerDRMUpdateListener.onDRMUpdateComplete();
            }
        }
    }

    /**
     * Executor task that refreshes DRM for a fixed snapshot of items. It calls mListener on the
     * executor thread, so the start and complete callbacks do not run on the Handler's thread.
     */
    private class DRMUpdater implements Runnable {
        int mExpiredCount;
        ArrayList<BratetixContent> mExpiredContentList = new ArrayList<BratetixContent>();
        BratetixPlayerDRMUpdateListener mListener;

        DRMUpdater(BratetixPlayerDRMUpdateListener listener, ArrayList<BratetixContent> list) {
            mListener = listener;
            // Copies the list so later changes to the caller's list do not affect this run.
            mExpiredContentList.addAll(list);
            mExpiredCount = mExpiredContentList.size();
        }
        public void run() {

            mListener.onDRMUpdateStart();
            Parcel mcklist = Parcel.obtain();

            try {

                // Parcel layout for native_refreshDrm: a count, then that many media content key
                // strings.
                mcklist.writeInt(mExpiredContentList.size());

                for (BratetixContent item: mExpiredContentList) {
                    mcklist.writeString(item.getMediaContentKey());
                }
                // Rewinds so native code reads from the count, not from the end of what was
                // written.
                mcklist.setDataPosition(0);
                native_refreshDrm(mInstance, mcklist);

                // Re-reads each refreshed item from native into its cached object, so records
                // already held by callers show the new expiration data.
                synchronized (mDownloadContentList){
                    for (BratetixContent item: mExpiredContentList) {
                        getBratetixContent(item, item.getMediaContentKey());
                    }
                }
                // Reached only when every step succeeded. An exception is printed, and this call
                // is skipped.
                mListener.onDRMUpdateComplete();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mcklist.recycle();
            }
            mExpiredContentList.clear();
            mExpiredContentList = null;
            mExpiredCount = 0;
        }
    }
    
    /**
     * Starts or resumes a native download by uri index. It returns 0, the native code, or -8613
     * when the key is not cached or there is no instance.
     */
    public int download(String mediaContentKey) {
        BratetixContent item = findBratetixContent(mediaContentKey);
        int uriIndex = -8613;
        if (item != null) {
            uriIndex = item.getUriIndex();
            item.setDownloading(true);
        }

        Log.d(TAG, "download >>> " + mediaContentKey + " " + uriIndex);

        if (mInstance != 0 && uriIndex >= 0) {

            // already downloaded content is reported as complete instead of being downloaded again
            if (item.isCompleted()) {
                // Clearing the flag first makes any later progress events for this item be
                // ignored.
                item.setDownloading(false);
                // onComplete is posted after 500 ms on the Handler's thread, so the caller
                // receives 0 before the callback runs, just as with a real download.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnBratetixStorageListener != null) {
                            mOnBratetixStorageListener.onComplete(item);
                        }
                    }
                }, 500);
                return 0;
            } else {
                return native_download(mInstance, uriIndex);
            }
        }
        return -8613;
    }

    /**
     * Sends the size in megabytes as a preference request. A native failure is printed, not
     * thrown.
     */
    public void setCacheSize(int sizeMB) {
        Log.d(TAG, String.format("setCacheSize %dMB", sizeMB));
        if (mInstance != 0) {
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                request.writeInt(INVOKE_ID_SET_PREPERENCE);
                request.writeInt(INVOKE_KEY_PREPERENCE_SET_CACHE_SIZE);
                request.writeInt(sizeMB);
                invoke(this, request, reply);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                request.recycle();
                reply.recycle();
            }
        }
    }

    /**
     * Sends the timeout and retry count as a preference request in this order. Nothing is sent
     * without an instance.
     */
    public void setNetworkTimeout(int timeout, int retry) {
        Log.d(TAG, String.format("setNetworkTimeout timeout %d retry %d", timeout, retry));
        if (mInstance != 0) {
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                request.writeInt(INVOKE_ID_SET_PREPERENCE);
                request.writeInt(INVOKE_KEY_PREPERENCE_NETWORK_TIMEOUT);
                request.writeInt(timeout);
                request.writeInt(retry);
                invoke(this, request, reply);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                request.recycle();
                reply.recycle();
            }
        }
    }

    /**
     * Deletes content natively and removes it from the cache only when the native result is
     * non-negative, so on failure the entry stays listed.
     */
    public int remove(String mediaContentkey) {
        BratetixContent item = findBratetixContent(mediaContentkey);

        if (mInstance != 0 && item != null) {
            int nRet = native_remove(mInstance, item.getUriIndex());
            if (nRet >= 0) {
                synchronized (mDownloadContentList) {
                    mDownloadContentList.remove(item);
                }
            }
            return nRet;
        }

        return -8613;
    }

    /**
     * Native usage total for the given type, or 0 without an instance.
     */
    public long getUsedSize(int cacheType) {
        if (mInstance != 0) {
            return native_getUsedSize(mInstance, cacheType);
        }
        return 0L;
    }

    public void clearCache() {
        if (mInstance != 0) {
            native_clearCache(mInstance);
        }
    }

    /**
     * Resolves a downloaded path to a uri index through native code. It returns a detached copy of
     * the matching cached record, or null.
     */
    public BratetixContent getDownloadBratetixContent(String downloadedUrl) {
        BratetixContent ret = null;

        if (mInstance != 0) {
            // When native returns an index no entry has, the loop finds nothing and null is
            // returned.
            int index = native_getDownloadedContentByPath(mInstance, downloadedUrl);
            synchronized (mDownloadContentList) {
                for (BratetixContent item : mDownloadContentList) {
                    if (item.getUriIndex() == index) {
                        ret = new BratetixContent();
                        copyBratetixContent(item, ret);
                        return ret;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * DownloadList에서 검색하여 copy한다.
     *
     * @param dst
     * @param mediaContentKey
     */
    public boolean getBratetixContent(BratetixContent dst,
                                    String mediaContentKey) {

        // Linear search by key under the list lock.
        BratetixContent item = findBratetixContent(mediaContentKey);

        if (item != null) {
            // Fills dst from native first, then copies dst into the cached item, so both end with
            // the same fresh values.
            getBratetixContent(item.getUriIndex(), dst);
            copyBratetixContent(dst, item);
            return true;
        }
        return false;
    }

    /**
     * Fills content with the native record for one uri index. On a failed query, either a non-1
     * status or an invoke exception, content is left unchanged.
     */
    private void getBratetixContent(int index, BratetixContent content) {

        String company;
        String course;
        String subcourse;
        String teacher;
        String thumbnailpath;
        String screenshotpath;
        String mediaContentKeyMD5;
        String mediaContentKey;
        int    uriIndex;
        String synopsis;
        String detailInfoUrl;

        int     playtime;
        int     startAt;
        int     duration;
        long    lReceiveSize;
        long    lFileSize;
        int     percent;
        boolean complete;

        int     expirationDate;
        int     totalExpirationCount;
        int     expirationCount;

        int     totalExpirationPlaytime;
        int     expirationPlaytime;

        boolean bExpirationRefreshPopup;
        boolean bContentExpired;

        int     videoWidth;
        int     videoHeight;

        int     bitrate;

        boolean bIntro;
        boolean bLive;
        boolean bWatermark;
        boolean bVR;

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            request.writeInt(INVOKE_ID_GET_CONTENT_INFO);
            request.writeInt(index);
            // The static helper throws on a nonzero status, and the catch below then skips all
            // setters.
            invoke(this, request, reply);

            // The first int of the reply is a status. Only 1 means the fields that follow are
            // present.
            if (reply.readInt() == 1) {
                company = new String(reply.createByteArray());
                course = new String(reply.createByteArray());
                subcourse = new String(reply.createByteArray());
                teacher = new String(reply.createByteArray());
                thumbnailpath = new String(reply.createByteArray());
                screenshotpath = new String(reply.createByteArray());
                mediaContentKeyMD5 = new String(reply.createByteArray());
                mediaContentKey = new String(reply.createByteArray());
                synopsis = new String(reply.createByteArray());
                detailInfoUrl = new String(reply.createByteArray());
                uriIndex = reply.readInt();


                playtime = reply.readInt();
                startAt = reply.readInt();
                duration = reply.readInt();
                // The two sizes are 64-bit reads. Every read must keep this exact order and width,
                // or all later fields shift.
                lReceiveSize = reply.readLong();
                lFileSize = reply.readLong();
                percent = reply.readInt();
                complete = (reply.readInt() == 1);

                expirationDate = reply.readInt();
                totalExpirationCount = reply.readInt();
                expirationCount = reply.readInt();

                totalExpirationPlaytime = reply.readInt();
                expirationPlaytime = reply.readInt();
                bExpirationRefreshPopup = (reply.readInt() == 1);
                bContentExpired = (reply.readInt() == 1);

                videoWidth = reply.readInt();
                videoHeight = reply.readInt();

                bitrate = reply.readInt();

                bIntro = (reply.readInt() == 1);
                bLive = (reply.readInt() == 1);
                // The VR flag comes before the watermark flag in the reply, which differs from the
                // order of the setters below.
                bVR = (reply.readInt() == 1);
                bWatermark = (reply.readInt() == 1);

                content.setCompany(company);
                content.setCourse(course);
                content.setSubCourse(subcourse);
                content.setTeacher(teacher);
                content.setMediaContentKey(mediaContentKey);
                content.setMediaContentKeyMD5(mediaContentKeyMD5);
                content.setScreenShotPath(screenshotpath);
                content.setThumbnailPath(thumbnailpath);
                content.setSynopsis(synopsis);
                content.setDetailInfoUrl(detailInfoUrl);
                content.setUriIndex(uriIndex);

                content.setPlaytime(playtime);
                content.setStartAt(startAt);
                content.setDuration(duration);
                content.setReceivedSize(lReceiveSize);
                // Receiving size starts equal to the stored received size. SMCC_PROGRESS events
                // then overwrite it.
                content.setReceivingSize(lReceiveSize);
                content.setFileSize(lFileSize);
                content.setDownloadPercent(percent);
                content.setDownloadCompleted(complete);

                content.setExpirationDate(expirationDate);
                content.setTotalExpirationCount(totalExpirationCount);
                content.setExpirationCount(expirationCount);

                content.setTotalExpirationPlaytime(totalExpirationPlaytime);
                content.setExpirationPlaytime(expirationPlaytime);
                content.setExpirationRefreshPopup(bExpirationRefreshPopup);
                content.setContentExpired(bContentExpired);

                content.setVideoWidth(videoWidth);
                content.setVideoHeight(videoHeight);

                content.setBitrate(bitrate);
                content.setIntro(bIntro);
                content.setLive(bLive);
                content.setVr(bVR);
                content.setHasWaterMark(bWatermark);
            } else {
                Log.e(TAG, String.format("getBratetixContent of Index %d is Fail.", index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Native error text, or null without an instance.
     */
    public String getLastError() {
        if (mInstance != 0) {
            return native_getLastError(mInstance);
        }
        return null;
    }

    /**
     * Returns a new list holding the same BratetixContent objects as the cache, so edits to those
     * objects are shared, but adding or removing does not touch the cache.
     */
    public ArrayList<BratetixContent> getDownloadContentList() {
        ArrayList<BratetixContent> contentList = new ArrayList<BratetixContent>();

        // callers get a copy, not the live list
        synchronized (mDownloadContentList) {
            contentList.addAll(mDownloadContentList);
        }
        return contentList;
    }

    /**
     * Also takes the class lock, the same lock held by the static synchronized getInstance, so a
     * release and a new acquire cannot interleave.
     */
    public synchronized void releaseInstance() {
        synchronized (BratetixStorage.class) {
            decRef();
            if (mRefCount == 0) {
                finish();
            }
        }
    }

    /**
     * Only called under the class lock, from getInstance.
     */
    private void incRef() {
        mRefCount++;
    }

    private void decRef() {
        mRefCount--;
    }

    /**
     * Returns the live cached object for the first entry with an equal key, or null if none.
     */
    private BratetixContent findBratetixContent(String mediaContentKey) {
        synchronized (mDownloadContentList) {
            for (BratetixContent item : mDownloadContentList) {
                if (item.getMediaContentKey().equals(mediaContentKey)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Writes most content fields to the debug log, one line each.
     */
    private void dump(BratetixContent item) {
        Log.d(TAG, "company:" + item.getCompany());
        Log.d(TAG, "course:" + item.getCourse());
        Log.d(TAG, "subcourse:" + item.getSubCourse());
        Log.d(TAG, "teacher:" + item.getTeachar());
        Log.d(TAG, "thumbnailpath:" + item.getThumbnailPath());
        Log.d(TAG, "screenshotpath:" + item.getScreenShotPath());
        Log.d(TAG, "uriIndex:" + item.getUriIndex());
        Log.d(TAG, "mediaContentKey:" + item.getMediaContentKey());
        Log.d(TAG, "mediaContentKeyMD5:" + item.getMediaContentKeyMD5());
        Log.d(TAG, "synopsis:" + item.getSynopsis());
        Log.d(TAG, "detailInfoUrl:" + item.getDetailInfoUrl());
        Log.d(TAG, "playtime:" + item.getPlaytime());
        Log.d(TAG, "lReceiveSize:" + item.getReceivedSize());
        Log.d(TAG, "lFileSize:" + item.getFileSize());
        Log.d(TAG, "percent:" + item.getDownloadPercent());
        Log.d(TAG, "complete:" + item.isCompleted());

        Log.d(TAG, "expirationDate:" + item.getExpirationDate());
        Log.d(TAG, "totalExpirationCount:" + item.getTotalExpirationCount());
        Log.d(TAG, "expirationCount:" + item.getExpirationCount());
        Log.d(TAG, "totalExpirationPlaytime:" + item.getTotalExpirationPlaytime());
        Log.d(TAG, "expirationPlaytime:" + item.getExpirationPlaytime());
        Log.d(TAG, "bExpirationRefreshPopup:" + item.getExpirationRefreshPopup());
        Log.d(TAG, "bContentExpired:" + item.isContentExpirated());
        Log.d(TAG, "videoWidth:" + item.getVideoWidth());
        Log.d(TAG, "videoHeight:" + item.getVideoHeight());
        Log.d(TAG, "bIntro:" + item.isIntro());
        Log.d(TAG, "bLive:" + item.isLive());
        Log.d(TAG, "bWatermark:" + item.getHasWaterMark());
    }

    /**
     * Shared request path: rewinds request for the reader and reply for the caller, and turns any
     * nonzero status into a RuntimeException that callers catch.
     */
    private static void invoke(BratetixStorage manager, Parcel request, Parcel reply) {
        int ret;
        // Writers leave the position at the end, so the request is rewound before native code
        // reads it.
        request.setDataPosition(0);
        ret = manager.invoke(request, reply);
        // The reply is rewound before the status check, so even on failure it is at position 0.
        reply.setDataPosition(0);
        if (ret != 0) {
            throw new RuntimeException("failure code: " + ret);
        }
    }

    // JNI native target
    private native long native_initialize(Object context, String userId, String appKey,
            String resident_serial_no);

    private native int native_startReporter(String strReporterPath);

    private native int native_setDevice(Object weak_this, long instance, String storageRootPath, String deviceSha1, String deviceMd5, boolean bTablet);

    private native int native_download(long instance, int index);

    private native int native_load(long instance, String mediaContentkey, String uri);

    private native int native_loadByIndex( long instance, int index, String mediacontentkey);

    private native int native_unload(long instance, int index);

    private native int native_remove(long instance, int index);

    private native void native_finalize(long instance);

    /**
     * Status-returning dispatcher for request Parcels whose first int is an INVOKE_ID value.
     */
    private native int native_invoke(long instance, Parcel request, Parcel reply);

    private native void native_cancelLoading(long instance);

    private native void native_loadLibrary(long instance, String options);

    private native String native_checkVersion();

    private native String native_getVersion(long instance);

    private native long native_getUsedSize(long instance, int cacheType);

    private native void native_clearCache(long instance);

    private native int native_refreshDrm(long instance, int nIdx);

    /**
     * Parcel overload used by DRMUpdater. The int overload is not called in this class.
     */
    private native int native_refreshDrm(long instance, Parcel mcklist);

    private native int native_getDownloadedContent(long instance);

    private native int native_getDownloadedContentByPath(long instance, String path);

    private native String native_getLastError(long instance);
    private native String native_getMediaInfoJson(long instance, String url);
    /**
     * Static entry that receives engine events with weakThiz as the storage object. It converts
     * each event into a Handler message so listeners run on the Handler's thread rather than the
     * calling thread.
     */
    private static void postEventFromNative(Object weakThiz, int what, int arg1, long arg2, Object obj) {
        Log.d(TAG, String.format("postEventFromNative %d %d %d ", what, arg1, arg2));
        BratetixStorage instance = (BratetixStorage) weakThiz;
        // A null target is logged and the event dropped.
        if (instance == null) {
            Log.e(TAG, "StorageManager null");
            return;
        }

        Handler handler = instance.mHandler;
        if (handler != null) {
            Message m;
            // Parcel-carrying codes keep obj and drop arg2. arg1 becomes msg.arg1 in both
            // branches.
            if (what == SMCC_DRM_CALLBACK_KIND || what == SMCC_DRM_CALLBACK_INFO || what == SMCC_DRM_CALLBACK_REFRESH || what == SMCC_CACHE_THUMBNAIL || what == SMCC_PLAY_CALLBACK_KIND) {
                m = handler.obtainMessage(what, arg1, 0, obj);
            } else {
                // Download codes box arg2 as a Long, which handleMessage unboxes as the error code
                // or receiving size.
                m = handler.obtainMessage(what, arg1, 0, new Long(arg2));
            }
            instance.mHandler.sendMessage(m);
        } else {
            Log.e(TAG, "Handler is NULL");
        }
    }
}
