/*
 * Shows one teacher as a circular picture inside a RelativeLayout, dimmed when not selected. The
 * constructor inflates btn_teacher first. loadTeacherImage() then finds teacher_image in it and
 * starts a Picasso load of the teacher's image URL into that ImageView. setSelected() later
 * switches the image between full opacity and 0.3. As a Picasso Target, the two bitmap callbacks
 * build a selected and an unselected drawable and install them as a state list on the same
 * ImageView.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.ui.CircleTransform;

public class TeacherView extends RelativeLayout implements Target {
    private final String tag = TeacherView.class.getSimpleName();
    private TeacherInfo teacher;
    private boolean selected;
    private ImageView teacherImageView;
    private StateListDrawable stateDrawable;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    public TeacherView(Context context, TeacherInfo teacher, boolean selected) {
        super(context);

        this.teacher = teacher;
        this.selected = selected;
        inflateLayout();
        loadTeacherImage();
    }

    /**
     * The two state specs exclude each other, so the ImageView's selected flag alone picks the
     * drawable. The selection applied here comes from the selected field, which setSelected() does
     * not change, so it reflects the constructor's value.
     */
    private void applyStateDrawables() {
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_selected}, unselectedDrawable);
        teacherImageView.setImageDrawable(stateDrawable);
        teacherImageView.setSelected(selected); // 초기 값 선언
    }

    /**
     * Must run after inflateLayout(), since teacher_image is looked up among the inflated
     * children. It also creates the stateDrawable that the callbacks fill.
     */
    private void loadTeacherImage() {
        stateDrawable = new StateListDrawable();
        teacherImageView = findViewById(R.id.teacher_image);
        teacherImageView.setSelected(selected);
        teacherImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            String url;
            // A null image URL skips the encoding step, since URLEncoder.encode rejects null.
            url = teacher.getTeacherImg();
            // the encoded form is not used; the raw image URL is loaded below
            if (url != null) URLEncoder.encode(url, "UTF-8").replace("%3A", ":").replace("%2F", "/");
            // Both branches load the same URL with the same circular crop. Only the unselected
            // branch also sets alpha 0.3.
            try {
                if (selected) {
                    Picasso
                            .with(getContext())
                            .load(url)
                            .transform(new CircleTransform())
                            .into(teacherImageView);
                } else {
                    Picasso
                            .with(getContext())
                            .load(url)
                            .transform(new CircleTransform())
                            .into(teacherImageView);
                    // Initial opacity is set here. setSelected() later updates it.
                    teacherImageView.setAlpha(0.3f);
                }
            } catch (Exception e) {
                // Any exception while building or starting the request is printed and swallowed,
                // which leaves the image empty.
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so encode() does not throw this
            // for it.
            e.printStackTrace();
        }
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the child gets layout params from this parent. addView() then
        // attaches it once.
        View v = inflater.inflate(R.layout.btn_teacher, this, false);
        addView(v);
    }

    public TeacherInfo getTeacher() {
        return teacher;
    }

    public ImageView getTeacherImageView() {
        return teacherImageView;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        selectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.profile_img_sample);
        // Alpha 70 of 255 is about 27% opacity. The bundled profile sample is used for both
        // states.
        selectedDrawable.setAlpha(70);
        unselectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.profile_img_sample);
        unselectedDrawable.setAlpha(70);

        applyStateDrawables();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        selectedDrawable = new BitmapDrawable(
                getContext().getResources(), bitmap);
        selectedDrawable.setAlpha(70);
        // The unselected state wraps a mutable ARGB_8888 copy, so the two drawables do not share
        // one bitmap.
        unselectedDrawable = new BitmapDrawable(
                getContext().getResources(), bitmap.copy(Bitmap.Config.ARGB_8888, true));
        unselectedDrawable.setAlpha(70);
        applyStateDrawables();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void setSelected(boolean selected) {
        // Needs teacherImageView, which the constructor sets through loadTeacherImage(). The
        // selected field keeps the value given to the constructor.
        super.setSelected(selected);
        teacherImageView.setSelected(selected);
        teacherImageView.setAlpha(selected ? 1f : 0.3f);
    }
}
