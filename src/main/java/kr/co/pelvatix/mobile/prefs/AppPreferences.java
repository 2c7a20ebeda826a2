/*
 * Wraps one private SharedPreferences file named "pref" with typed get and set helpers, and the
 * nested classes build feature settings on top of them using the application instance as context.
 * The low-level helpers are synchronized on the class, and every setter writes with commit, so it
 * blocks until the value is on disk. setLoginInfo parses a login or join response and stores the
 * user's fields. LogoutHelper clears the login flag and token, then resets the last-lecture and
 * last-played keys. Tutorial visibility combines stored flags with static in-memory flags that
 * last only for the process.
 */
package kr.co.pelvatix.mobile.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.pelvatix.mobile.AppApplication;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPreferences
{

	public static final String PREF_MY_PASS_ENCRYPT = "pref_my_pass_encrypt";

	public synchronized static boolean contains(Context c, String key)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		return pref.contains(key);
	}

	public static float getMediaBrightness()
	{

		// Returns 0.7 when nothing has been stored yet; setMediaBrightness writes the same key,
		// spelled exactly as here.
		return getPrefFloat(AppApplication.getInstance(), "NAME_MEDIA_BIGHTNESS", 0.7f);
	}

	public static int getMediaVolume()
	{
		// Returns 50 when no volume has been stored yet.
		return getPrefInt(AppApplication.getInstance(), "NAME_MEDIA_VOLUME", 50);
	}

	public synchronized static String getPref(Context c, String key)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		pref.getString(key, "");
		// Delegates with "" as the default, so a missing key reads as an empty string rather than
		// null, which NoticePreferences and SubtitlePreferences rely on.
		return getPref(c, key, "");
	}

	public synchronized static String getPref(Context c, String key, String defaultValue)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		return pref.getString(key, defaultValue);
	}

	/**
	 * String 배열을 저장해놓은 SharedPreferences불러오기
	 */
	public synchronized static ArrayList<String> getPrefArray(Context c, String key)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		String jsonString = pref.getString(key, null);
		ArrayList<String> result = new ArrayList<String>();
		// A missing key returns null. A stored string that is not a JSON array leaves the list
		// empty, because the exception is only printed. Each element is read with optString, so a
		// non-string element becomes its string form.
		if (jsonString != null)
		{
			JSONArray jsonArray;
			try
			{
				jsonArray = new JSONArray(jsonString);

				for (int i = 0; i < jsonArray.length(); i++)
					result.add(jsonArray.optString(i));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
			return null;
		return result;
	}

	public synchronized static Boolean getPrefBoolean(Context c, String key)
	{
		// A null context yields false instead of throwing, the same as an unset key.
		if (c == null)
		{
			return false;
		}
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		return pref.getBoolean(key, false);
	}

	/**
	 * <pre>
	 * true 로 리턴해야하는 설정값 불러오기
	 * </pre>
	 */
	public synchronized static Boolean getPrefBooleanDefaultTrue(Context c, String key)
	{
		// A null context yields true, matching the default for an unset key, for settings that
		// should start enabled.
		if (c == null)
		{
			return true;
		}
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		return pref.getBoolean(key, true);
	}

	public synchronized static float getPrefFloat(Context c, String key, float defaultValue)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		return pref.getFloat(key, defaultValue);
	}

	public synchronized static int getPrefInt(Context c, String key)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		// An unset key returns 1, not 0; use the three-argument overload when another default is
		// needed.
		return pref.getInt(key, 1);
	}

	public synchronized static int getPrefInt(Context c, String key, int defaultValue)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		return pref.getInt(key, defaultValue);
	}

	/**
	 * For a login (is_join false), both result and idnum arrive encrypted and are decrypted; join
	 * responses carry them in plain form. Fields are stored only when result is "SUC". G_LOGGED_IN
	 * is written first, so an exception from a later field is printed and leaves the earlier keys
	 * already committed.
	 */
	public static void setLoginInfo(final android.app.Activity container, String json, boolean is_join)
	{
		JSONObject loginResponse;
		try
		{
			loginResponse = new JSONObject(json);
			String res = loginResponse.getString("result");
			if (!is_join)
			{
				res = StringUtils.decryptAndExtractAPIResult(res);
			}
			Logger.debug("AppPreferences, setLoginInfo, is_join = " + is_join + ", res = " + res);
			if (res.equals("SUC"))
			{
				setPrefBoolean(container, "G_LOGGED_IN", true);
				if (!is_join)
				{
					// The decrypted idnum must be a decimal integer string; otherwise
					// NumberFormatException reaches the catch below.
					setPrefInt(container, "MY_IDNUM", Integer.parseInt(AesCipher.decrypt(loginResponse.getString("idnum"))));
				}
				else
				{
					setPrefInt(container, "MY_IDNUM", loginResponse.getInt("idnum"));
				}
				setPref(container, "MY_IDSTR", loginResponse.getString("idstr"));
				setPref(container, "MY_NAME", loginResponse.getString("name"));
				setPrefInt(container, "MY_POINT", loginResponse.getInt("point"));
				setPrefInt(container, "MY_LEVEL", loginResponse.getInt("level"));

				// is_old (Old Member)
				setPrefBoolean(container, "MY_IS_OLD", loginResponse.has("is_old") ? loginResponse.getBoolean("is_old") : false);
				if (loginResponse.has("nickname"))
				{
					setPref(container, "MY_NICKNAME", loginResponse.getString("nickname"));
				} // 닉네임
				if (loginResponse.has("profile_url"))
				{
					String old_url = loginResponse.getString("profile_url");
					// getPref yields "" when no URL was stored before, so on a first login any URL
					// other than "img_bk" sets MY_PURL_CHANGED.
					String now_url = getPref(container, "MY_PURL");
					// MY_PURL_CHANGED is raised when the URL is not "img_bk" and differs from the
					// stored one, and is never cleared here.
					if (!old_url.equals("img_bk") && !old_url.equals(now_url))
					{
						setPrefBoolean(container, "MY_PURL_CHANGED", true);
					}
					setPref(container, "MY_PURL", loginResponse.getString("profile_url"));
				} // 프로필 이미지

				// Writes "" when the response has no token, so a token from an earlier login is
				// not kept.
				setPref(container, "LOGIN_TOKEN", loginResponse.has("login_token") ? loginResponse.getString("login_token") : "");
			}

		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * 밝기 설정값 저장
	 */
	public static void setMediaBrightness(float value)
	{

		setPrefFloat(AppApplication.getInstance(), "NAME_MEDIA_BIGHTNESS", value);
	}

	/**
	 * 볼륨 설정값 저장
	 */
	public static void setMediaVolume(int value)
	{
		setPrefInt(AppApplication.getInstance(), "NAME_MEDIA_VOLUME", value);
	}

	public synchronized static void setPref(Context c, String key, String value)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		// commit writes synchronously before returning, so a getPref right after sees the new
		// value.
		edit.commit();
	}

	/**
	 * String 배열을 저장
	 */
	public synchronized static void setPrefArray(Context c, String key, ArrayList<String> obj)
	{
		// SharedPreferences에 저장
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		SharedPreferences.Editor edit = pref.edit();
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < obj.size(); i++)
		{
			jsonArray.put(obj.get(i));
		}

		// An empty list stores null, which the SharedPreferences editor treats as removing the
		// key. getPrefArray then returns null rather than an empty list.
		if (!obj.isEmpty())
		{
			edit.putString(key, jsonArray.toString());
		}
		else
		{
			edit.putString(key, null);
		}
		edit.commit();
	}

	public synchronized static void setPrefBoolean(Context c, String key, Boolean value)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public synchronized static void setPrefFloat(Context c, String key, float value)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putFloat(key, value);
		edit.commit();
	}

	public synchronized static void setPrefInt(Context c, String key, int value)
	{
		SharedPreferences pref = c.getSharedPreferences("pref", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static String version(Context c)
	{
		String result = "0";

		try
		{
			// Returns the installed versionCode as a decimal string, or "0" if the package lookup
			// throws.
			result = new Integer(c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode).toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Keeps only the last-read sequence for each notice kind. A seq counts as read only if it
	 * equals the value last saved, and each read call overwrites that value.
	 */
	public static class NoticePreferences
	{

		public static boolean isReadEventNoticeSeq(String seq)
		{
			boolean result = false;
			String seqPref = getPref(AppApplication.getInstance(), "APP_EVENT_NOTICE");
			// An empty or unset stored value means nothing has been read, so the result is false
			// even when seq is "".
			if (!TextUtils.isEmpty(seqPref))
			{
				result = seqPref.equals(seq);
			}

			return result;
		}

		public static boolean isReadNoticeSeq(String seq)
		{
			boolean result = false;
			String seqPref = getPref(AppApplication.getInstance(), "APP_NOTICE");
			if (!TextUtils.isEmpty(seqPref))
			{
				result = seqPref.equals(seq);
			}

			return result;
		}

		public static void readEventNoticeSeq(String seq)
		{
			setPref(AppApplication.getInstance(), "APP_EVENT_NOTICE", seq);
		}

		public static void readNoticeSeq(String seq)
		{
			setPref(AppApplication.getInstance(), "APP_NOTICE", seq);
		}
	}

	public static class SubtitlePreferences
	{
		public static String getSelectedSubtitleText()
		{
			String pref = getPref(AppApplication.getInstance(), "SELECTED_SUBTITLE_TEXT");
			// An unset key comes back as "" from getPref and is replaced with a fixed default
			// label.
			if (pref.equals(""))
			{
				pref = "영어";
			}
			return pref;
		}

		public static void setSelectedSubtitleText(String text)
		{
			setPref(AppApplication.getInstance(), "SELECTED_SUBTITLE_TEXT", text);
		}
	}

	public static class TutorialPreferences
	{
		/**
		 * These flags are not persisted. They hide a guide for the current process, and each
		 * invisible check returns true if either the stored flag or its static flag is set.
		 */
		public static boolean sLectureGuideClosed = false;
		public static boolean sMainTab1GuideClosed = false;
		public static boolean sMainTab2GuideClosed = false;
		public static boolean sMainTab3GuideClosed = false;

		public static boolean invisibleLecture()
		{
			return getPrefBoolean(AppApplication.getInstance(), "NAME_TUTORIAL_GUIDE4") || sLectureGuideClosed;
		}

		public static boolean invisibleMainTab1()
		{
			return getPrefBoolean(AppApplication.getInstance(), "NAME_TUTORIAL_GUIDE1") || sMainTab1GuideClosed;
		}

		public static boolean invisibleMainTab2()
		{
			return getPrefBoolean(AppApplication.getInstance(), "NAME_TUTORIAL_GUIDE2") || sMainTab2GuideClosed;
		}

		public static boolean invisibleMainTab3()
		{
			return getPrefBoolean(AppApplication.getInstance(), "NAME_TUTORIAL_GUIDE3") || sMainTab3GuideClosed;
		}

		/**
		 * Writes the negation of the combined value. For example, with a stored false and
		 * sMainTab1GuideClosed true, invisibleMainTab1 is true, so false is written: the stored
		 * flag stays false while the guide stays hidden until the process ends.
		 */
		public static void toggleInvisibleMainTab1()
		{
			setPrefBoolean(AppApplication.getInstance(), "NAME_TUTORIAL_GUIDE1", !invisibleMainTab1());
		}

		public static void toggleInvisibleMainTab2()
		{
			setPrefBoolean(AppApplication.getInstance(), "NAME_TUTORIAL_GUIDE2", !invisibleMainTab2());
		}

		public static void toggleInvisibleMainTab3()
		{
			setPrefBoolean(AppApplication.getInstance(), "NAME_TUTORIAL_GUIDE3", !invisibleMainTab3());
		}

		public static void toggleInvisibleeLecture()
		{
			setPrefBoolean(AppApplication.getInstance(), "NAME_TUTORIAL_GUIDE4", !invisibleLecture());
		}

	}

	public static class PushPreferences
	{
		public static boolean getAlarm()
		{
			return getPrefBoolean(AppApplication.getInstance(), "G_PUSH_FLAG1");
		}

		public static boolean getPush()
		{
			return getPrefBoolean(AppApplication.getInstance(), "G_PUSH_FLAG2");
		}

		public static boolean getPushSet()
		{
			return getPrefBoolean(AppApplication.getInstance(), "G_PUSH_SET");
		}

		/**
		 * getPrefBoolean defaults to false, so G_PUSH_SET distinguishes "never initialized" from
		 * "both flags off". initPush sets it to true, then gives both flags the same value.
		 */
		public static void initPush(boolean push)
		{
			setPushSet(true);
			setAlarm(push);
			setPush(push);
		}

		public static void setAlarm(boolean value)
		{
			setPrefBoolean(AppApplication.getInstance(), "G_PUSH_FLAG1", value);
		}

		public static void setPush(boolean value)
		{
			setPrefBoolean(AppApplication.getInstance(), "G_PUSH_FLAG2", value);
		}

		public static void setPushSet(boolean value)
		{
			setPrefBoolean(AppApplication.getInstance(), "G_PUSH_SET", value);
		}

	}

	public static class LastPlayedPreferences
	{
		public static String getClassKey()
		{
			return getPref(AppApplication.getInstance(), "G_LAST_KEY");
		}

		public static String getLectureOSeq()
		{
			return getPref(AppApplication.getInstance(), "G_LAST_O_SEQ");
		}

		public static String getLecturePrdSeq()
		{
			return getPref(AppApplication.getInstance(), "G_LAST_PRD_SEQ");
		}

		public static String getThumbnailUrl()
		{
			return getPref(AppApplication.getInstance(), "G_LAST_THUMB");
		}

		/**
		 * Clears the four keys by writing "", not by removing them. The getters return "" either
		 * way, so a cleared state looks the same as never set.
		 */
		public static void init()
		{
			setLectureOSeq("");
			setLecturePrdSeq("");
			setClassKey("");
			setThumbnailUrl("");
		}

		public static void setClassKey(String value)
		{
			setPref(AppApplication.getInstance(), "G_LAST_KEY", value);
		}

		public static void setLectureOSeq(String value)
		{
			setPref(AppApplication.getInstance(), "G_LAST_O_SEQ", value);
		}

		public static void setLecturePrdSeq(String value)
		{
			setPref(AppApplication.getInstance(), "G_LAST_PRD_SEQ", value);
		}

		public static void setThumbnailUrl(String value)
		{
			setPref(AppApplication.getInstance(), "G_LAST_THUMB", value);
		}

	}

	public static class LectureIndexPreferences
	{
		public static int getLastLectureSeq()
		{
			// -1 means no last lecture, both when unset and after initLastLectureIndex.
			return getPrefInt(AppApplication.getInstance(), "NAME_LASET_LECTURE_SEQ", -1);
		}

		/**
		 * 마지막 강의 번호를 초기화
		 */
		public static void initLastLectureIndex(List<ProductList.ProductDetail> products)
		{
			// Resets to -1 whatever list is passed.
			setLastLectureSeq(-1);
		}

		public static void setLastLectureSeq(int lseq)
		{
			setPrefInt(AppApplication.getInstance(), "NAME_LASET_LECTURE_SEQ", lseq);
		}

	}

	public static class LogoutHelper
	{
		/**
		 * Each step commits separately: the login flag, then the token, then the lecture index,
		 * then the last-played keys.
		 */
		public static void logout(List<ProductList.ProductDetail> pdList)
		{
			setPrefBoolean(AppApplication.getInstance(), "G_LOGGED_IN", false);
			setPref(AppApplication.getInstance(), "LOGIN_TOKEN", "");
			LectureIndexPreferences.initLastLectureIndex(pdList);
			LastPlayedPreferences.init();
		}

	}

	public static class AsrPreferences
	{
		/**
		 * The stored string is compared case-insensitively with the medium and difficult resource
		 * values. Anything else, including an unset key that falls back to the resource default,
		 * maps to 0.
		 */
		public static int getAsrValueLevel()
		{
			Context context = AppApplication.getInstance().getBaseContext();
			String key = context.getString(R.string.pref_key_asr_level);
			String def = context.getString(R.string.pref_value_default_asr_level);
			String value = AppPreferences.getPref(AppApplication.getInstance(), key, def);
			if (value.equalsIgnoreCase(context.getString(R.string.pref_value_asr_level_medium)))
			{
				return 1; // SCORE_LEVEL_MEDIUM
			}
			else if (value.equalsIgnoreCase(context.getString(R.string.pref_value_asr_level_difficult)))
			{
				return 2; // SCORE_LEVEL_DIFFICULT
			}
			else
			{
				return 0; // SCORE_LEVEL_EASY
			}
		}

		/**
		 * Returns only the preference key from resources, not a stored value;
		 * getAsrValuePronunciation uses it to read the setting.
		 */
		public static String getAsrKeyPronunciation()
		{
			final Context context = AppApplication.getInstance().getBaseContext();
			final String key = context.getString(R.string.pref_key_asr_pronunciation);

			return key;
		}

		public static String getAsrValuePronunciation()
		{
			final Context context = AppApplication.getInstance().getBaseContext();
			final String key = getAsrKeyPronunciation();
			final String defaultValue = context.getString(R.string.pref_value_default_asr_pronunciation);
			// Falls back to the resource default when the key has never been stored.
			final String value = AppPreferences.getPref(AppApplication.getInstance(), key, defaultValue);

			return value;
		}
	}

}
