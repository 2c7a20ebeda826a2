/*
 * Shows one course of a curriculum, with buttons for its neighbouring courses and a row of teacher
 * pictures, and reports the active teacher to the host. The curriculum arrives through newInstance
 * arguments and is read in onCreate. onCreateView then binds the views before showCurrentCourse
 * draws the course. Course buttons and teacher pictures change the current flags on the
 * curriculum's own Course and TeacherInfo objects in place and then redraw, so the curriculum
 * carries the selection. Each teacher redraw, and each accepted teacher click, ends in a call to
 * the host's ActiveTeacherListener.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.realseries.list.LectureItemPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;

public class CourseFragment extends Fragment {

    private static final String ARG_CURRICULUM = "curriculum";

    private final String TAG = CourseFragment.class.getSimpleName();

    private Button prevButton;
    private TextView centerText;
    private Button nextButton;
    private ImageView prevLine;
    private ImageView nextLine;

    private LinearLayout teacherPicArea;

    /**
     * Read from the arguments in onCreate; both click listeners change its courses and teachers in
     * place.
     */
    private Curriculum curriculum;

    private LectureItemPreferences courseAdapter;

    /**
     * The host activity, cast in onAttach; it is told whenever the active teacher is settled.
     */
    private ActiveTeacherListener callback;

    /**
     * courseList must not be empty, or courses.get(0) throws. The method picks the first course
     * flagged current. If none is flagged, it takes the first entry and flags that one, so the
     * choice persists in the curriculum.
     */
    private void showCurrentCourse(Curriculum curriculum) {
        List<Course> courses = curriculum.getCourseList();

        Course curCourse = null;
        Course prevCourse = null;
        Course nextCourse = null;
        int prev = -1;
        int next = -1;
        int size = courses.size();

        for (Course course : courses) {
            if (course.isCurrent()) {
                curCourse = course;
                break;
            }
        }

        boolean withFullName = false;
        if (curCourse == null) {
            curCourse = courses.get(0);
            curCourse.setCurrent(true);
        }
        if (curCourse.getCourseFullName() != null && curCourse.getCourseFullName().length() > 0) {
            withFullName = true;
        }

        // Neighbour indices come from getCourseIndex but are used as list positions, so each
        // course's index must match its position. With three courses, index 1 gives prev 0 and
        // next 2. Index 0 gives prev -1, which hides the previous button, and index 2 gives next
        // -1.
        int courseIdx = curCourse.getCourseIndex();
        if (courseIdx > 0) {
            prev = courseIdx - 1;
        }

        if (courseIdx < size - 1) {
            next = courseIdx + 1;
        }

        // a course shown by its full name gets no previous or next course
        if (withFullName) {
            prev = -1;
            next = -1;
        }

        if (prev >= 0) {
            prevCourse = courses.get(prev);
        }

        if (next >= 0) {
            nextCourse = courses.get(next);
        }

        // Neighbour buttons show the course name, which CourseClickListener later parses back into
        // an index.
        updatePrevCourse(prevCourse);

        setCourseTitle(curCourse);

        updateNextCourse(nextCourse);

        populateTeachers(curCourse);
    }

    /**
     * Rebuilds the row from scratch each time. Coming-soon teachers get a view but no click
     * listener. The loop does not stop at the first current teacher, so the last flagged one
     * becomes active, and with none flagged the callback receives null.
     */
    private void populateTeachers(Course course) {
        teacherPicArea.removeAllViews();
        List<TeacherInfo> teachers = course.getTeacherList();
        TeacherInfo activeTeacher = null;
        for (int i = 0; i < teachers.size(); i++) {
            TeacherInfo info = teachers.get(i);
            RelativeLayout profileImageView = new TeacherView(getContext(), info, info.isCurrent());
            if (!info.isComingSoon()) {
                profileImageView.setOnClickListener(new TeacherClickListener(this, info, callback));
            }
            teacherPicArea.addView(profileImageView);

            if (info.isCurrent()) {
                activeTeacher = info;
            }
        }

        callback.afterChangeActiveTeacher(curriculum, activeTeacher);
    }

    private void bindViews(View v) {
        prevLine = v.findViewById(R.id.line_prev);
        nextLine = v.findViewById(R.id.line_next);
        prevButton = v.findViewById(R.id.course_prev);
        centerText = v.findViewById(R.id.course_center);
        nextButton = v.findViewById(R.id.course_next);
        teacherPicArea = v.findViewById(R.id.teacher_pic_area);

        courseAdapter = new LectureItemPreferences(getContext());

        applyTextStyle();

        // One listener serves both buttons and tells them apart only by their text. onCreate has
        // already set curriculum by the time onCreateView calls this.
        CourseClickListener listener = new CourseClickListener(this, curriculum);
        prevButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's and line's space in the layout.
     */
    private void hideNextButton() {
        nextButton.setVisibility(View.INVISIBLE);
        nextLine.setVisibility(View.INVISIBLE);
    }

    private void hidePrevButton() {
        prevButton.setVisibility(View.INVISIBLE);
        prevLine.setVisibility(View.INVISIBLE);
    }

    private void showNextButton(String courseName) {
        nextLine.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(courseName);
    }

    private void showPrevButton(String courseName) {
        prevLine.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        prevButton.setText(courseName);
    }

    /**
     * Uses the same full-name test as showCurrentCourse, which also hides both neighbour buttons
     * in that case.
     */
    private void setCourseTitle(Course course) {
        if (course.getCourseFullName() != null && course.getCourseFullName().length() > 0) {
            centerText.setText(course.getCourseFullName());
        } else {
            centerText.setText(course.getCourseName());
        }
    }

    private void updateNextCourse(Course nextCourse) {
        if (nextCourse != null) {
            showNextButton(nextCourse.getCourseName());
        } else {
            hideNextButton();
        }
    }

    private void updatePrevCourse(Course prevCourse) {
        if (prevCourse != null) {
            showPrevButton(prevCourse.getCourseName());
        } else {
            hidePrevButton();
        }
    }

    private void applyTextStyle() {
        prevButton.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        prevButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        centerText.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        nextButton.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
    }

    public CourseFragment() {
    }

    /**
     * The curriculum travels as a Serializable argument, so the fragment can be rebuilt with it.
     * Use this factory rather than the bare constructor: without arguments curriculum stays null
     * and showCurrentCourse fails.
     */
    public static CourseFragment newInstance(Curriculum curriculum) {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CURRICULUM, curriculum);
        fragment.setArguments(args);
        return fragment;
    }

    public Curriculum getCurriculum() {
        return curriculum;
    }

    public LinearLayout getTeacherPicArea() {
        return teacherPicArea;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ActiveTeacherListener, or this cast throws ClassCastException.
        callback = (ActiveTeacherListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            curriculum = (Curriculum) getArguments().getSerializable(ARG_CURRICULUM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course, container, false);
        // bindViews must run first, because showCurrentCourse writes into the views it finds.
        bindViews(v);
        showCurrentCourse(curriculum);
        return v;
    }

    private class TeacherClickListener implements View.OnClickListener {
        private CourseFragment fragment;
        private TeacherInfo teacher;
        private ActiveTeacherListener callback;

        public TeacherClickListener(CourseFragment fragment, TeacherInfo teacher, ActiveTeacherListener callback) {
            this.fragment = fragment;
            this.teacher = teacher;
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            // The host must be a RealLectureActivity. While it is loading, a non-cancelable dialog
            // is shown and the click is dropped without any change to the selection.
            RealLectureActivity activity = (RealLectureActivity) fragment.getActivity();
            if (activity.isLoading()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("Please wait")
                        .setMessage("Loading ...")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setCancelable(false);
                builder.show();
                return;
            }
            activity.myRoomRealRequest(teacher);

            // Selects each picture whose teacher has the clicked teacher's oSeq. Every child is a
            // TeacherView, because populateTeachers adds nothing else.
            for (int i = 0; i < fragment.getTeacherPicArea().getChildCount(); i++) {
                TeacherView profileImageView = (TeacherView) fragment.getTeacherPicArea().getChildAt(i);
                profileImageView.setSelected(this.teacher.getTeacherOSeq() == profileImageView.getTeacher().getTeacherOSeq());
            }

            // Updates the flags across every course, not just the shown one, so switching courses
            // keeps the teacher with the same oSeq active.
            List<Course> courseList = fragment.getCurriculum().getCourseList();
            for (Course course : courseList) {
                List<TeacherInfo> teacherInfoList = course.getTeacherList();
                for (TeacherInfo teacherInfo : teacherInfoList) {
                    teacherInfo.setCurrent(this.teacher.getTeacherOSeq() == teacherInfo.getTeacherOSeq());
                }
            }

            // The lecture info takes the chosen teacher's oSeq and prdSeq before the host is told.
            fragment.getCurriculum().getLectureInfo().setoSeq(this.teacher.getTeacherOSeq());
            fragment.getCurriculum().getLectureInfo().setPrdSeq(this.teacher.getTeacherPrdSeq());
            callback.afterChangeActiveTeacher(fragment.getCurriculum(), teacher);
        }
    }

    private class CourseClickListener implements View.OnClickListener {

        private CourseFragment fragment;
        private Curriculum curriculum;

        public CourseClickListener(CourseFragment fragment, Curriculum curriculum) {
            this.fragment = fragment;
            this.curriculum = curriculum;
        }

        @Override
        public void onClick(View view) {
            // The button text must be a whole number: "3" selects the course whose getCourseIndex
            // is 2, and other text throws NumberFormatException. If no index matches, every course
            // is unflagged and showCurrentCourse falls back to the first one.
            TextView button = (TextView) view;
            String text = button.getText().toString();
            int index = Integer.valueOf(text) - 1;

            List<Course> courses = curriculum.getCourseList();
            for (Course course : courses) {
                course.setCurrent(course.getCourseIndex() == index);
            }
            // Sets the same list again, because its flags were already changed in place.
            curriculum.setCourseList(courses);
            fragment.showCurrentCourse(curriculum);
        }
    }
}
