/*
 * A Gson-mapped lecture entry that pairs an mseq value with its list of SubLecture items; these
 * entries fill AudioContentsGroup's lecture_list.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LectureGroup {

	@SerializedName("mseq")
	int mseq;
	
	/**
	 * Null when the sub_lecture_list key is absent from the JSON.
	 */
	@SerializedName("sub_lecture_list")
	ArrayList<SubLecture> subLectureList;
	
	public int getValue_mseq() {
		return mseq;
	}
	
	public ArrayList<SubLecture> getValue_sub_lecture_list() {
		return subLectureList;
	}
	
	public void setValue_mseq(int mseq) {
		this.mseq = mseq;
	}
		
	public void setValue_sub_lecture_list(ArrayList<SubLecture> subLectureList) {
		this.subLectureList = subLectureList;
	}
}
