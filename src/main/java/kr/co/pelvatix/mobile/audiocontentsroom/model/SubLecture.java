/*
 * A Gson-mapped record for one sub-lecture. It holds a title, subtitle, media key, position,
 * duration, thumbnail URL and satisfied_learn_condition as an int. Each getValue_ or setValue_
 * accessor is named after its JSON key and reads or writes a single field.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.model;

import com.google.gson.annotations.SerializedName;

public class SubLecture {

	
	@SerializedName("title")
	String title;
	
	@SerializedName("sub_title")
	String subTitle;
	
	@SerializedName("satisfied_learn_condition")
	int satisfiedLearnCondition;
	
	/**
	 * Filled from the JSON key media_key, and SubAudioContentsItem's constructor takes a key
	 * parameter of the same type.
	 */
	@SerializedName("media_key")
	String mediaKey;
	
	@SerializedName("position")
	int position;
	
	/**
	 * Stored as int, like position, so Gson rejects a JSON value with a fractional part here.
	 */
	@SerializedName("duration")
	int duration;
	
	@SerializedName("thumbnail_url")
	String thumbnailUrl;
	
	public int getValue_duration() {
		return duration;
	}
	
	public String getValue_media_key() {
		return mediaKey;
	}
	
	public int getValue_position() {
		return position;
	}
	
	public int getValue_satisfied_learn_condition() {
		return satisfiedLearnCondition;
	}
	
	public String getValue_sub_title() {
		return subTitle;
	}
	
	public String getValue_thumbnail_url() {
		return thumbnailUrl;
	}
	
	public String getValue_title() {
		return title;
	}
	
	public void setValue_duration(int duration) {
		this.duration = duration;
	}
	
	public void setValue_media_key(String mediaKey) {
		this.mediaKey = mediaKey;
	}
	
	public void setValue_position(int position) {
		this.position = position;
	}
	
	public void setValue_satisfied_learn_condition(int satisfiedLearnCondition) {
		this.satisfiedLearnCondition = satisfiedLearnCondition;
	}
	
	public void setValue_sub_title(String subTitle) {
		this.subTitle = subTitle;
	}
	
	public void setValue_thumbnail_url(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	
	public void setValue_title(String title) {
		this.title = title;
	}
}
