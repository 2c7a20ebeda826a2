/*
 * A Gson wrapper for a response whose subject_list array is parsed into AudioContentsSummary
 * objects; the list is null when the key is missing.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectListResponse {
	
	@SerializedName("subject_list")
	ArrayList<AudioContentsSummary> subjectList;
	
	public ArrayList<AudioContentsSummary> getValue_subject_list() {
		return subjectList;
	}
	
	public void setValue_subject_list(ArrayList<AudioContentsSummary> subjectList) {
		this.subjectList = subjectList;
	}
}
