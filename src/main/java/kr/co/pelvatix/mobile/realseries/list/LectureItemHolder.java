/*
 * Holds one lecture list row's widgets. The constructor looks up every view id once from the
 * inflated row layout, and the getters hand those widgets to the code that fills the row. All
 * fields are set only in the constructor, so a holder always belongs to the single row view it was
 * built from.
 */
package kr.co.pelvatix.mobile.realseries.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.pelvatix.mobile.R;

public class LectureItemHolder {
	private View view;
	private LinearLayout llBody;
	private TextView txtTitle;
	private TextView txtPeriod;
	private TextView txtRatio;
	private TextView txtRatio0;
	private TextView txtCount;
	private ImageView imgLecture;
	private LinearLayout llBar;
	private LinearLayout llBar2;
	private RelativeLayout rlBar;
	private CheckBox addFavorite;
	private CheckBox addedFavorite;

	/**
	 * Looks up the fourteen ids under the given row root. A layout that lacks one of the ids
	 * leaves that field null, since findViewById returns null when nothing matches. Callers must
	 * then only use the getters that their row layout supports.
	 */
	public LectureItemHolder(View view) {
		this.view = view;
		rlBar = (RelativeLayout) view.findViewById(R.id.rl_bar);
		llBody = (LinearLayout) view.findViewById(R.id.ll_body);
		llBar = (LinearLayout) view.findViewById(R.id.ll_bar);
		llBar2 = (LinearLayout) view.findViewById(R.id.ll_bar2);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtPeriod = (TextView) view.findViewById(R.id.txt_period);
		txtRatio = (TextView) view.findViewById(R.id.txt_ratio);
		txtRatio0 = (TextView) view.findViewById(R.id.txt_ratio0);
		txtCount = (TextView) view.findViewById(R.id.txt_count);
		imgLecture = (ImageView) view.findViewById(R.id.img_lecture);
		addFavorite = (CheckBox)view.findViewById(R.id.add_favorite);
		addedFavorite = (CheckBox)view.findViewById(R.id.added_favorite);
	}

	public CheckBox getAddFavorite() {
		return addFavorite;
	}

	public CheckBox getAddedFavorite() {
		return addedFavorite;
	}

	public ImageView getImgLecture() {
		return imgLecture;
	}

	public LinearLayout getLlBar() {
		return llBar;
	}

	public LinearLayout getLlBar2() {
		return llBar2;
	}

	public LinearLayout getLlBody() {
		return llBody;
	}

	public RelativeLayout getRlBar() {
		return rlBar;
	}

	public TextView getTxtCount() {
		return txtCount;
	}

	public TextView getTxtPeriod() {
		return txtPeriod;
	}

	public TextView getTxtRatio() {
		return txtRatio;
	}

	public TextView getTxtRatio0() {
		return txtRatio0;
	}

	public TextView getTxtTitle() {
		return txtTitle;
	}

	public View getView() {
		return view;
	}

}
