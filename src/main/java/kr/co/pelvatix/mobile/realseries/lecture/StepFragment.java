/*
 * Displays one Step as a header of number, name, optional description and optional divider above
 * an area holding the step's child fragments. The Step arrives through the arguments built by
 * newInstance and is read in onCreate, which must happen before onCreateView binds the header to
 * it. On first creation each factory builds one child, all added in list order in a single child
 * transaction; after recreation the children kept by the child fragment manager are collected
 * instead. Rotation switches the divider and padding between a compact landscape layout and a
 * padded portrait one.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.AppUtils;

public class StepFragment extends Fragment {
    private Step step;
    private TextView stepNoText;
    private TextView stepNameText;
    private TextView stepDescText;
    private LinearLayout stepLayoutWrap, stepLayout;
    private LinearLayout stepDivider;
    /**
     * Insertion-ordered, so it keeps the order the children were added or found; null until
     * onCreateView runs.
     */
    private LinkedHashSet<Fragment> childFragments;

    /**
     * Requires step to be non-null, so the fragment must be created with a step argument.
     */
    private void bindViews(View view) {
        stepNoText = view.findViewById(R.id.step_no);
        stepNameText = view.findViewById(R.id.step_name);
        stepDescText = view.findViewById(R.id.step_desc);
        stepLayoutWrap = view.findViewById(R.id.step_layout_wrap);
        stepLayout = view.findViewById(R.id.step_layout);
        stepDivider = view.findViewById(R.id.step_divide);

        applyTypefaces();

        stepNoText.setText(step.getStep());
        stepNameText.setText(step.getStepName());
        // A null description hides its line instead of showing empty text.
        if (step.getStepDesc() != null) {
            stepDescText.setText(step.getStepDesc());
        } else {
            stepDescText.setVisibility(View.GONE);
        }
        if (!step.hasDivideLine()) {
            stepDivider.setVisibility(View.GONE);
        }
        // Applied last, so this flag hides the whole header even when a description exists.
        if (step.isOt()) {
            stepNoText.setVisibility(View.GONE);
            stepNameText.setVisibility(View.GONE);
            stepDescText.setVisibility(View.GONE);
        }
    }

    private void applyTypefaces() {
        stepNoText.setTypeface(AppUtils.m_regular);
        stepNoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        stepNameText.setTypeface(AppUtils.m_regular);
        stepNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        stepDescText.setTypeface(AppUtils.m_regular);
        stepDescText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    }
    
    public static StepFragment newInstance(Step step, ArrayList<String> bratetixKeyList) {
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        // Stored under the key that onCreate reads back.
        args.putSerializable("step", step);
        args.putStringArrayList("bratetix_key_list", bratetixKeyList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before onCreateView, each call returns a new empty set, so anything added to it is not kept.
     */
    public LinkedHashSet<Fragment> getChildFragmentsSet() {
        if (childFragments != null) {
            return childFragments;
        } else {
            return new LinkedHashSet<Fragment>();
        }
    }

    /**
     * Needs the views bound in onCreateView; the fields are null before then.
     */
    public void goneTitle() {
        stepNoText.setVisibility(View.GONE);
        stepNameText.setVisibility(View.GONE);
        stepDescText.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always drops the divider and all padding; portrait restores 43 dp of top
        // padding and 15 dp at each side, and shows the divider only if the step allows it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stepDivider.setVisibility(View.GONE);
            stepLayoutWrap.setPadding(0, 0, 0, 0);    // left,top,right,bottom
            stepLayout.setPadding(0,                //left
                    0,                // top
                    0,        // right
                    0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (step.hasDivideLine()) {
                stepDivider.setVisibility(View.VISIBLE);
            }
            stepLayoutWrap.setPadding(0, (int) AppUtils.convertDpToPixel(43, getContext()), 0, 0);    // left,top,right,bottom
            stepLayout.setPadding((int) AppUtils.convertDpToPixel(15, getContext()),        //left
                    0,                // top
                    (int) AppUtils.convertDpToPixel(15, getContext()),        // right
                    0);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            step = (Step) getArguments().getSerializable("step");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_step, container, false);
        bindViews(fragmentView);
        // Rebuilt on every view creation so it reflects this view's children.
        childFragments = new LinkedHashSet<Fragment>();
        List<Fragment> existingChildren = getChildFragmentManager().getFragments();
        if (!existingChildren.isEmpty()) {
            // The child fragment manager kept the earlier children, which reattach to the new view.
            childFragments.addAll(existingChildren);
            return fragmentView;
        }
        // commit is asynchronous, so the children reach the child fragment manager later, while
        // childFragments holds them at once.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (FragmentFactory factory : step.getStepChildList()) {
            Fragment childFragment = factory.createFragment();
            childFragments.add(childFragment);
            ft.add(R.id.step_child_area, childFragment);
        }
        ft.commit();
        return fragmentView;
    }

    /**
     * Unlike bindViews, checks neither the description nor the isOt flag.
     */
    public void visibleTitle() {
        stepNoText.setVisibility(View.VISIBLE);
        stepNameText.setVisibility(View.VISIBLE);
        stepDescText.setVisibility(View.VISIBLE);
    }
}
