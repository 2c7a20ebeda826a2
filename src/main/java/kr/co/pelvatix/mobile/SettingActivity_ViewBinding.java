/*
 * Connects SettingActivity's alarm and push image views. For each view it finds the required view
 * by id, stores it in the activity field, and attaches a debouncing click listener that calls
 * clickAlarm or clickPush. unbind undoes this once by clearing the fields and listeners.
 */
package kr.co.pelvatix.mobile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view2131231092;

  private View view2131231151;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.img_alarm, "field 'mAlarmImageView' and method 'clickAlarm'");
    target.mAlarmImageView = Utils.castView(view, R.id.img_alarm, "field 'mAlarmImageView'", ImageView.class);
    view2131231092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casts the clicked view to ImageView before passing it to the handler.
        target.clickAlarm(Utils.castParam(p0, "doClick", 0, "clickAlarm", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.img_push, "field 'mPushImageView' and method 'clickPush'");
    target.mPushImageView = Utils.castView(view, R.id.img_push, "field 'mPushImageView'", ImageView.class);
    view2131231151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPush(Utils.castParam(p0, "doClick", 0, "clickPush", 0, ImageView.class));
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Clearing target first makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlarmImageView = null;
    target.mPushImageView = null;

    // Removing the listeners stops the views from calling back into the activity.
    view2131231092.setOnClickListener(null);
    view2131231092 = null;
    view2131231151.setOnClickListener(null);
    view2131231151 = null;
  }
}
