/*
 * Holds the metadata, download progress, DRM limits, watermark settings and playback options of
 * one media content item as a mutable object. There are three ways to build one: the public
 * no-argument constructor (the only one that creates the subtitle list), a package-private
 * constructor that marks a section entry and keeps its label in mCompany, and a constructor that
 * decodes a Parcel in a fixed field order, which CREATOR also uses. Most members are plain getter
 * and setter pairs with no validation. A few link or derive state: setDownloading(true) clears the
 * download error flag, isDrm infers DRM from three totals, and isThumbnailDownloadSync inverts the
 * thumbnail thread flag. toString produces a multi-line dump that ends with the subtitle language
 * codes.
 */
package com.bratetix.sdk.media.content;

import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.os.Parcelable;
import com.bratetix.sdk.media.util.Log;

import java.util.Iterator;
import java.util.Vector;

public class BratetixContent {

    /**
     * TAG is the simple class name, so every Log.d call in the parcel constructor is tagged
     * "BratetixContent".
     */
    private static final String TAG = BratetixContent.class.getSimpleName();
    /**
     * mForceNSCreen, mMute, mDisableTvOut and mSeekable are plain flags that stay false until a
     * setter changes them; the class reads them only in their getters and in toString.
     */
    private boolean mForceNSCreen;
    private boolean mMute;
    private boolean mDisableTvOut;
    private boolean mSeekable;
    private int mSeekableEnd;
    private String mSubtitlePath;
    private boolean mIntro;
    private boolean mLive;
    /**
     * True only when the instance comes from the package-private String constructor; the public
     * and parcel constructors leave or set it false, so isSection tells those entries apart from
     * the rest.
     */
    private boolean mSection = false;
    private String mServiceProviderMessage;
    /**
     * mSkipSec, mPlaySectionStart and mPlaySectionEnd change only through their setters; the
     * parcel does not carry them, so a decoded instance has 0 in all three.
     */
    private int mSkipSec;
    private int mPlaySectionStart;
    private int mPlaySectionEnd;
    /**
     * isThumbnailDownloadSync reads this flag inverted, so the default false means synchronous
     * thumbnail download.
     */
    private boolean mThumbnailThread;
    private boolean mVr;
    private boolean mDisablePlayRate;
    private boolean mThumbnailEnable;
    private String mSkin;
    private String mCompany;
    private String mCourse;
    private String mSubCourse;
    private String mTeacher;
    private String mThumbnailPath;
    private String mScreenshotPath;
    /**
     * The key and its MD5 form are stored independently; this class never derives one from the
     * other, and the parcel carries the MD5 form first.
     */
    private String mMediaContentKey;
    private String mMediaContentKeyMD5;
    private String mSynopsis;
    private String mDetailInfoUrl;
    private int mUriIndex;
    private int mPlaytime;
    private int mStartAt;
    private int mDuration;
    /**
     * The parcel constructor copies the received size into the receiving size so both start equal;
     * after that their setters change each one separately.
     */
    private long mReceivedSize;
    private long mReceivingSize;
    private long mFileSize;
    /**
     * Holds whatever setDownloadPercent gives it; the class never computes it from mReceivedSize
     * and mFileSize and never clamps it.
     */
    private int mPercent;

    private boolean mExpirationRefreshPopup;
    private boolean mContentExpired;
    /**
     * mDownloadCanceled becomes true only through setDownloadCanceled and nothing in this class
     * sets it back to false.
     */
    private boolean mDownloadCanceled;
    private boolean mDownloading;

    private boolean mHasWaterMark;

    private boolean mVmCheck;

    /**
     * The parcel does not carry the media URL, so it stays null on a decoded instance until
     * setMediaUrl is called.
     */
    private String mMediaUrl;
    private boolean mDownloadComplete;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mBitrate;


    //for DRM
    private int mExpirationDate;
    /**
     * mExpirationDate and the two totals decide isDrm; the remaining counters mExpirationCount and
     * mExpirationPlaytime are only stored and returned.
     */
    private int mTotalExpirationCount;
    private int mExpirationCount;
    private int mTotalExpirationPlaytime;
    private int mExpirationPlaytime;

