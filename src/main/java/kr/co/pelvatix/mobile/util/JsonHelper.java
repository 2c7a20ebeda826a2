/*
 * Maps an org.json object to a model class by turning it into text and parsing that with a new
 * Gson; null input gives null.
 */
package kr.co.pelvatix.mobile.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON -> 모델 객체 변환 (Gson)
 */
public class JsonHelper {

	/**
	 * json 을 cls 객체로 바꾼다. json 이 null 이면 null.
	 */
	public static <T> T toObject(JSONObject json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json.toString(), cls);
	}
}
