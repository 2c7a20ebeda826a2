package kr.co.pelvatix.mobile.network.model;

import java.util.List;

/**
 * 푸시 목록 (push/getPushList2.jsp)
 */
public class NotificationList {

	// 읽지 않은 푸시 수
	public int new_count;
	public List<Notification2> list;

	public static class Notification2 {
		public int log_seq;
		public String title;
		public String content;
		public String photo;
		// "N" 이면 읽지 않은 푸시
		public String read_yn;
		public String regist_date;
		// 목록에서 내용을 세 줄로 줄여 보이는지 여부 (처음에는 줄여 보인다)
		public boolean isEllipsis = true;

		public String getRegistDate() {
			return regist_date;
		}
	}
}
