package kr.co.pelvatix.mobile.network.response;

import java.util.List;

/**
 * 앱 공지 (notice/getAppNotice2.jsp)
 */
public class NoticeList {

	public List<Notice> list;

	public static class Notice {
		public String seq;
		public String title;
		public String content;
	}
}
