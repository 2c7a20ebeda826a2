/*
 * Holds one course of a lecture series: its full name, zero-based position, whether it is the
 * current course, and its teachers. getCourseName builds the display label from the position and
 * the current flag, not from a stored name.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 과정정보 component
 */
public class Course implements Serializable {
    /**
     * Fixed serialization id for this Serializable class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Added only in front of the current course's number; the trailing space separates it from the
     * digits.
     */
    private final String COURSE_NAME_PREFIX = "Course ";

    private String courseFullName;
    /**
     * Zero-based position; getCourseName shows it plus one.
     */
    private int courseIndex;
    private String courseName;
    /**
     * Starts false, so a new Course gets a bare number label until setCurrent(true) is called.
     */
    private boolean isCurrent = false;
    /**
     * Starts as an empty list, so getTeacherList returns a list unless setTeacherList was given
     * null.
     */
    private List<TeacherInfo> teacherList = new ArrayList<TeacherInfo>();

    //==========================================================================================
    // methods
    //==========================================================================================
    /**
     * Getter method
     *
     */
    public String getCourseFullName() {
        return courseFullName;
    }

    /**
     * Getter method
     *
     */
    public int getCourseIndex() {
        return courseIndex;
    }

    /**
     *
     * Getter method
     */
    public String getCourseName() {
        // get the course number string
        int courseNumber = this.courseIndex + 1;
        String courseNumberText = String.valueOf(courseNumber);
        String courseName = courseNumberText;

        // if it is current course
        boolean isCurrent = this.isCurrent();
        // Example: index 2 gives "3", or "Course 3" when the course is current.
        if (isCurrent) {
            // add the current prefix
            courseName = this.COURSE_NAME_PREFIX + courseNumberText;
        }

        return courseName;
    }

    /**
     * Getter method
     *
     */
    public List<TeacherInfo> getTeacherList() {
        // Returns the stored list itself, so a caller's changes to it change this Course.
        return teacherList;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    /**
     * Setter method
     *
     */
    public void setCourseFullName(String courseFullName) {
        this.courseFullName = courseFullName;
    }

    /**
     * Setter method
     *
     */
    public void setCourseIndex(int courseIndex) {
        this.courseIndex = courseIndex;
    }

    /**
     * Setter method
     *
     */
    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * Setter method
     *
     */
    public void setTeacherList(List<TeacherInfo> teacherList) {
        // Keeps the caller's list reference, not a copy.
        this.teacherList = teacherList;
    }

    /**
     * 객체 정보 string
     */
    @Override
    public String toString() {
        return "Course{" +
                "courseIndex=" + courseIndex +
                ", courseName='" + courseName + '\'' +
                ", isCurrent=" + isCurrent +
                ", teacherList=" + teacherList +
                '}';
    }
}
