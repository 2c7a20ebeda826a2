/*
 * Creates a Fragment; Step keeps these to build its child fragments.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import androidx.fragment.app.Fragment;

public interface FragmentFactory {
	public Fragment createFragment();
}
