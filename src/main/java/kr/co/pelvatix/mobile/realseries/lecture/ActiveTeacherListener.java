/*
 * Callback told about a curriculum's newly active teacher, given as TeacherInfo.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

public interface ActiveTeacherListener {
    void afterChangeActiveTeacher(Curriculum curriculum, TeacherInfo activeTeacher);
}
