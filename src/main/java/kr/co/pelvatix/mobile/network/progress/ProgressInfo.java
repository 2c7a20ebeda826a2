package kr.co.pelvatix.mobile.network.progress;

/**
 * 동영상 진도 정보
 */
public class ProgressInfo {

	/**
	 * 재생한 구간 하나. 시작 위치와 길이는 전체 길이에 대한 백분율.
	 */
	public static class PlayPosition {
		private float value_start_p;
		private float value_duration_p;

		public float getValue_start_p() {
			return value_start_p;
		}

		public float getValue_duration_p() {
			return value_duration_p;
		}
	}
}
