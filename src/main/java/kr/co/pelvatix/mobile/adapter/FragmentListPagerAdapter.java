/*
 * Feeds a ViewPager from a caller-supplied fragment list, where the page count is the list size
 * and page i is fragment i.
 */
package kr.co.pelvatix.mobile.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager,
                                    List<Fragment> fragments) {
        super(fragmentManager);
        // The caller's list is kept itself, not copied.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
