package kr.co.pelvatix.mobile.network.model;

import java.util.List;

/**
 * 강의실의 강의 목록 (classroom/my_room.jsp)
 */
public class ContentList {

	public List<ContentItem> list;
	public List<Category> categories;
	// 진도율(%), 전체 강의 수, 들은 강의 수
	public double ratio;
	public int total;
	public int done;

	/**
	 * 강의 하나. key1~3 은 동영상(미디어) 키이고 없으면 "".
	 */
	public static class ContentItem {
		public String mseq;
		public String order;
		public String name;
		public double ratio;
		public String key1;
		public String key2;
		public String key3;
		public String key1_name;
		public String key2_name;
		public String key3_name;
		public String mp3_url;
		public String pdf_url;
	}

	/**
	 * 강의 분류 (분류 필터)
	 */
	public static class Category {
		public String name;

		public Category(String name) {
			this.name = name;
		}
	}
}
