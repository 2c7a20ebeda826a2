package kr.co.pelvatix.mobile.network.model;

import java.util.List;

/**
 * 나의 강의실 목록 (classroom/my_rooms_v2). list 는 수강 중, done_list 는 수강이 끝난 강좌.
 */
public class ProductList {

	public List<ProductDetail> list;
	public List<ProductDetail> done_list;

	/**
	 * 강좌 하나. 패키지 강좌(prd_type 22)는 packages 에 속한 강좌들이 있다.
	 */
	public static class ProductDetail {
		// 무료 강의 항목 (서버 목록에는 없고 앱이 맨 앞에 넣는다)
		public static final int PRODUCT_TYPE_FREE = -1;

		public int seq;
		public int prd_seq;
		public int prd_type;
		public String title;
		public String start_flag;
		public String stop_flag;
		public int remain_start_day;
		public int stop_start_day;
		public String start_date;
		public String end_date;
		public String study_enable_start_date;
		public String study_enable_end_date;
		public int attend_days;
		public int study_days;
		public int hold_cnt;
		public int tf_seq;
		public String pur_code;
		public int total;
		public int done;
		public double ratio;
		public String mp3_download_yn;
		public String catea_seq;
		public String stop_able_yn;
		public String qna_able_yn;
		public int contentType;
		public int remainingDays;
		public int isPeriodAddPdt_day;
		public int isDaysView;
		public int isUpdatePeriod;
		public List<ProductPackage> packages;

		/**
		 * 학습 기간 시작일. 학습 시작 전(start_flag "-1")이면 학습 가능 기간의 시작일.
		 */
		public String from() {
			return "-1".equals(start_flag) ? study_enable_start_date : start_date;
		}

		/**
		 * 학습 기간 종료일. 학습 시작 전(start_flag "-1")이면 학습 가능 기간의 종료일.
		 */
		public String to() {
			return "-1".equals(start_flag) ? study_enable_end_date : end_date;
		}

		/**
		 * 기간이 더해지는 상품(평생 패키지 등)이면 true.
		 */
		public boolean isPeriodAddPdt() {
			return isPeriodAddPdt_day > 0;
		}

		/**
		 * 남은 일수를 보여주고 기간 연장을 할 수 있는 강좌면 true (isDaysView, isUpdatePeriod 모두 1).
		 */
		public boolean isUpdatePeriod() {
			return isDaysView == 1 && isUpdatePeriod == 1;
		}
	}

	/**
	 * 패키지 강좌에 속한 강좌 하나
	 */
	public static class ProductPackage {
		public int seq;
		public String prd_seq;
		public String prd_grp_seq;
		public String name;
		public int total;
		public int done;
		public double ratio;
		public String mp3_download_yn;
		public String cate_a_seq;
	}
}