    //for Water mark
    private boolean mVideoWaterMarkRandom;
    /**
     * No watermark setting comes from the parcel; each keeps its default (false, 0 or null) until
     * its setter runs, independently of mHasWaterMark.
     */
    private String mVideoWaterMarkCode;
    private int mVideoWaterMarkSpace;
    private int mVideoWaterMarkShowTime;
    private int mVideoWaterMarkHideTime;
    private int mVideoWaterMarkFontSize;
    private int mVideoWaterMarkFontColor;
    private int mVideoWaterMarkAlpha;

    /**
     * Set by setDownloadError and cleared only by setDownloading(true); no other method resets it.
     */
    private boolean mDownloadError = false;

    /**
     * @brief : class constructor. 
     */
    public BratetixContent() {
        // addSubtitleInfo and getSubtitleInfo rely on this vector. The section and parcel
        // constructors do not create it, so on their instances getSubtitleInfo returns null and
        // toString skips the subtitle line.
        mSubtitles = new Vector<SubtitleInfo>();
        mDownloading = false;
    }

    /**
     * Marks the instance as a section entry and stores the given label in mCompany; every other
     * field keeps its default, including mSubtitles as null.
     */
    BratetixContent(String section) {
        mSection = true;
        mCompany = section;
    }

    public boolean getDownloadError() {

        return mDownloadError;
    }

    /**
     * Starting a download clears any recorded error, but stopping one leaves it. For example,
     * setDownloadError then setDownloading(false) keeps getDownloadError true, while
     * setDownloading(true) makes it false.
     */
    public void setDownloading(boolean pFlag) {
        mDownloading = pFlag;

        if (pFlag == true) {
            mDownloadError = false;
        }
    }

