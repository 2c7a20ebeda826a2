/*
 * Receives a LectureDay passed in as the selected day.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

public interface DaySelectListener {
    void selectedDay(LectureDay lectureDay);
}
