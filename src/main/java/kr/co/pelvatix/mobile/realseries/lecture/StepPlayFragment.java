/*
 * A StepFragment whose arguments carry only the step, and which can stop playback in every child.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class StepPlayFragment extends StepFragment {
    public StepPlayFragment() {
        super();
    }

    public static StepPlayFragment newInstance(Step step) {
        StepPlayFragment fragment = new StepPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("step", step);
        fragment.setArguments(args);
        return fragment;
    }

    public void stopPlay() {
        // Each child is cast without a check, so every child fragment must implement
        // PlayStoppable.
        for (Fragment fragment : this.getChildFragmentManager().getFragments()) {
            ((PlayStoppable) fragment).stopPlay();
        }
    }
}
