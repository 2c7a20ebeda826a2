/*
 * Holds one teacher entry as a serializable bean: course number, the teacher's prdSeq and oSeq, a
 * recent-day count, name, image URL, and coming-soon and current flags. TeacherView reads the
 * image URL to load the picture. The other values are stored and printed without checks.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import java.io.Serializable;

public class TeacherInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int courseNum;
    private int teacherPrdSeq;
    private int teacherOSeq;
    /**
     * Starts at 1 rather than 0, so an entry whose recent day was never set reports 1.
     */
    private int recentDay = 1;
    private String name;
    private String teacherImg;
    /**
     * Both flags start false on a new entry. isCurrent sets false explicitly, while isComingSoon
     * takes the field default.
     */
    private boolean isComingSoon;
    private boolean isCurrent = false;

    public int getCourseNum() {
        return courseNum;
    }

    public String getName() {
        return name;
    }

    public int getRecentDay() {
        return recentDay;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public int getTeacherOSeq() {
        return teacherOSeq;
    }

    public int getTeacherPrdSeq() {
        return teacherPrdSeq;
    }

    public boolean isComingSoon() {
        return isComingSoon;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setComingSoon(boolean comingSoon) {
        isComingSoon = comingSoon;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecentDay(int recentDay) {
        this.recentDay = recentDay;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public void setTeacherOSeq(int teacherOSeq) {
        this.teacherOSeq = teacherOSeq;
    }

    public void setTeacherPrdSeq(int teacherPrdSeq) {
        this.teacherPrdSeq = teacherPrdSeq;
    }

    @Override
    public String toString() {
        // The output starts with Teacher{ rather than the class name, which matters when searching
        // logs.
        return "Teacher{" +
                "courseNum=" + courseNum +
                ", teacherPrdSeq=" + teacherPrdSeq +
                ", teacherOSeq=" + teacherOSeq +
                ", recentDay=" + recentDay +
                ", name='" + name + '\'' +
                ", teacherImg='" + teacherImg + '\'' +
                ", isComingSoon=" + isComingSoon +
                ", isCurrent=" + isCurrent +
                '}';
    }
}
