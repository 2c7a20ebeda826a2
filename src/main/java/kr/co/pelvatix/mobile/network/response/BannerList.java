package kr.co.pelvatix.mobile.network.response;

import java.util.List;

/**
 * 이미지 이벤트 공지 (notice/getAppLectureNotice.jsp)
 */
public class BannerList {

	public List<Banner> list;

	public static class Banner {
		public String seq;
		public String title;
		public String image_url;
		public String link_url;
	}
}
