/*
 * Serializable holder for a lecture's curriculum, made up of lecture info, courses, days, plays,
 * expressions, listen records and an explanation. CourseFragment passes it through fragment
 * arguments and flips the current flags of its courses and teachers in place. Getters return the
 * stored lists themselves, so such changes show up for every holder of the same object.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import java.io.Serializable;
import java.util.List;

public class Curriculum implements Serializable {
    /**
     * A fixed UID stops Java serialization from deriving one from the class shape; a stream
     * written under a different UID fails to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given; nothing here ties it to the current flags inside courseList.
     */
    private int recentCourse;
    /**
     * Java serialization also writes every object reachable from these fields, so each must be
     * Serializable too, or NotSerializableException is thrown.
     */
    private LectureInfo lectureInfo;
    private List<Course> courseList;
    private List<LectureDay> dayList;
    private List<RealPlay> realPlayList;
    private List<ExpressionItem> expressionList;

    private List<ListenRecord> listenRecordList;

    private Explain explain;

    /**
     * Not set by the constructor, so it stays null until setLastDay is called.
     */
    private LectureDay lastDay;
    private String ot_module;

    /**
     * Keeps the given list references without copying them, and any null argument is stored as
     * null.
     */
    public Curriculum(int recentCourse,
                      LectureInfo lectureInfo,
                      List<Course> courseList,
                      List<LectureDay> dayList,
                      List<RealPlay> realPlayList,
                      List<ExpressionItem> expressionList,
                      List<ListenRecord> listenRecordList,
                      Explain explain,
                      String ot_module) {
        this.recentCourse = recentCourse;
        this.lectureInfo = lectureInfo;
        this.courseList = courseList;
        this.dayList = dayList;
        this.realPlayList = realPlayList;
        this.expressionList = expressionList;
        this.listenRecordList = listenRecordList;
        this.explain = explain;
        this.ot_module = ot_module;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public List<LectureDay> getDayList() {
        return dayList;
    }

    public Explain getExplain() {
        return explain;
    }

    public List<ExpressionItem> getExpressionList() {
        return expressionList;
    }

    public LectureDay getLastDay() {
        return lastDay;
    }

    public LectureInfo getLectureInfo() {
        return lectureInfo;
    }

    public List<ListenRecord> getListenRecordList() {
        return listenRecordList;
    }

    public String getOtModule() {
        return ot_module;
    }

    public List<RealPlay> getRealPlayList() {
        return realPlayList;
    }

    public int getRecentCourse() {
        return recentCourse;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    public void setDayList(List<LectureDay> dayList) {
        this.dayList = dayList;
    }

    public void setExplain(Explain explain) {
        this.explain = explain;
    }

    public void setExpressionList(List<ExpressionItem> expressionList) {
        this.expressionList = expressionList;
    }

    public void setLastDay(LectureDay lastDay) {
        this.lastDay = lastDay;
    }

    public void setLectureInfo(LectureInfo lectureInfo) {
        this.lectureInfo = lectureInfo;
    }

    public void setListenRecordList(List<ListenRecord> listenRecordList) {
        this.listenRecordList = listenRecordList;
    }

    public void setRealPlayList(List<RealPlay> realPlayList) {
        this.realPlayList = realPlayList;
    }

    public void setRecentCourse(int recentCourse) {
        this.recentCourse = recentCourse;
    }

    /**
     * Calls toString on every nested object and list, so the output grows with their contents.
     */
    @Override
    public String toString() {
        return "Curriculum{" +
                "recentCourse=" + recentCourse +
                ", lectureInfo=" + lectureInfo +
                ", courseList=" + courseList +
                ", dayList=" + dayList +
                ", realPlayList=" + realPlayList +
                ", expressionList=" + expressionList +
                ", listenRecordList=" + listenRecordList +
                ", explain=" + explain +
                ", lastDay=" + lastDay +
                ", ot_module=" + ot_module +
                '}';
    }
}
