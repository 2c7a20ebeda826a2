/*
 * A Gson-mapped progress record keyed by prd_seq, oseq and mseq. It carries a position and a
 * satisfied_learn_condition value stored as int, and each accessor reads or writes a single field.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.model;

import com.google.gson.annotations.SerializedName;

public class LearningProgress {

	@SerializedName("prd_seq")
	int prdSeq;
	
	@SerializedName("oseq")
	int oseq;
	
	@SerializedName("mseq")
	int mseq;
	
	@SerializedName("position")
	int position;
	
	/**
	 * An int here, while SubAudioContentsItem has a boolean field with a similar name; any
	 * conversion between them happens outside this class.
	 */
	@SerializedName("satisfied_learn_condition")
	int satisfiedLearnCondition;
	
	public int getValue_mseq() {
		return mseq;
	}
	
	public int getValue_oseq() {
		return oseq;
	}
	
	public int getValue_position() {
		return position;
	}
	
	public int getValue_prd_seq() {
		return prdSeq;
	}
	
	public int getValue_satisfied_learn_condition() {
		return satisfiedLearnCondition;
	}
	
	public void setValue_mseq(int mseq) {
		this.mseq = mseq;
	}
	
	public void setValue_oseq(int oseq) {
		this.oseq = oseq;
	}
		
	public void setValue_position(int position) {
		this.position = position;
	}
	
	public void setValue_prd_seq(int prdSeq) {
		this.prdSeq = prdSeq;
	}
	
	public void setValue_satisfied_learn_condition(int satisfiedLearnCondition) {
		this.satisfiedLearnCondition = satisfiedLearnCondition;
	}
}
