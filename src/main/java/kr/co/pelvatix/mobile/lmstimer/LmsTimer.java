package kr.co.pelvatix.mobile.lmstimer;

/**
 * 학습 진도(LMS) 기록용 타이머. 재생 화면(PlayFragment)이 필드 타입으로만 참조한다.
 */
public class LmsTimer {
}
