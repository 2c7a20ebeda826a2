/*
 * Connects LectureActivity's guide checkbox to clickNoSeeGuide and its close text to
 * clickCloseGuide. It keeps both views so that unbind can detach their listeners and drop the
 * reference to the activity.
 */
package kr.co.pelvatix.mobile;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LectureActivity_ViewBinding implements Unbinder {
    private LectureActivity target;

    private View noSeeGuideView;
    private View closeGuideView;

    /**
     * Searches the activity's whole window through its decor view.
     */
    public LectureActivity_ViewBinding(LectureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LectureActivity_ViewBinding(final LectureActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source; the description string names
        // the method in that error.
        view = Utils.findRequiredView(source, R.id.checkbox_no_see_guide, "method 'clickNoSeeGuide'");
        noSeeGuideView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.clickNoSeeGuide(button, isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_guide_close, "method 'clickCloseGuide'");
        closeGuideView = view;
        // The debouncing listener drops repeat clicks that arrive before the previous click has
        // been dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickCloseGuide();
            }
        });
    }

    @Override
    public void unbind() {
        // Can run only once; a second call throws because target is cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        ((CompoundButton) noSeeGuideView).setOnCheckedChangeListener(null);
        noSeeGuideView = null;
        closeGuideView.setOnClickListener(null);
        closeGuideView = null;
    }
}