    public boolean isDownloading() {

        return mDownloading;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * BratetixContent and can only be created through one, as addSubtitleInfo does; its public
     * fields are not validated.
     */
    public class SubtitleInfo {
        public String url;
        public String languageCode;
        public String name;
    }

    /**
     * Vector keeps insertion order and allows duplicates; toString lists the language codes in
     * this order.
     */
    private Vector<SubtitleInfo> mSubtitles;

    /**
     * Appends without checking for an existing name, URL or language, so two calls with the same
     * arguments give two entries.
     */
    public void addSubtitleInfo(String name, String url, String languageCode) {
        SubtitleInfo subtitleInfo = new SubtitleInfo();
        subtitleInfo.name = name;
        subtitleInfo.url = url;
        subtitleInfo.languageCode = languageCode;

        mSubtitles.add(subtitleInfo);
    }

    /**
     * A one-way flag; only setDownloading(true) clears it again.
     */
    public void setDownloadError() {
        mDownloadError = true;
    }

    /**
     * Returns the live vector rather than a copy, so a caller's additions or removals change this
     * object and what toString prints.
     */
    public Vector<SubtitleInfo> getSubtitleInfo() {

        return mSubtitles;
    }

    /**
     * Decodes fields in one fixed order. The writer must emit exactly the same sequence, because
     * nothing in the stream names the fields and a swapped read would silently fill the wrong
     * field.
     */
    public BratetixContent(Parcel inParcel) {
        mSection = false;

        // Ten strings come first, each read as a byte array and decoded with the platform default
        // charset by new String(byte[]).
        mCompany = new String(inParcel.createByteArray());
        mCourse = new String(inParcel.createByteArray());
        mSubCourse = new String(inParcel.createByteArray());
        mTeacher = new String(inParcel.createByteArray());
        mThumbnailPath = new String(inParcel.createByteArray());
        mScreenshotPath = new String(inParcel.createByteArray());
        mMediaContentKeyMD5 = new String(inParcel.createByteArray());
        mMediaContentKey = new String(inParcel.createByteArray());
        mSynopsis = new String(inParcel.createByteArray());
        mDetailInfoUrl = new String(inParcel.createByteArray());
        // Next come four ints (uri index, playtime, start position, duration), then the received
        // size as a long, the file size as a long, the percent and the completion flag.
        mUriIndex = inParcel.readInt();
        mPlaytime = inParcel.readInt();
        mStartAt = inParcel.readInt();
        mDuration = inParcel.readInt();
        mReceivedSize = inParcel.readLong();
        // The parcel carries only one size for the transfer, so the receiving size starts equal to
        // the received size.
        mReceivingSize = mReceivedSize;
        mFileSize = inParcel.readLong();
        mPercent = inParcel.readInt();
        // Booleans travel as ints and only 1 means true, so 0, 2 or -1 all decode as false.
        mDownloadComplete = (inParcel.readInt() == 1) ? true : false;

        // The DRM block follows: five ints, then two booleans coded as ints under the same
        // only-1-is-true rule.
        mExpirationDate = inParcel.readInt();
        mTotalExpirationCount = inParcel.readInt();
        mExpirationCount = inParcel.readInt();
        mTotalExpirationPlaytime = inParcel.readInt();
        mExpirationPlaytime = inParcel.readInt();
        mExpirationRefreshPopup = (inParcel.readInt() == 1) ? true : false;
        mContentExpired = (inParcel.readInt() == 1) ? true : false;

        // The last three ints are the video dimensions and bitrate. Any field not read here, such
        // as the media URL, the watermark settings or the play section, keeps its Java default.
        mVideoWidth = inParcel.readInt();
        mVideoHeight = inParcel.readInt();
        mBitrate = inParcel.readInt();

        // The download state always starts false after decoding; the subtitle vector is not
        // created here.
        mDownloading = false;

        // Logs the decoded values between separator lines; the MD5 key, sizes, start, duration and
        // video dimensions are not logged.
        Log.d(TAG, "------------------------------------");
        Log.d(TAG, "company:" + mCompany);
        Log.d(TAG, "course:" + mCourse);
        Log.d(TAG, "subcourse:" + mSubCourse);
        Log.d(TAG, "teacher:" + mTeacher);
        Log.d(TAG, "thumbnailpath:" + mThumbnailPath);
        Log.d(TAG, "screenshotpath:" + mScreenshotPath);
        Log.d(TAG, "mediaConatentKey:" + mMediaContentKey);
        Log.d(TAG, "synopsis:" + mSynopsis);
        Log.d(TAG, "detailInfoUrl:" + mDetailInfoUrl);
        Log.d(TAG, "playtime:" + mPlaytime);
        Log.d(TAG, "percent:" + mPercent);

        Log.d(TAG, "expirationDate:" + mExpirationDate);
        Log.d(TAG, "totalExpirationCount:" + mTotalExpirationCount);
        Log.d(TAG, "expirationCount:" + mExpirationCount);

        Log.d(TAG, "totalExpirationPlaytime:" + mTotalExpirationPlaytime);
        Log.d(TAG, "expirationPlaytime:" + mExpirationPlaytime);
        Log.d(TAG, "expirationRefreshPopup:" + mExpirationRefreshPopup);
        Log.d(TAG, "bContentExpired:" + mContentExpired);
        Log.d(TAG, "------------------------------------");

    }

    public int getBitrate() {
        return mBitrate;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getCourse() {
        return mCourse;
    }

    public String getDetailInfoUrl() {
        return mDetailInfoUrl;
    }

    public int getDownloadPercent() {
        return mPercent;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getExpirationCount() {
        return mExpirationCount;
    }

    public int getExpirationDate() {
        return mExpirationDate;
    }

    public int getExpirationPlaytime() {
        return mExpirationPlaytime;
    }

    public boolean getExpirationRefreshPopup() {
        return mExpirationRefreshPopup;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public boolean getHasWaterMark() {
        return mHasWaterMark;
    }

    public String getMediaContentKey() {
        return mMediaContentKey;
    }

    public String getMediaContentKeyMD5() {
        return mMediaContentKeyMD5;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public int getPlaySectionEnd() {
        return mPlaySectionEnd;
    }

    public int getPlaySectionStart() {
        return mPlaySectionStart;
    }

    public int getPlaytime() {
        return mPlaytime;
    }

    public long getReceivedSize() {
        return mReceivedSize;
    }

    public long getReceivingSize() {
        return mReceivingSize;
    }

    public String getScreenShotPath() {
        return mScreenshotPath;
    }

    public String getServiceProviderMessage() {
        return mServiceProviderMessage;
    }

    public int getSkipSec() {
        return mSkipSec;
    }

    public int getStartAt() {
        return mStartAt;
    }

    public String getSubCourse() {
        return mSubCourse;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public String getTeachar() {
        return mTeacher;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public int getTotalExpirationCount() {
        return mTotalExpirationCount;
    }

    public int getTotalExpirationPlaytime() {
        return mTotalExpirationPlaytime;
    }

    public int getUriIndex() {
        return mUriIndex;
    }

    public int getVideoWaterMarkAlpha() {
        return mVideoWaterMarkAlpha;
    }

    public String getVideoWaterMarkCode() {
        return mVideoWaterMarkCode;
    }

    public int getVideoWaterMarkFontColor() {
        return mVideoWaterMarkFontColor;
    }

    public int getVideoWaterMarkFontSize() {
        return mVideoWaterMarkFontSize;
    }

    public int getVideoWaterMarkHideTime() {
        return mVideoWaterMarkHideTime;
    }

    public int getVideoWaterMarkShowTime() {
        return mVideoWaterMarkShowTime;
    }

    public int getVideoWaterMarkSpace() {
        return mVideoWaterMarkSpace;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public boolean isContentExpirated() {
        return mContentExpired;
    }

    public boolean isDownloadCanceled() {
        return mDownloadCanceled;
    }

    public boolean isCompleted() {
        return mDownloadComplete;
    }

    /**
     * True when any of the three totals is positive. For example, date 0, total count 0 and total
     * playtime 120 gives true, while all three at 0 or below gives false; the remaining counters
     * do not affect the result.
     */
    public boolean isDrm() {

        if ((mExpirationDate > 0) || (mTotalExpirationCount > 0) || (mTotalExpirationPlaytime > 0)) {
            return true;
        }

        return false;
    }

    public boolean isSection() {
        return mSection;
    }

    public boolean isThumbnailEnable() {
        return mThumbnailEnable;
    }

    /**
     * Inverts the thread flag: with the default false it returns true, and after
     * setThumbnailThread(true) it returns false.
     */
    public boolean isThumbnailDownloadSync() {
        return !mThumbnailThread;
    }

    public boolean isVideoWaterMarkRandom() {
        return mVideoWaterMarkRandom;
    }

    public boolean isVmCheck() {
        return mVmCheck;
    }

    public boolean isVr() {
        return mVr;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setCompany(String pCompnay) {
        mCompany = pCompnay;
    }

    public void setContentExpired(boolean pContentExpired) {
        mContentExpired = pContentExpired;
    }

    public void setCourse(String pCourse) {
        mCourse = pCourse;
    }

    public void setDetailInfoUrl(String pDetailInoUrl) {
        mDetailInfoUrl = pDetailInoUrl;
    }

    /**
     * Takes no argument and has no counterpart that resets the flag, so once called,
     * isDownloadCanceled stays true for this instance.
     */
    public void setDownloadCanceled() {

        mDownloadCanceled = true;
    }

    public void setDownloadCompleted(boolean pFlag) {
        mDownloadComplete = pFlag;
    }

    /**
     * Stored as given, with no range check and no link to the received or file size.
     */
    public void setDownloadPercent(int pPercent) {
        mPercent = pPercent;
    }

    public void setDuration(int pDuration) {
        mDuration = pDuration;
    }

    public void setExpirationCount(int pExpirationCount) {
        mExpirationCount = pExpirationCount;
    }

    public void setExpirationDate(int pExpirationDate) {
        mExpirationDate = pExpirationDate;
    }

    public void setExpirationPlaytime(int pExpwPlaytime) {
        mExpirationPlaytime = pExpwPlaytime;
    }

    public void setExpirationRefreshPopup(boolean pExpirationRefreshPopup) {
        mExpirationRefreshPopup = pExpirationRefreshPopup;
    }

    public void setFileSize(long pFileSize) {
        mFileSize = pFileSize;
    }

    public void setHasWaterMark(boolean pHasWaterMark) {
        mHasWaterMark = pHasWaterMark;
    }

    public void setMediaContentKey(String pMediaContentKey) {
        mMediaContentKey = pMediaContentKey;
    }

    public void setMediaContentKeyMD5(String pMediaContentKeyMD5) {
        mMediaContentKeyMD5 = pMediaContentKeyMD5;
    }

    public void setMediaUrl(String pMediaUrl) {
        mMediaUrl = pMediaUrl;
    }

    public void setPlaySectionEnd(int pPlaySectionEnd) {
        mPlaySectionEnd = pPlaySectionEnd;
    }

    public void setPlaySectionStart(int pPlaySectionStart) {
        mPlaySectionStart = pPlaySectionStart;
    }

    public void setPlaytime(int pPlaytime) {
        mPlaytime = pPlaytime;
    }

    /**
     * After construction the received and receiving sizes are independent; only the parcel
     * constructor sets them to the same value.
     */
    public void setReceivedSize(long pReceivedSize) {
        mReceivedSize = pReceivedSize;
    }

    public void setReceivingSize(long pReceivingSize) {
        mReceivingSize = pReceivingSize;
    }

    public void setScreenShotPath(String pScreenShotPath) {
        mScreenshotPath = pScreenShotPath;
    }

    public void setServiceProviderMessage(String pMessage) {
        mServiceProviderMessage = pMessage;
    }

    public void setSkipSec(int pSkipSec) {
        mSkipSec = pSkipSec;
    }

    public void setStartAt(int pStartAt) {
        mStartAt = pStartAt;
    }

    public void setSubCourse(String subCourse) {
        mSubCourse = subCourse;
    }

    public void setSynopsis(String pSynopsis) {
        mSynopsis = pSynopsis;
    }

    public void setTeacher(String pTeacher) {
        mTeacher = pTeacher;
    }

    public void setThumbnailEnable(boolean pEnable) {
        mThumbnailEnable = pEnable;
    }

    public void setThumbnailPath(String pThumbnailPath) {
        mThumbnailPath = pThumbnailPath;
    }

    public void setThumbnailThread(boolean pFlag) {
        mThumbnailThread = pFlag;
    }

    public void setTotalExpirationCount(int pTotalExpirationCount) {
        mTotalExpirationCount = pTotalExpirationCount;
    }

    public void setTotalExpirationPlaytime(int pTotalExpirationPlaytime) {
        mTotalExpirationPlaytime = pTotalExpirationPlaytime;
    }

    public void setUriIndex(int pUriIndex) {
        mUriIndex = pUriIndex;
    }

    public void setVideoWaterMarkAlpha(int pVideoWaterMarkAlpha) {
        mVideoWaterMarkAlpha = pVideoWaterMarkAlpha;
    }

    public void setVideoWaterMarkCode(String pVideoWaterMarkCode) {
        mVideoWaterMarkCode = pVideoWaterMarkCode;
    }

    public void setVideoWaterMarkFontColor(int pVideoWaterMarkFontColor) {
        mVideoWaterMarkFontColor = pVideoWaterMarkFontColor;
    }

    public void setVideoWaterMarkFontSize(int pVideoWaterMarkFontSize) {
        mVideoWaterMarkFontSize = pVideoWaterMarkFontSize;
    }

    public void setVideoWaterMarkHideTime(int pVideoWaterMarkHideTime) {
        mVideoWaterMarkHideTime = pVideoWaterMarkHideTime;
    }

    public void setVideoWaterMarkRandom(boolean pVideoWaterMarkRandom) {
        mVideoWaterMarkRandom = pVideoWaterMarkRandom;
    }

    public void setVideoWaterMarkShowTime(int pVideoWaterMarkShowTime) {
        mVideoWaterMarkShowTime = pVideoWaterMarkShowTime;
    }

    public void setVideoWaterMarkSpace(int pVideoWaterMarkSpace) {
        mVideoWaterMarkSpace = pVideoWaterMarkSpace;
    }

    public void setVideoWidth(int pVideoWidth) {
        mVideoWidth = pVideoWidth;
    }

    public void setVideoHeight(int pVideoHeight) {
        mVideoHeight = pVideoHeight;
    }

    public void setVmCheck(boolean pVmCheck) {
        mVmCheck = pVmCheck;
    }

    public void setVr(boolean toggle) {
        mVr = toggle;
    }

    public boolean getForceNScreen() {
        return mForceNSCreen;
    }

    public boolean getMute() {
        return mMute;
    }

    public boolean getDisableTvOut() {
        return mDisableTvOut;
    }

    public void setForceNScreen(boolean forceNSCreen) {
        mForceNSCreen = forceNSCreen;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setDisableTvOut(boolean disableTvOut) {
        mDisableTvOut = disableTvOut;
    }

    public boolean getSeekable() {
        return mSeekable;
    }

    public int getSeekableEnd() {
        return mSeekableEnd;
    }

    public void setSeekable(boolean seekable) {
        mSeekable = seekable;
    }

    public void setSeekableEnd(int seekableEnd) {
        mSeekableEnd = seekableEnd;
    }

    public boolean isIntro() {
        return mIntro;
    }

    public void setIntro(boolean intro) {
        mIntro = intro;
    }

    public boolean isLive() {
        return mLive;
    }

    public void setLive(boolean live) {
        mLive = live;
    }

    public boolean getDisablePlayRate() {
        return mDisablePlayRate;
    }

    public void setDisablePlayRate(boolean disable) {
        mDisablePlayRate = disable;
    }

    public String getSkinString() {
        return mSkin;
    }

    public void setSkinString(String skin) {
        mSkin = skin;
    }

    /**
     * Builds the text by repeated string concatenation, one labelled line per field. The sub
     * course appears under the label Title, and company, course, teacher and synopsis are not
     * included.
     */
    @Override
    public String toString() {
        String description = "";

        description += "Title (" + mSubCourse + ")\n";
        description += "MediaContentKey (" + mMediaContentKey + ")\n";
        description += "MediaContentKeyMD5 (" + mMediaContentKeyMD5 + ")\n";
        description += "ThumbnailPath (" + mThumbnailPath + ")\n";
        description += "ScreenshotPath (" + mScreenshotPath + ")\n";
        description += "DetailInfoUrl (" + mDetailInfoUrl + ")\n";
        description += "UriIndex (" + mUriIndex + ")\n";
        description += "Playtime (" + mPlaytime + ")\n";
        description += "StartAt (" + mStartAt + ")\n";
        description += "Duration (" + mDuration + ")\n";
        description += "Received Size (" + mReceivedSize + ")\n";
        description += "File Size (" + mFileSize + ")\n";
        description += "Download Complete (" + mDownloadComplete + ")\n";
        description += "Vm Check (" + mVmCheck + ")\n";
        description += "Media Url (" + mMediaUrl + ")\n";
        description += "Play Section Start (" + mPlaySectionStart + ")\n";
        description += "Play Section End (" + mPlaySectionEnd + ")\n";
        description += "Expiration Date (" + mExpirationDate + ")\n";
        description += "Total Expiration Count (" + mTotalExpirationCount + ")\n";
        description += "Expiration Count (" + mExpirationCount + ")\n";
        description += "Total Expiration Playtime (" + mTotalExpirationPlaytime + ")\n";
        description += "Expiration Playtime (" + mExpirationPlaytime + ")\n";
        description += "Expiration Refresh Popup (" + mExpirationRefreshPopup + ")\n";
        description += "Content Expired (" + mContentExpired + ")\n";
        description += "Video Width (" + mVideoWidth + ")\n";
        description += "Video Height (" + mVideoHeight + ")\n";
        description += "Bitrate (" + mBitrate + ")\n";
        description += "Thumbnail Enable (" + mThumbnailEnable + ")\n";
        description += "Thumbnail Thread (" + mThumbnailThread + ")\n";
        description += "Subtitle Path (" + mSubtitlePath + ")\n";
        description += "Force NSCreen (" + mForceNSCreen + ")\n";
        description += "Mute (" + mMute + ")\n";
        description += "Disable TvOut (" + mDisableTvOut + ")\n";
        description += "Intro (" + mIntro + ")\n";
        description += "Seekable (" + mSeekable + ")\n";
        description += "Live (" + mLive + ")\n";
        description += "Skip Sec (" + mSkipSec + ")\n";
        description += "Water Mark (" + mHasWaterMark + ")\n";
        // The subtitle line appears only when the vector exists and is non-empty, and it lists
        // only language codes. For example, codes en then ko give "Subtitle (en, ko)"; a null code
        // prints as null.
        if (mSubtitles != null && mSubtitles.size() > 0) {
            description += "Subtitle (";
            Iterator<SubtitleInfo> it = mSubtitles.iterator();
            while (it.hasNext()) {
                SubtitleInfo subtitle = it.next();
                description += subtitle.languageCode;
                // The separator is added only when another entry follows, so the list has no
                // trailing comma.
                if (it.hasNext()) {
                    description += ", ";
                }
            }
            description += ")\n";
        }
        return description;
    }

    /**
     * createFromParcel delegates to the parcel constructor, so the decoding order is defined in
     * one place; newArray returns an array of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<BratetixContent> CREATOR = new Parcelable.Creator<BratetixContent>() {
        public BratetixContent createFromParcel(Parcel in) {
            return new BratetixContent(in);
        }

        public BratetixContent[] newArray(int size) {
            return new BratetixContent[size];
        }
    };
}
