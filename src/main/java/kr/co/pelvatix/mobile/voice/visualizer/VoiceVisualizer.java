package kr.co.pelvatix.mobile.voice.visualizer;

import android.app.Activity;

/**
 * Methods that change on-screen text or reset state take the caller's Activity as a parameter
 * instead of the visualizer holding one.
 */
public interface VoiceVisualizer {

	enum RecognizingStatus{Idle, Ready, Recognizing, Analyzing};

	/**
	 * 호출 위치에 따라 Visualizer 의 디자인 설정을 적용한다.
	 */
	void designVisualizer(int startX,int startY,int w,int h,int count,int lineWidth,int lineMargin);

	/**
	 * visualizer 애니메이션 수행
	 */
	void redraw();

	/**
	 * meta text 설정
	 */
	void setMetaText(final String tooltipText, Activity activity);

	/**
	 * 마이크 버튼 표시상태로 변경
	 */
	void showMic();

	/**
	 * 리셋
	 */
	void reset(Activity activity);

	/**
	 * 인식 결과 텍스트 설정
	 */
	void setRecognizedText(final String rstText, boolean isFinal, Activity activity);

	public void setRecognizingStatus(RecognizingStatus status);

	public RecognizingStatus getRecognizingStatus();
}
