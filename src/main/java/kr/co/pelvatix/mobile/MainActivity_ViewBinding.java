/*
 * Butter Knife binder: the constructor finds required views under a source view, writes them into
 * MainActivity's fields and attaches listeners that forward to its handlers; unbind undoes all of
 * it. The views kept in this class exist only so unbind can detach their listeners. unbind may run
 * once, because a second call finds target already cleared and throws.
 */
package kr.co.pelvatix.mobile;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the push drawer, its button and badge and the three main tab guides, and routes the
 * buy, drawer back, push, guide close and guide no-see controls to MainActivity.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private MainActivity target;

    /**
     * Views carrying listeners, kept so unbind can remove them; each is nulled afterwards.
     */
    private View buyLectureView;
    private View drawerBackView;
    private View pushButtonView;
    private View noSeeGuide1View;
    private View noSeeGuide2View;
    private View noSeeGuide3View;
    private View closeGuide1View;
    private View closeGuide2View;
    private View closeGuide3View;

    public MainActivity_ViewBinding(MainActivity target) {
        // Binding against the decor view searches the whole window, so every id used below must
        // exist in MainActivity's layout.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails, naming the field from the description text, when the view is
        // missing, so a layout change that drops an id breaks here at bind time.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mRightDrawerLayout = Utils.findRequiredViewAsType(source, R.id.right_drawer, "field 'mRightDrawerLayout'", LinearLayout.class);
        target.mPushListView = Utils.findRequiredViewAsType(source, R.id.list_push, "field 'mPushListView'", ListView.class);
        target.mPushBtnLayout = Utils.findRequiredViewAsType(source, R.id.layout_btn_push, "field 'mPushBtnLayout'", FrameLayout.class);
        target.mPushNewCountTextView = Utils.findRequiredViewAsType(source, R.id.txt_push_new_count, "field 'mPushNewCountTextView'", TextView.class);
        // The guide layouts are bound as plain View, so any view type under these ids is accepted.
        target.mMainTab1GuideLayout = Utils.findRequiredView(source, R.id.layout_main_tab1_guide, "field 'mMainTab1GuideLayout'");
        target.mMainTab2GuideLayout = Utils.findRequiredView(source, R.id.layout_main_tab2_guide, "field 'mMainTab2GuideLayout'");
        target.mMainTab3GuideLayout = Utils.findRequiredView(source, R.id.layout_main_tab3_guide, "field 'mMainTab3GuideLayout'");

        view = Utils.findRequiredView(source, R.id.btn_buy_lecture, "method 'clickBuyLecture'");
        buyLectureView = view;
        // The debouncing listener ignores a second click until the main thread re-enables clicks,
        // so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Only clickBuyLecture receives the clicked view; the drawer and push handlers
                // take no argument.
                target.clickBuyLecture(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_drawerl_back, "method 'clickDrawBack'");
        drawerBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickDrawBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_noti_btn, "method 'clickPushBtn'");
        pushButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickPushBtn();
            }
        });

        // The three no-see check boxes share clickNoSeeGuide, which tells them apart by id.
        CompoundButton.OnCheckedChangeListener noSeeGuide = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.clickNoSeeGuide(button, isChecked);
            }
        };
        view = Utils.findRequiredView(source, R.id.btn_nosee_main_tab1_guide, "method 'clickNoSeeGuide'");
        // The cast below requires each no-see view to be a CompoundButton; any other type throws
        // ClassCastException during binding.
        noSeeGuide1View = view;
        ((CompoundButton) view).setOnCheckedChangeListener(noSeeGuide);
        view = Utils.findRequiredView(source, R.id.btn_nosee_main_tab2_guide, "method 'clickNoSeeGuide'");
        noSeeGuide2View = view;
        ((CompoundButton) view).setOnCheckedChangeListener(noSeeGuide);
        view = Utils.findRequiredView(source, R.id.btn_nosee_main_tab3_guide, "method 'clickNoSeeGuide'");
        noSeeGuide3View = view;
        ((CompoundButton) view).setOnCheckedChangeListener(noSeeGuide);

        // The three close buttons share clickCloseGuide, which tells them apart by id.
        DebouncingOnClickListener closeGuide = new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickCloseGuide(clicked);
            }
        };
        view = Utils.findRequiredView(source, R.id.btn_close_main_tab1_guide, "method 'clickCloseGuide'");
        closeGuide1View = view;
        // Unlike the no-see boxes, these react to clicks, debounced through the one shared
        // listener.
        view.setOnClickListener(closeGuide);
        view = Utils.findRequiredView(source, R.id.btn_close_main_tab2_guide, "method 'clickCloseGuide'");
        closeGuide2View = view;
        view.setOnClickListener(closeGuide);
        view = Utils.findRequiredView(source, R.id.btn_close_main_tab3_guide, "method 'clickCloseGuide'");
        closeGuide3View = view;
        view.setOnClickListener(closeGuide);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding counts as cleared even if a step below fails.
        this.target = null;

        // After this, any MainActivity code that still uses these fields gets null.
        target.mDrawerLayout = null;
        target.mRightDrawerLayout = null;
        target.mPushListView = null;
        target.mPushBtnLayout = null;
        target.mPushNewCountTextView = null;
        target.mMainTab1GuideLayout = null;
        target.mMainTab2GuideLayout = null;
        target.mMainTab3GuideLayout = null;

        // Listeners are removed before the references are dropped, so the views no longer reach
        // the activity.
        buyLectureView.setOnClickListener(null);
        buyLectureView = null;
        drawerBackView.setOnClickListener(null);
        drawerBackView = null;
        pushButtonView.setOnClickListener(null);
        pushButtonView = null;
        ((CompoundButton) noSeeGuide1View).setOnCheckedChangeListener(null);
        noSeeGuide1View = null;
        ((CompoundButton) noSeeGuide2View).setOnCheckedChangeListener(null);
        noSeeGuide2View = null;
        ((CompoundButton) noSeeGuide3View).setOnCheckedChangeListener(null);
        noSeeGuide3View = null;
        closeGuide1View.setOnClickListener(null);
        closeGuide1View = null;
        closeGuide2View.setOnClickListener(null);
        closeGuide2View = null;
        closeGuide3View.setOnClickListener(null);
        closeGuide3View = null;
    }
}
