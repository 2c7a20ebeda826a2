/*
 * Tells whether a fragment is attached, neither detached nor being removed, and hosted by an
 * activity that is not finishing, so screen work on it has a live activity.
 */
package kr.co.pelvatix.mobile.util;

import androidx.fragment.app.Fragment;

/**
 * Fragment Utility
 */
public class FragmentUtil {

	/**
	 * Activity 에 붙어 있고 제거/분리 중이 아니어서 화면 작업을 해도 되는 Fragment 이면 true.
	 */
	public static boolean isSafeFragment(Fragment fragment) {
		return fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
				&& fragment.getActivity() != null && !fragment.getActivity().isFinishing();
	}
}
