/*
 * Parses the player's JSON bookmark text into BratetixBookmark values; objects can only be made
 * through getBookmarkInfo, because the constructor is private.
 */
package com.bratetix.sdk.media.content;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bookmark of the playing content: its offset in seconds and its memo, the units
 * updateBratetixBookmark sends.
 */
public class BratetixBookmark {

    private int mTime;
    private String mTitle;

    private BratetixBookmark(int time, String title) {
        mTime = time;
        mTitle = title;
    }

    /**
     * Reads the bookmark list the player returns, a JSON array of objects with "time" (seconds)
     * and "title". Returns null when the text is not such an array.
     */
    public static List<BratetixBookmark> getBookmarkInfo(String info) {
        try {
            // An input of "[]" gives an empty list, not null, so null means only that the text
            // could not be parsed.
            JSONArray array = new JSONArray(info);
            List<BratetixBookmark> list = new ArrayList<BratetixBookmark>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // "time" is required: a missing or non-numeric time throws and turns the whole
                // result into null; a missing title becomes "" through optString.
                list.add(new BratetixBookmark(item.getInt("time"), item.optString("title")));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
