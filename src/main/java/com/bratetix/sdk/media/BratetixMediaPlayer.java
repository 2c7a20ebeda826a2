/*
 * Wraps a native playback engine reached through JNI and exposes it as a media player with
 * listener callbacks. Most settings and queries go through invoke: a Parcel whose first int
 * selects a native command, with a reply Parcel read back from the start. Native code reports
 * events through the static postEventFromNative, which queues them on EventHandler. EventHandler
 * reads any attached Parcel and calls the registered listeners on the Looper thread chosen in the
 * constructor. initialize must load the libraries and create the native player before any call
 * that passes mNativeContext. Setting a data source then pushes paths, identifiers and codec
 * preferences, and release frees the native context and sets it back to 0.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BandwidthItem;
import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.CpuInfo;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends MediaPlayerBase. Every playback call forwards mNativeContext to a native method, so none
 * of them may run before initialize or after release.
 */
class BratetixMediaPlayer 
	extends MediaPlayerBase {

	private static final String TAG = BratetixMediaPlayer.class.getSimpleName();
	private static final String VERSION_CODE_KEY = "version_code";

	/**
	 * Events are delivered on the calling thread when it has a Looper, otherwise on the main
	 * Looper. When mEventHandler is null, postEventFromNative logs a warning and drops every
	 * event.
	 */
	protected BratetixMediaPlayer(Context context, VideoWindowImpl videoWindow) {
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}

		// This Handler is bound to the same Looper as the event handler.
		mHandler = new Handler(looper);

		mContext = context;
		mVideoWindowImpl = videoWindow;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Sends command 20 with the target path. Unlike the other commands, it passes no reply and
	 * returns the native status code to the caller instead of throwing, so a nonzero result
	 * signals failure.
	 */
	public int saveSnapShot(String path) {
		Parcel request = Parcel.obtain();

		try {
			request.writeInt(20);
			request.writeString(path);
			request.setDataPosition(0);
			return native_invoke(mNativeContext, request, null);
		} finally {
			request.recycle();
		}
	}

	@Override
	protected void initialize() {
		System.loadLibrary("sonic");
		System.loadLibrary("c++_shared");
		System.loadLibrary("json");
		System.loadLibrary("sqlite3");
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("curl");
		System.loadLibrary("StorageMgr");
		System.loadLibrary("UniversalCharDetector");
		// The CPU name is compared case-insensitively: x86_64 devices load the split av*
		// libraries, while every other CPU loads a single combined ffmpeg library.
		if (CpuInfo.getInstance().getCpuName().toLowerCase().compareTo("x86_64") == 0) { //for x86_64
			System.loadLibrary("avutil");
			System.loadLibrary("avcodec");
			System.loadLibrary("avfilter");
			System.loadLibrary("avformat");
			System.loadLibrary("swresample");
			System.loadLibrary("swscale");
		} else {
			System.loadLibrary("ffmpeg");
		}
		System.loadLibrary("xml2");
		System.loadLibrary("dash");

		// Picks the player module by SDK level. For example, SDK 16 or 17 gives _17, 18 gives _18,
		// 19 gives _19, and 20 or any later level keeps the _21 default.
		String playerModule = "BratetixMedia_Player_21"; 
		if (Build.VERSION.SDK_INT <= 17) {
			playerModule = "BratetixMedia_Player_17";
		} else if (Build.VERSION.SDK_INT == 18) {
			playerModule = "BratetixMedia_Player_18";
		} else if (Build.VERSION.SDK_INT == 19) {
			playerModule = "BratetixMedia_Player_19";
		}
		Log.d(TAG,"lib"+playerModule+".so load");
		System.loadLibrary(playerModule);

		// The video window is passed both directly and as a weak reference. native_setup then
		// receives this player, which native code later hands back to postEventFromNative as its
		// first argument.
		native_init(mVideoWindowImpl, new WeakReference<VideoWindowImpl>(mVideoWindowImpl));
		native_setup(this);
	}

	/**
	 * Runs when info event 3 (rendering started) arrives. A codec name fetched at prepare time
	 * decides the stored type: a name beginning "OMX." stores HW_CODEC, and any other name,
	 * including the empty string set on error -1103, stores SW_CODEC. With no name, the mHWCodec
	 * value read in setPreference is stored again.
	 */
	private void savePreferenceVideoCodec() 
	{
		if (mVideoCodecName != null) {
			// HW Codec is OpenMax(OMX)
			boolean isOpenMaxHWCodec = mVideoCodecName.startsWith("OMX.");
			Utils.setDecoderType(mContext, isOpenMaxHWCodec ? Utils.DecoderType.HW_CODEC : Utils.DecoderType.SW_CODEC);
		} else {
			Utils.setDecoderType(mContext, mHWCodec ? Utils.DecoderType.HW_CODEC : Utils.DecoderType.SW_CODEC);
		}
	}

	/**
	 * Reads the decoder type stored by the previous session, then sends command 18 with two
	 * key/value pairs: the codec flags and the maximum play rate. Any exception, including a
	 * nonzero native code, is printed, and the data-source setup that called it goes on.
	 */
	private void setPreference() 
	{
		try {

			Utils.DecoderType defauiltDecoderType = Utils.getDecoderType(mContext);
			// mHWCodec is true only for a stored HW_CODEC. The software preference flag below is
			// set only for SW_CODEC.
			mHWCodec = (defauiltDecoderType == Utils.DecoderType.HW_CODEC) ? true : false;

			boolean prefersoftwarecodec = defauiltDecoderType == Utils.DecoderType.SW_CODEC ? true : false;

			Parcel request = Parcel.obtain();
			Parcel reply = Parcel.obtain();

			try {
				request.writeInt(18);

				// Each key is followed by exactly one int value. Codec flags become
				// kPreferSoftwareCodecs (1) when software was stored and 0 otherwise.
				request.writeInt(PREFERENCE_CODEC_FLAGS);
				request.writeInt(prefersoftwarecodec ? kPreferSoftwareCodecs : 0);

				request.writeInt(PREFERENCE_MAX_PLAY_RATE);
				request.writeInt(MAX_PLAYBACK_RATE);
				invoke(request, reply);
			}finally{
				request.recycle();
				reply.recycle();
			}

			// Stored as software until rendering confirms the actual decoder.
			Utils.setDecoderType(mContext, Utils.DecoderType.SW_CODEC);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void seekTo(int msec) {
		_seekTo(mNativeContext, msec);
	}

	public void seekToExact(int msec) {
		_seekToExact(mNativeContext, msec);
	}

	public int getCurrentPosition() {
		return _getCurrentPosition(mNativeContext);
	}

	public int getDuration() {
		return _getDuration(mNativeContext);
	}

	public void pause() {
		stayAwake(false);
		_pause(mNativeContext);
	}

	public void prepareAsync() {
		_prepareAsync(mNativeContext);
	}

	/**
	 * Detaches the main listeners before tearing down native state. mOnCencDrmListener,
	 * mOnTimedTextDetectListener and the bookmark and LMS listeners are kept.
	 */
	public void release() {
		stayAwake(false);
		updateSurfaceScreenOn();
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		mOnTimedTextListener = null;

		// The cached content and its key are handed to the storage while they are still held,
		// before the native player is released.
		if (mStorage != null && mBratetixContent != null) {
			mStorage.getBratetixContent(
					mBratetixContent, 
					mBratetixContent.getMediaContentKey());
		}

		// The zero check makes a second release skip the native calls. Setting mNativeContext to 0
		// afterwards makes EventHandler treat later events as stale and deliver only event 300.
		if (mNativeContext != 0) {
			_release(mNativeContext);
			native_finalize(mNativeContext);
		}
		mNativeContext = 0;
	}

	/**
	 * Clears the same listeners as release but keeps the native player alive. Events still pass
	 * EventHandler's context check, but they reach only the listeners left registered.
	 */
	public void releaseWhenFinishing() {
		stayAwake(false);
		updateSurfaceScreenOn();
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		mOnTimedTextListener = null;
	}

	/**
	 * Fixed order: the native data source first, then the storage and identity commands, then the
	 * codec preferences, and last the native storage manager.
	 */
	public void setDataSourceByUrl(String path, String userAgent) {
		_setDataSource(mNativeContext, path, userAgent);
		setStoragePath();
		setPreference();
		try {
			// mStorage must have been set through setBratetixStorage. If it is null, the resulting
			// exception is printed and the storage manager is simply not attached.
			_setStorageManager(mNativeContext, mContext, mStorage.getNativeInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the downloaded content whose key equals mediaContentKey and passes its URI index to
	 * native code. If no key matches, the index stays -1 and is passed as is. The remaining steps
	 * follow the same order as setDataSourceByUrl.
	 */
	public void setDataSourceByKey(String mediaContentKey, String userAgent) {

		int index = -1;

		ArrayList<BratetixContent> contents = mStorage.getDownloadContentList();
		Iterator<BratetixContent> iterator = contents.iterator();
		while(iterator.hasNext()) {
			BratetixContent content = (BratetixContent)iterator.next();
			Log.d(TAG, String.format("setDataSourceByKey in mck '%s' list mck '%s' index %d", mediaContentKey, content.getMediaContentKey(), content.getUriIndex()));
			if(content.getMediaContentKey().equals(mediaContentKey)) {
				index = content.getUriIndex();
				break;
			}
		}
		contents.clear();
		_setDataSource(mNativeContext, index, userAgent);
		setStoragePath();
		setPreference();

		try {
			_setStorageManager(mNativeContext, mContext, mStorage.getNativeInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null holder passes a null surface to native code. Rendering is still switched on and the
	 * screen-on flag is still refreshed.
	 */
	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		Surface surface;
		if (sh != null) {
			surface = sh.getSurface();
		} else {
			surface = null;
		}
		_setVideoSurface(mNativeContext, surface);
		setVideoRending(true);
		updateSurfaceScreenOn();
	}

	/**
	 * Rendering is switched off through command 23 before the native surface is destroyed.
	 */
	public void destroyDisplay() {
		setVideoRending(false);
		_destroyVideoSurface(mNativeContext);
	}

	public void setSurface(Surface surface) {
		_setVideoSurface(mNativeContext, surface);
		setVideoRending(true);
	}

	public void start() {
		stayAwake(true);
		_start(mNativeContext);
	}

	public void stop() {
		stayAwake(false);
		_stop(mNativeContext);
	}

	public int getVideoHeight() {
		return _getVideoHeight(mNativeContext);
	}

	public int getVideoWidth() {
		return _getVideoWidth(mNativeContext);
	}

	public String getVideoCodecName() {
		return mVideoCodecName;
	}

	public boolean isPlaying() {
		return _isPlaying(mNativeContext);
	}

	public Parcel newRequest() {
		return Parcel.obtain();
	}

	public void setLooping(boolean looping) {
		_setLooping(mNativeContext, looping);
	}

	public boolean isLooping() {
		return _isLooping(mNativeContext);
	}

	/**
	 * The native command is sent only when the level changes. The field starts at 0, so a first
	 * call with 0 sends nothing. It is updated before invoke, so a failed call is not retried when
	 * the same level is requested again.
	 */
	public void setVolumeLevel(int volume) 
	{
		if (mSoftwareVolumeLevel != volume) 
		{
			mSoftwareVolumeLevel = volume;

			Parcel request = Parcel.obtain();
			Parcel reply = Parcel.obtain();

			try {
				request.writeInt(28);
				request.writeInt(mSoftwareVolumeLevel);
				invoke(request, reply);
			}

			finally{
				request.recycle();
				reply.recycle();
			}
		}
	}

	/**
	 * Sends command 21 with no arguments. Any failure is ignored.
	 */
	public void skip() {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(21);
			invoke(request, reply);
		} catch (Exception e) {
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Returns true only when invoke returns without throwing, that is, when the native code is 0.
	 * It uses the same command 18 key/value layout as setPreference.
	 */
	public boolean setNetworkTimeout(int milliSeconds) {
		boolean result = false;
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(18);
			request.writeInt(PREFERENCE_NETWORK_TIMEOUT);
			request.writeInt(milliSeconds);
			invoke(request, reply);
			result = true;
		} catch (Exception e) {
		} finally {
			request.recycle();
			reply.recycle();
		}
		return result;
	}

	/**
	 * Same pattern as setNetworkTimeout, with the buffering ratio key.
	 */
	public boolean setBufferingRatio(int ratio) {
		boolean result = false;
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(18);
			request.writeInt(PREFERENCE_BUFFERING_RATIO);
			request.writeInt(ratio);
			invoke(request, reply);
			result = true;
		} catch (Exception e) {
		} finally {
			request.recycle();
			reply.recycle();
		}
		return result;
	}

	public String getVersion() {
		try {
			return _getVersion(mNativeContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 until an info event 11 has set mBandwidthItem.
	 */
	public int getBandwidth() {
		return mBandwidthItem != null ? mBandwidthItem.getBandwidth() : 0;
	}

	/**
	 * Sends command 34 with the given string. Failures are ignored.
	 */
	public void setBandwidth(String serial) {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(34);
			request.writeString(serial);
			invoke(request, reply);
		} catch (Exception e) {
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends command 33 with the given int. Failures are ignored.
	 */
	public void setLastOffsetTime(int lastTime) {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(33);
			request.writeInt(lastTime);
			invoke(request, reply);
		} catch (Exception e) {
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Request layout: command 32, the path, a header count, then each key followed by its value.
	 * Two headers give 2, k1, v1, k2, v2, and null headers give a count of 0 and nothing after it.
	 */
	public void setCencProxyPath(String strCencPath, Map<String, String> headers) {

		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(32);
			request.writeString(strCencPath);
			if (headers == null) {
				// Set nHeaders
				request.writeInt(0);
			} else {
				Set<String> keys = headers.keySet();
				// Set nHeaders
				request.writeInt(keys.size());
				for (String key : keys) {
					request.writeString(key);
					request.writeString(headers.get(key));
				}
			}
			invoke(request, reply);
		} catch (Exception e) {
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Holds the arg2 of the last info event 9, or 0 if none has arrived.
	 */
	public int getDownloadRate() {
		return mDownloadRate;
	}

	public int getCachedDuration() {
		return _getCachedDuration(mNativeContext);
	}

	/**
	 * Sends command 10 and is called only from the prepared event. Strings are decoded from byte
	 * arrays with the platform default charset. Each int flag counts as true only when it equals
	 * 1, so a value of 2 reads as false.
	 */
	private void getBratetixContent_l() {

		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			request.writeInt(10);
			invoke(request, reply);

			// Any status other than 1 leaves mBratetixContent as it was, while an exception part way
			// through sets it to null. The reads below must follow the exact field order of the
			// native reply; one missing or extra read shifts every later field.
			if (reply.readInt() == 1) {  // Success
				mBratetixContent = new BratetixContent();

				String company = new String(reply.createByteArray());
				String course = new String(reply.createByteArray());
				String subCourse = new String(reply.createByteArray());
				String teacher = new String(reply.createByteArray());
				String thumbnailPath = new String(reply.createByteArray());
				String screenShotPath = new String(reply.createByteArray());
				String mediaContentKeyMD5 = new String(reply.createByteArray());
				String mediaContentKey = new String(reply.createByteArray());
				String synopsis = new String(reply.createByteArray());
				int playtime = reply.readInt();
				int duration = reply.readInt();
				int downloadPercent = reply.readInt();
				int vmCheck = reply.readInt();
				String mediaUrl = new String(reply.createByteArray());
				int playSectionStart = reply.readInt();
				int playSectionEnd = reply.readInt();
				int disablePlayRate = reply.readInt();
				int seekableEnd = reply.readInt();
				int forceNScreen = reply.readInt();
				int mute = reply.readInt();
				int disableTvOut = reply.readInt();
				int intro = reply.readInt();
				int seekable = reply.readInt();
				int skipSec = reply.readInt();
				int live = reply.readInt();
				int vr = reply.readInt();
				int hasWaterMark = reply.readInt();
				int thumbnailEnable = reply.readInt();
				int thumbnailThread = reply.readInt();
				String waterMarkCode = new String(reply.createByteArray());
				int waterMarkAlpha = reply.readInt();
				int waterMarkFontSize = reply.readInt();
				int waterMarkFontColor = reply.readInt();
				int waterMarkShowTime = reply.readInt();
				int waterMarkHideTime = reply.readInt();
				int waterMarkSpace = reply.readInt();
				int waterMarkRandom = reply.readInt();
				String skin = new String(reply.createByteArray());

				mBratetixContent.setCompany(company);
				mBratetixContent.setCourse(course);
				mBratetixContent.setSubCourse(subCourse);
				mBratetixContent.setTeacher(teacher);
				mBratetixContent.setScreenShotPath(screenShotPath);
				mBratetixContent.setThumbnailPath(thumbnailPath);
				mBratetixContent.setMediaContentKey(mediaContentKey);
				mBratetixContent.setMediaContentKeyMD5(mediaContentKeyMD5);
				mBratetixContent.setSynopsis(synopsis);
				mBratetixContent.setPlaytime(playtime);
				mBratetixContent.setDuration(duration);
				mBratetixContent.setDownloadPercent(downloadPercent);
				mBratetixContent.setVmCheck(vmCheck == 1);
				mBratetixContent.setMediaUrl(mediaUrl);
				mBratetixContent.setPlaySectionStart(playSectionStart);
				mBratetixContent.setPlaySectionEnd(playSectionEnd);
				mBratetixContent.setDisablePlayRate(disablePlayRate == 1);
				mBratetixContent.setSeekableEnd(seekableEnd);
				mBratetixContent.setForceNScreen(forceNScreen == 1);
				mBratetixContent.setMute(mute == 1);
				mBratetixContent.setDisableTvOut(disableTvOut == 1);
				mBratetixContent.setIntro(intro == 1);
				mBratetixContent.setSeekable(seekable == 1);
				mBratetixContent.setSkipSec(skipSec);
				mBratetixContent.setLive(live == 1);
				mBratetixContent.setVr(vr == 1);
				mBratetixContent.setHasWaterMark(hasWaterMark == 1);
				mBratetixContent.setThumbnailEnable(thumbnailEnable == 1);
				mBratetixContent.setThumbnailThread(thumbnailThread == 1);
				mBratetixContent.setVideoWaterMarkCode(waterMarkCode);
				mBratetixContent.setVideoWaterMarkAlpha(waterMarkAlpha);
				mBratetixContent.setVideoWaterMarkFontSize(waterMarkFontSize);
				mBratetixContent.setVideoWaterMarkFontColor(waterMarkFontColor);
				mBratetixContent.setVideoWaterMarkShowTime(waterMarkShowTime);
				mBratetixContent.setVideoWaterMarkHideTime(waterMarkHideTime);
				mBratetixContent.setVideoWaterMarkSpace(waterMarkSpace);
				mBratetixContent.setVideoWaterMarkRandom(waterMarkRandom == 1);
				mBratetixContent.setSkinString(skin);

				// The subtitle count comes after the fixed fields, and each subtitle is a name,
				// URL and language code triple read in that order.
				int subtitleCount = reply.readInt();
				for (int i = 0; i < subtitleCount; i++) {
					String name = new String(reply.createByteArray());
					String url = new String(reply.createByteArray());
					String languageCode = new String(reply.createByteArray());
					mBratetixContent.addSubtitleInfo(name, url, languageCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mBratetixContent = null;
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	public boolean getBratetixContent(BratetixContent content) {

		// Returns false until a prepared event has filled mBratetixContent. Subtitles are appended
		// to the caller's list, not replacing it.
		if (mBratetixContent == null) {
			return false;
		}

		content.setCompany(mBratetixContent.getCompany());
		content.setCourse(mBratetixContent.getCourse());
		content.setSubCourse(mBratetixContent.getSubCourse());
		content.setTeacher(mBratetixContent.getTeachar());
		content.setScreenShotPath(mBratetixContent.getScreenShotPath());
		content.setThumbnailPath(mBratetixContent.getThumbnailPath());
		content.setMediaContentKey(mBratetixContent.getMediaContentKey());
		content.setMediaContentKeyMD5(mBratetixContent.getMediaContentKeyMD5());
		content.setSynopsis(mBratetixContent.getSynopsis());
		content.setPlaytime(mBratetixContent.getPlaytime());
		content.setDuration(mBratetixContent.getDuration());
		content.setDownloadPercent(mBratetixContent.getDownloadPercent());
		content.setVmCheck(mBratetixContent.isVmCheck());

		content.setMediaUrl(mBratetixContent.getMediaUrl());
		content.setPlaySectionStart(mBratetixContent.getPlaySectionStart());
		content.setPlaySectionEnd(mBratetixContent.getPlaySectionEnd());
		content.setDisablePlayRate(mBratetixContent.getDisablePlayRate());
		content.setSeekableEnd(mBratetixContent.getSeekableEnd());
		content.setForceNScreen(mBratetixContent.getForceNScreen());
		content.setMute(mBratetixContent.getMute());
		content.setDisableTvOut(mBratetixContent.getDisableTvOut());
		content.setIntro(mBratetixContent.isIntro());
		content.setSeekable(mBratetixContent.getSeekable());
		content.setSkipSec(mBratetixContent.getSkipSec());
		content.setLive(mBratetixContent.isLive());
		content.setVr(mBratetixContent.isVr());
		content.setHasWaterMark(mBratetixContent.getHasWaterMark());
		content.setThumbnailEnable(mBratetixContent.isThumbnailEnable());
		content.setThumbnailThread(!mBratetixContent.isThumbnailDownloadSync());
		content.setVideoWaterMarkCode(mBratetixContent.getVideoWaterMarkCode());
		content.setVideoWaterMarkAlpha(mBratetixContent.getVideoWaterMarkAlpha());
		content.setVideoWaterMarkFontSize(mBratetixContent.getVideoWaterMarkFontSize());
		content.setVideoWaterMarkFontColor(mBratetixContent.getVideoWaterMarkFontColor());
		content.setVideoWaterMarkShowTime(mBratetixContent.getVideoWaterMarkShowTime());
		content.setVideoWaterMarkHideTime(mBratetixContent.getVideoWaterMarkHideTime());
		content.setVideoWaterMarkSpace(mBratetixContent.getVideoWaterMarkSpace());
		content.setVideoWaterMarkRandom(mBratetixContent.isVideoWaterMarkRandom());
		content.setSkinString(mBratetixContent.getSkinString());

		List<BratetixContent.SubtitleInfo> items = mBratetixContent.getSubtitleInfo();

		for (BratetixContent.SubtitleInfo item : items) {
			content.addSubtitleInfo(item.name, item.url, item.languageCode);
		}

		return true;
	}

	/**
	 * Sends command 17 with 1 for mute and 0 otherwise. A nonzero native code propagates to the
	 * caller as a RuntimeException.
	 */
	public void setMute(boolean mute) {

		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {				    
			request.writeInt(17);
			request.writeInt(mute ? 1 : 0);
			invoke(request, reply);
		}
		finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends command 12. On status 1, the following byte string is handed to
	 * BratetixBookmark.getBookmarkInfo. Never returns null: any failure, or a null result from the
	 * parser, yields an empty list.
	 */
	private List<BratetixBookmark> getBratetixBookmark() {

		Parcel request = newRequest();
		Parcel reply = Parcel.obtain();

		List<BratetixBookmark> result = null;

		try {

			request.writeInt(12);
			invoke(request, reply);

			if (reply.readInt() == 1) {  // Success

				result = BratetixBookmark.getBookmarkInfo(
						new String(reply.createByteArray()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			request.recycle();
			reply.recycle();
		}
		if (result == null) {
			result = new ArrayList<BratetixBookmark>();
		}
		return result;
	}

	/**
	 * Sends command 14 with the time truncated to whole seconds, so 1999 ms is sent as 1.
	 * Exceptions propagate to the caller.
	 */
	public void deleteBratetixBookmark(int timeMS) {

		Log.d(TAG, "deleteBookmarkInfo");

		Parcel request = newRequest();
		Parcel reply = Parcel.obtain();

		try {

			request.writeInt(14);
			request.writeInt(timeMS / 1000);
			invoke(request, reply);

		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	public void updateBratetixBookmark(int timeMS, String title) {

		Log.d(TAG, "updateBookmarkInfo");

		Parcel request = newRequest();
		Parcel reply = Parcel.obtain();

		try {

			request.writeInt(13);
			// Same truncation to whole seconds as in deleteBratetixBookmark: 90500 becomes 90.
			request.writeInt(timeMS / 1000);
			request.writeString(title);
			invoke(request, reply);

		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	public String getErrorString(int errorCode) {

		return _getErrorString(mNativeContext, errorCode);
	}

	/**
	 * Sends command 27 with the delay in milliseconds. Exceptions propagate to the caller.
	 */
	public void setAudioDelay(int milliSeconds) {

		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {

			request.writeInt(27);
			request.writeInt(milliSeconds);
			invoke(request, reply);
		}
		finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Rewinds before reading, so it works whatever position the parcel was left at. Expected
	 * layout: tag 102, media type 7, a meta count, tag 17, charset bytes, then text bytes. An
	 * empty parcel, any other tag or type, empty text or an unknown charset name all return null.
	 */
	private String getTextInParcel(Parcel parcel) {

		parcel.setDataPosition(0);

		if (parcel.dataAvail() == 0) {
			return null;
		}

		int tag = parcel.readInt();

		if (tag == 102) {

			int mediaType = parcel.readInt();

			if (mediaType != 7) {
				return null;
			}

			// The count is read only to advance to the next tag. It is not checked.
			int metaCount = parcel.readInt();

			tag = parcel.readInt();
			if (tag != 17) {
				return null;
			}

			byte[] charset = parcel.createByteArray();
			byte[] text = parcel.createByteArray();

			if ((text == null) || (text.length == 0)) {
				return null;
			}

			try {
				return new String(text, new String(charset));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}				
		} else if (tag == 101) { //MEDIA_TEXT
		} else {
			Log.d(TAG, "Invalid timed text key found: " + tag);
		}

		return null;
	}

	/**
	 * The request is rewound so native code reads the command from its start, and the reply is
	 * rewound so callers read from its start. A nonzero native code becomes a RuntimeException
	 * whose message carries that code.
	 */
	private void invoke(Parcel request, Parcel reply) {
		request.setDataPosition(0);
		int retcode = native_invoke(mNativeContext, request, reply);
		reply.setDataPosition(0);
		if (retcode != 0) {
			throw new RuntimeException("failure code: " + retcode);
		}
	}

	public void selectTrack(int index) {

		selectOrDeselectTrack(index, true /* select */);
	}

	public void deselectTrack(int index) {

		selectOrDeselectTrack(index, false /* select */);
	}

	/**
	 * Uses command 4 to select and command 5 to deselect, each followed by the track index.
	 */
	private void selectOrDeselectTrack(int index, boolean select)
	{

		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int type = select ? 4 : 5;

		try {

			request.writeInt(type);
			request.writeInt(index);
			invoke(request, reply);
		}
		finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends command 1 and builds the TrackInfo array from the reply through TrackInfo.CREATOR.
	 * Exceptions propagate to the caller.
	 */
	public TrackInfo[] getTrackInfo() {

		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			request.writeInt(1);
			invoke(request, reply);

			TrackInfo trackInfo[] = reply.createTypedArray(TrackInfo.CREATOR);
			return trackInfo;
		} finally {
			request.recycle();
			reply.recycle();
		}
	}


	/**
	 * Only the URI's string form is used; it is forwarded to the path overload.
	 */
	public void addTimedTextSource(Context context, Uri uri) {
		addTimedTextSource(uri.toString());
	}

	public void addTimedTextSource(String path) {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(2);
			request.writeString(path);
			invoke(request, reply);
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends command 7 with the rate as a float. Returns false when any exception occurs, after
	 * printing it.
	 */
	public boolean setPlayingRate(float rate)
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			request.writeInt(7);
			request.writeFloat(rate);
			invoke(request, reply);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			request.recycle();
			reply.recycle();
		}
		return true;
	}

	public boolean supportPlaybackrateControl(){
		return true;
	}

	public String getPlayerName() {
		return "BratetixMediaPlayer";
	}

	public int getPlayerType() {
		return 2;
	}

	public int getPlayAt() {
		return _getPlayAt(mNativeContext);
	}

	/**
	 * Sends five commands in sequence through one reused request parcel, rewinding it before each
	 * rewrite. Because only RuntimeException is caught, the first command that fails skips all the
	 * commands after it.
	 */
	private void setStoragePath() 
	{
		String appVersion = "unknown";

		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			request.setDataPosition(0);

			request.writeInt(18);
			request.writeInt(PREFERENCE_FFMPEG_LIBRARY_PATH);
			// CPUs reporting the neon feature get mLibPath as the library path; all others get
			// "libffmpeg.so".
			request.writeString((CpuInfo.getInstance().hasFeature("neon") ? mLibPath : "libffmpeg.so"));

			invoke(request, reply);

			request.setDataPosition(0);
			request.writeInt(9);
			// Command 9 carries three identifiers in a fixed order: the MD5 form, the SHA1 form,
			// then the player ID.
			request.writeString(Utils.createUUIDMD5(mContext));
			request.writeString(Utils.createUUIDSHA1(mContext));
			request.writeString(Utils.getPlayerID(mContext));

			invoke(request, reply);

			// The path is the external storage root followed by /Android/data/ and the package
			// name.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName();

			request.setDataPosition(0);
			request.writeInt(8);
			request.writeString(path);

			invoke(request, reply);

			request.setDataPosition(0);
			request.writeInt(19);
			// If package info cannot be found, "unknown" is sent as the version name so that
			// command 19 still goes out.
			try {
				PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
				request.writeString(packageInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				request.writeString(appVersion);
			}

			invoke(request, reply);

			request.setDataPosition(0);
			request.writeInt(24);
			request.writeInt(Utils.getRenderType(mContext));

			invoke(request, reply);

		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends command 25 with 1 or 0. Exceptions propagate to the caller.
	 */
	public void setLmsOffDownloadContent(boolean off) {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			request.writeInt(25);
			if(off)
				request.writeInt(1);
			else
				request.writeInt(0);
			invoke(request, reply);
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends command 26 with 1 or 0. Exceptions propagate to the caller.
	 */
	public void setNotifyLastReport(boolean notify){
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			request.writeInt(26);
			if(notify)
				request.writeInt(1);
			else
				request.writeInt(0);
			invoke(request, reply);
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends command 23 with 1 or 0. Failures are ignored, so setDisplay and destroyDisplay always
	 * go on to their surface calls.
	 */
	@Override
	public void setVideoRending(boolean video) {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			request.writeInt(23);
			if(video)
				request.writeInt(1);
			else
				request.writeInt(0);
			invoke(request, reply);
		} catch (Exception e) {
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Request layout: command 22, capture flag 1, the URL, then the status. Exceptions propagate
	 * to the caller.
	 */
	@Override
	protected void reportCaptureProcess(String urlString, String status) {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			request.writeInt(22);
			request.writeInt(1); //capture flag
			request.writeString(urlString);
			request.writeString(status);
			invoke(request, reply);
		} finally {
			request.recycle();
			reply.recycle();
		}

	}

	@Override
	public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener) {
		mBratetixPlayerBookmarkListener = listener;
	}

	@Override
	public void setBratetixPlayerLMSListener(BratetixPlayerLMSListener listener) {
		mBratetixPlayerLMSListener = listener;
	}

	@Override
	protected void setBratetixStorage(BratetixStorage storage) {
		mStorage = storage;
	}

	/**
	 * Called by native code, possibly on a non-Java thread. The object received is the player that
	 * native_setup was given.
	 */
	private static void postEventFromNative(Object mediaplayer_ref,
			int what, int arg1, int arg2, Object obj)
	{
		BratetixMediaPlayer mp = (BratetixMediaPlayer)mediaplayer_ref;
		if (mp == null) {
			Log.e(TAG, "MediaPlayer is null");
			return;
		}

		Log.d(TAG, String.format("postEventFromNative what %d arg1 %d arg2 %d", what, arg1, arg2));
		// When info event 200 arrives with arg1 2, playback is started right here on the calling
		// thread, before the event is queued. The event is still forwarded afterwards.
		if(what == 200 && arg1 == 2) {
			mp.start();
		}

		if (mp.mEventHandler != null) {
			// The Parcel in obj travels with the message. EventHandler recycles it only for event
			// 99 and event 300.
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		} else {
			Log.w(TAG, "EventHandler is null");
		}
	}

	private void stayAwake(boolean awake) {
	}

	/**
	 * The screen is kept on only when both mScreenOnWhilePlaying and mStayAwake are true.
	 */
	private void updateSurfaceScreenOn() {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	/**
	 * Acts only when the value changes. Without a SurfaceHolder, the flag is still stored and will
	 * take effect on the next setDisplay.
	 */
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (mScreenOnWhilePlaying != screenOn) {
			if (screenOn && mSurfaceHolder == null) {
				Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
			}
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	protected void setOnPreparedListener(OnPreparedListener onPreparedListener) {
		this.mOnPreparedListener = onPreparedListener;
	}

	protected void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
		this.mOnBufferingUpdateListener = onBufferingUpdateListener;
	}

	protected void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		this.mOnCompletionListener = onCompletionListener;
	}

	protected void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
		this.mOnSeekCompleteListener = onSeekCompleteListener;
	}

	protected void setOnErrorListener(OnErrorListener onErrorListener) {
		this.mOnErrorListener = onErrorListener;
	}

	protected void setOnInfoListener(OnInfoListener onInfoListener) {
		this.mOnInfoListener = onInfoListener;
	}

	protected void setOnCencDrmListener(OnCencDrmListener onCencDrmListener) {
		this.mOnCencDrmListener = onCencDrmListener;
	}

	protected void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
		this.mOnVideoSizeChangedListener = onVideoSizeChangedListener;
	}

	protected void setOnTimedTextDetectListener(OnTimedTextDetectListener onTimedTextDetectListener) {
		this.mOnTimedTextDetectListener = onTimedTextDetectListener;
	}

	protected void setOnTimedTextListener(OnTimedTextListener onTimedTextListener) {
		this.mOnTimedTextListener = onTimedTextListener;
	}

	// Reports the audio output latency to the native player every second.
	private Runnable mAudioOutLatencyChecker = new Runnable() {

		@Override
		public void run() {

			try {

				int audioOutLatencyMS = 0;

				// getOutputLatency is found by reflection. If it is missing or the call fails, the
				// exception is printed and the checker is not posted again, which ends the loop.
				Method method = mAudioManager.getClass().getMethod("getOutputLatency", int.class);  
				Object call = method.invoke(mAudioManager, AudioManager.STREAM_MUSIC);
				audioOutLatencyMS = (Integer)call;

				Parcel request = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {				    
					// Command 29 carries the latency in milliseconds for the music stream.
					request.writeInt(29);
					request.writeInt(audioOutLatencyMS);
					invoke(request, reply);
				}
				finally {
					request.recycle();
					reply.recycle();
				}

				// The checker reposts itself through mHandler, so it runs on the same Looper
				// thread as the events.
				mHandler.postDelayed(mAudioOutLatencyChecker, 1000);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private native void native_init(Object videoWindow, Object weakVideoWindow);
	private native void native_setup(Object mediaplayer_this);
	private native void native_finalize(long nativeContext);

	private native void _setStorageManager(long nativeContext, Object storageMgr, long storageManager);

	private native int native_invoke(long nativeContext, Parcel request,
			Parcel reply);

	private native void _setDataSource(long nativeContext, int index, String fd);
	private native void _setDataSource(long nativeContext, String fd, String ua);

	private native int _getCurrentPosition(long nativeContext);
	private native int _getDuration(long nativeContext);
	private native int _getCachedDuration(long nativeContext);
	private native int _getPlayAt(long nativeContext);
	private native void _setVideoSurface(long nativeContext, Surface surface);
	private native void _destroyVideoSurface(long nativeContext);
	private native void _prepareAsync(long nativeContext);
	private native void _start(long nativeContext);
	private native void _stop(long nativeContext);
	private native void _pause(long nativeContext);
	private native void _seekTo(long nativeContext, int msec);
	private native void _seekToExact(long nativeContext, int msec);
	private native boolean _isPlaying(long nativeContext);
	private native void _release(long nativeContext);
	private native int _getVideoWidth(long nativeContext);
	private native int _getVideoHeight(long nativeContext);
	private native void _setLooping(long nativeContext, boolean looping);
	private native boolean _isLooping(long nativeContext);

	private native String _getVersion(long nativeContext);
	private native String _getErrorString(long nativeContext, int errorCode);

	/**
	 * Runs on the Looper chosen in the constructor and passes mMediaPlayer to every listener.
	 */
	private class EventHandler extends Handler
	{
		private BratetixMediaPlayer mMediaPlayer;

		public EventHandler(BratetixMediaPlayer mp, Looper looper) {
			super(looper);
			mMediaPlayer = mp;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mNativeContext == 0) {
				Log.w(TAG, "mediaplayer went away with unhandled events");
				// LMS events are still delivered after release
				if(msg.what == 300) {
					// The two byte arrays are read in order as the two onLMS arguments, and the
					// parcel is recycled afterwards.
					if(msg.obj != null && msg.obj instanceof Parcel) {
						Parcel parcel = (Parcel)msg.obj;
						parcel.setDataPosition(0);
						if(mBratetixPlayerLMSListener == null) {
							Log.w(TAG, "LMS Listener is null");
						}
						else {
							mBratetixPlayerLMSListener.onLMS(new String(parcel.createByteArray()), new String(parcel.createByteArray()));
						}
						parcel.recycle();
					}
					else {
						Log.w(TAG, "LMS Callback data Error");
					}
				}
				return;
			}

			switch(msg.what) {
			case 0:
				return;
			// All prepare-time work depends on the listener: with no prepared listener, neither
			// the codec name nor the content is fetched. In that case getBratetixContent returns
			// false, and savePreferenceVideoCodec falls back to mHWCodec.
			case 1: // prepared
				if( mOnPreparedListener != null ) {

					{
						Parcel request = Parcel.obtain();
						Parcel reply = Parcel.obtain();

						try {
							// Command 16 replies with status 1 followed by the decoder name bytes.
							// Any other status keeps the previous name.
							request.writeInt(16);
							invoke(request, reply);
							if( reply.readInt() == 1 ) {
								mVideoCodecName = new String(reply.createByteArray());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							request.recycle();
							reply.recycle();
						}
					}

					getBratetixContent_l();

					mOnPreparedListener.onPrepared(mMediaPlayer);
				}
				return;
			case 2: // completion
				if (mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(mMediaPlayer);
				stayAwake(false);
				return;
			case 3: // buffering update
				if( mOnBufferingUpdateListener != null )
					mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
				return;
			case 4: // seek complete
				if( mOnSeekCompleteListener != null )
					mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
				return;
			case 5: // video size changed
				if( mOnVideoSizeChangedListener != null )
					mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
				return;
			case 6: // timed text detected
				if( mOnTimedTextDetectListener != null )
					mOnTimedTextDetectListener.onTimedTextDetect(mMediaPlayer, msg.arg1);
				return;
			// Events 7 to 10 are accepted and ignored.
			case 7:
			case 8:
			case 9:
			case 10:
				return;

			case 99: { // timed text
				if( mOnTimedTextListener == null )
					return;
				// A null obj is passed on as null text. A Parcel is recycled before the listener
				// runs, so the listener only ever sees the extracted String.
				if( msg.obj == null) {
					mOnTimedTextListener.onTimedText(mMediaPlayer, null);
					return;
				}
				if( msg.obj instanceof Parcel ) {
					Parcel parcel = (Parcel) msg.obj;
					String text = getTextInParcel(parcel);
					parcel.recycle();
					mOnTimedTextListener.onTimedText(mMediaPlayer, text);
				}
				return;
			}
			case 200: { // info
				// Info 700 is the only value left out of the log.
				if (msg.arg1 != 700)
					Log.i(TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");

				// bookmark results
				if (msg.arg1 == 4 || msg.arg1 == 5 || msg.arg1 == 6) {
					if( mBratetixPlayerBookmarkListener != null ) {
						switch(msg.arg1) {
						case 4:

							// A negative arg2 is reported as an error code. arg2 equal to 1 marks
							// an export, which is delivered even when empty, while a non-export
							// with no bookmarks is not delivered.
							if( msg.arg2 >= 0 ) {
								List<BratetixBookmark> bookmarks = getBratetixBookmark();
								boolean isExport = (msg.arg2 == 1);

								if (isExport == true || ( bookmarks != null && bookmarks.isEmpty() == false )) {
									mBratetixPlayerBookmarkListener.onBookmark(bookmarks, isExport);
								}

							} else {
								mBratetixPlayerBookmarkListener.onGetBookmarkError(msg.arg2);
							}

							break;
						case 5:
							// arg2 packs a 27-bit value with a flag in bit 27. For example,
							// 0x8000000 | 90 delivers 90 and true, and plain 90 delivers 90 and
							// false.
							mBratetixPlayerBookmarkListener.onBookmarkUpdated((msg.arg2&0x7ffffff), ((msg.arg2&0x8000000)==0x8000000));
							break;
						case 6:
							mBratetixPlayerBookmarkListener.onBookmarkDeleted((msg.arg2&0x7ffffff), ((msg.arg2&0x8000000)==0x8000000));
							break;
						}
					}
					return;
				}
				// Everything below needs an info listener. Without one, info 3 does not save the
				// codec type, info 9 and 11 leave mDownloadRate and mBandwidthItem unchanged, and
				// CENC errors are dropped.
				if (mOnInfoListener != null)
				{
					switch(msg.arg1)
					{
					case 701:
						Log.w(TAG, "mediaplayer buffering start");
						mOnInfoListener.onBufferingStart(mMediaPlayer);
						break;
					case 702:
						Log.w(TAG, "mediaplayer buffering end");
						mOnInfoListener.onBufferingEnd(mMediaPlayer);
						break;
					case 704:
						Log.w(TAG, "mediaplayer frame drop");
						mOnInfoListener.onFrameDrop(mMediaPlayer);
						break;
					case 3: // video rendering started
						savePreferenceVideoCodec();
						break;
					case 9: // download rate
						mDownloadRate = msg.arg2;
						mOnInfoListener.onDownloadRate(mMediaPlayer, msg.arg2);
						break;
					case 10: // bandwidth list

						// Parcel layout: an item count, then for each item an int bandwidth
						// followed by the id bytes. A count of 0 delivers an empty list.
						List<BandwidthItem> bandWidthList = new LinkedList<BandwidthItem>();

						Parcel parcel = (Parcel)msg.obj;

						parcel.setDataPosition(0);

						int count = parcel.readInt();
						for(int nCount = 0; nCount < count; nCount++) {
							int bandwidth = parcel.readInt();
							String id = new String(parcel.createByteArray());
							bandWidthList.add(new BandwidthItem(bandwidth, id));
						}

						mOnInfoListener.onDetectBandwidthList(mMediaPlayer, bandWidthList);

						break;

					case 11: // bandwidth changed

						parcel = (Parcel)msg.obj;
						parcel.setDataPosition(0);

						// Parcel layout: one int bandwidth, then the id bytes. The new item is
						// stored for getBandwidth before the listener is called.
						mBandwidthItem = new BandwidthItem(parcel.readInt(), new String(parcel.createByteArray()));
						mOnInfoListener.onChangedBandwidth(mMediaPlayer, mBandwidthItem);

						break;
					case 12: // CENC proxy error
						parcel = (Parcel)msg.obj;

						parcel.setDataPosition(0);
						// Parcel layout: the error code, then the server response bytes, decoded
						// with the default charset.
						int iError = parcel.readInt();

						byte[] serverResponse = parcel.createByteArray();
						String strResponse = new 
								String(serverResponse);

						if (mOnCencDrmListener != null)
							mOnCencDrmListener.onProxyError(iError, strResponse);
						break;

					default:
						mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
						break;
					}
				}
				return;
			}
			case 100: // error
				Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
				// Clearing the name to "" makes the next rendering-start event store SW_CODEC.
				if( msg.arg2 == -1103 )
					mVideoCodecName = "";
				boolean error_was_handled = false;
				if (mOnErrorListener != null) {
					error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
				}
				// Completion is also reported when there is no error listener or when the error
				// listener returns false.
				if (mOnCompletionListener != null && ! error_was_handled) {
					mOnCompletionListener.onCompletion(mMediaPlayer);
				}
				stayAwake(false);
				return;
			case 300: { // LMS
				if(msg.obj != null && msg.obj instanceof Parcel) {
					Parcel parcel = (Parcel)msg.obj;
					parcel.setDataPosition(0);
					if(mBratetixPlayerLMSListener == null) {
						Log.w(TAG, "LMS Listener is null");
					}
					else {
						mBratetixPlayerLMSListener.onLMS(new String(parcel.createByteArray()), new String(parcel.createByteArray()));
					}
					parcel.recycle();
				}
				else {
					Log.e(TAG, "LMS Callback data Error");
				}
				return;
			}
			default:
				// Events not matched by any case are only logged.
				Log.e(TAG, "Unknown message type " + msg.what);
				return;
			}
		}
	}

	private boolean mHWCodec;
	private String mVideoCodecName;
	/**
	 * 0 means no native player exists. It is passed to every native call and checked by release
	 * and EventHandler.
	 */
	private long mNativeContext; // accessed by native methods
	private long mNativeSurfaceTexture;  // accessed by native methods
	private int mListenerContext; // accessed by native methods
	private SurfaceHolder mSurfaceHolder;
	private EventHandler mEventHandler;
	private Handler mHandler;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnCencDrmListener mOnCencDrmListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnTimedTextDetectListener mOnTimedTextDetectListener; 
	private OnTimedTextListener mOnTimedTextListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;
	private Context mContext;
	/**
	 * Filled on the prepared event. Set to null when parsing the reply throws.
	 */
	private BratetixContent mBratetixContent;
	private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;
	private BratetixPlayerLMSListener mBratetixPlayerLMSListener;
	private BratetixStorage mStorage;
	private VideoWindowImpl mVideoWindowImpl;
	/**
	 * Sent as the ffmpeg library path by setStoragePath on CPUs with neon.
	 */
	private String mLibPath;
	private BandwidthItem mBandwidthItem;
	private int mDownloadRate;
	/**
	 * Starts at 0 and holds the last level passed to setVolumeLevel.
	 */
	private int mSoftwareVolumeLevel;
	private AudioManager mAudioManager;
	private static final int kPreferSoftwareCodecs = 1;
	/**
	 * 1 shifted left by 3 gives 8, and 1 shifted left by 4 gives 16, so these flags occupy
	 * separate bits from kPreferSoftwareCodecs.
	 */
	private static final int kSoftwareCodecsOnly = kPreferSoftwareCodecs << 3;
	private static final int kHardwareCodecsOnly = kPreferSoftwareCodecs << 4;


	// Preference keys for the player option set request
	private static final int PREFERENCE_CODEC_FLAGS = 1;
	private static final int PREFERENCE_MAX_PLAY_RATE = 2;
	private static final int PREFERENCE_NETWORK_TIMEOUT = 3;
	private static final int PREFERENCE_BUFFERING_RATIO = 4;
	private static final int PREFERENCE_FFMPEG_LIBRARY_PATH = 5;
	private static final int PREFERENCE_STORAGE_LIBRARY_PATH = 6;
	private static final int PREFERENCE_RENDER_MODE = 7;
	/**
	 * Sent as an int value after PREFERENCE_MAX_PLAY_RATE in setPreference.
	 */
	private static final int MAX_PLAYBACK_RATE = 10;
}
