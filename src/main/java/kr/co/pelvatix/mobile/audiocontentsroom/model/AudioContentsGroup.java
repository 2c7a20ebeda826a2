/*
 * A Gson-mapped record for one content group. Each JSON key named in @SerializedName is bound to a
 * field, and a list of LectureGroup entries is nested under lecture_list. Each accessor is named
 * getValue_ or setValue_ plus the JSON key and only reads or assigns its field. Here prd_seq and
 * oseq are parsed as int, whereas AudioContentsSection holds them as String.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AudioContentsGroup {
	@SerializedName("index")
	int index;
	
	@SerializedName("level")
	String level;
	
	@SerializedName("title")
	String title;
	
	@SerializedName("prd_seq")
	int prdSeq;
	
	@SerializedName("oseq")
	int oseq;
	
	@SerializedName("voice_list_size")
	int voiceListSize;
	
	@SerializedName("rectangle_teacher_image_url")
	String rectangleTeacherImageUrl;
	
	@SerializedName("lecture_size")
	int lectureSize;
	
	/**
	 * Stays null when the JSON has no lecture_list key, because Gson leaves absent fields at their
	 * Java default.
	 */
	@SerializedName("lecture_list")
	ArrayList<LectureGroup> lectureList;
	
	public int getValue_index() {
		return index;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public ArrayList<LectureGroup> getValue_lecture_list() {
		return lectureList;
	}

	public int getValue_lecture_size() {
		return lectureSize;
	}

	public String getValue_level() {
		return level;
	}
	
	public int getValue_oseq() {
		return oseq;
	}
	
	public int getValue_prd_seq() {
		return prdSeq;
	}
	
	public String getValue_rectangle_teacher_image_url() {
		return rectangleTeacherImageUrl;
	}
	
	public String getValue_title() {
		return title;
	}
	
	public int getValue_voice_list_size() {
		return voiceListSize;
	}

	public void setValue_index(int index) {
		this.index = index;
	}
	
	public void setValue_lecture_list(ArrayList<LectureGroup> lectureList) {
		this.lectureList = lectureList;
	}
	
	public void setValue_lecture_size(int lectureSize) {
		this.lectureSize = lectureSize;
	}
	
	public void setValue_level(String level) {
		this.level = level;
	}
	
	public void setValue_oseq(int oseq) {
		this.oseq = oseq;
	}
	
	public void setValue_prd_seq(int prdSeq) {
		this.prdSeq = prdSeq;
	}
	
	public void setValue_rectangle_teacher_image_url(String rectangleTeacherImageUrl) {
		this.rectangleTeacherImageUrl = rectangleTeacherImageUrl;
	}
	
	public void setValue_title(String title) {
		this.title = title;
	}
	
	public void setValue_voice_list_size(int voiceListSize) {
		this.voiceListSize = voiceListSize;
	}
}
