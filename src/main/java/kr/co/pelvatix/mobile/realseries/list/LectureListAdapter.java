/*
 * Builds the lecture list from a server JSON response and turns each entry into a row. add parses
 * the "list" array into LectureItems (one per lecture, or one per package entry) and saves
 * per-lecture state to preferences as it goes. getView then inflates the layout each item names
 * and chains LectureItemSetter calls to fill it. The favorites view found in the ListView's tag
 * view is shared with every setter, and viewMap remembers the last row view built for each lecture
 * so that falseFavorite can uncheck it later. notifyDataSetChanged also redraws the favorites
 * view.
 */
package kr.co.pelvatix.mobile.realseries.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에서 전달 받은 리얼시리즈 상품 정보를 리스트로 구성한다.
 */
public class LectureListAdapter extends BaseAdapter {
	private final String tag = LectureListAdapter.class.getSimpleName();
	private Context context;
	private List<LectureItem> lectureItems;//과제물 리스트 데이터 처리용.
	private LectureItemHolder itemHolder;
	private FavoriteLectureStore favoriteStore;
	/**
	 * Keyed by prefix + tfSeq + "_" + seq. Each getView call overwrites the entry, so it holds the
	 * most recent row view for that lecture.
	 */
	private Map<String, View> viewMap;
	private final String viewMapKeyPrefix = "view_map_key_";

	public static final int CATE_A_SEQ_57 = 57;
	public static final int CATE_A_SEQ_58 = 58;
	private final LinearLayout favoriteContainer;
	private final FavoriteLectureView favoriteList;
	private RealSeriesItemMapper moduleCache;
	private LectureItemPreferences stateStore;
	/**
	 * -1 keeps every entry in add; any other value keeps only entries whose "seq" equals it.
	 */
	private int categorySeq = -1;
	private int viewMode;

	public int m_sel = -1;
	/**
	 * Position of the course row that shows the course header title; the first category-start
	 * course row passed to getView claims it.
	 */
	private int selectedPosition = -1;

	/**
	 * The ListView's tag must be a LinearLayout containing the favorite_lecture,
	 * favorite_lecture_list, all_lecture_title and favorite_lecture_title views; otherwise the
	 * casts or the calls on them fail here.
	 */
	public LectureListAdapter(Context context, ListView listView, int viewMode, int categorySeq) {
		this.context = context;
		this.categorySeq = categorySeq;
		this.viewMode = viewMode;

		lectureItems = new ArrayList<LectureItem>();
		favoriteStore = new FavoriteLectureStore(context);
		viewMap = new HashMap<>();
		LinearLayout listViewTag = (LinearLayout)listView.getTag();
		this.favoriteContainer = (LinearLayout)listViewTag.findViewById(R.id.favorite_lecture);
		this.favoriteList = (FavoriteLectureView)listViewTag.findViewById(R.id.favorite_lecture_list);
		// The favorites view is linked back to this adapter and emptied, so a new adapter starts
		// with no favorite rows drawn.
		favoriteList.setAdapter(this);
		favoriteList.setParentView(favoriteContainer);
		favoriteList.removeAllViews();

		moduleCache = new RealSeriesItemMapper();
		stateStore = new LectureItemPreferences(context);

		applyTypefaces(listViewTag);
	}

	/**
	 * Builds a plain lecture item and records it in preferences.
	 */
	private LectureItem createLectureItem(JSONObject jsonLectureItem) throws JSONException {
		LectureItem lectureItem = new LectureItem();
		lectureItem.set(jsonLectureItem, moduleCache);
		// The favorite flag comes from FavoriteLectureStore, keyed by tfSeq and seq.
		lectureItem.setFavorite(favoriteStore.isExist(lectureItem.getTfSeq(), lectureItem.getSeq()));

		// seq and prdSeq must be numeric strings. A NumberFormatException here escapes to the
		// catch in add, which ends the whole parse.
		int productSeq = Integer.valueOf(lectureItem.getSeq());
		int productPrdSeq = Integer.valueOf(lectureItem.getPrdSeq());

		// Listening state, title and module special are stored under the numeric seq and prdSeq
		// pair.
		stateStore.saveLectureIsListening(productSeq, productPrdSeq, lectureItem.isListening());
		stateStore.saveLectureTitle(productSeq, productPrdSeq, lectureItem.getTitle());
		stateStore.saveLectureModuleSpecial(productSeq, productPrdSeq, lectureItem.getModuleSpecial());

		return lectureItem;
	}

	/**
	 * Same as createLectureItem, but one package entry is merged into the parent lecture, and the
	 * audio category mapper is passed along when it is not null.
	 */
	private LectureItem createPackagedLectureItem(JSONObject jsonLectureItem, JSONObject packagedJsonLecture, HashMap<String, String> audioCourseModuleCategoryPositionMapper) throws JSONException {
		LectureItem lectureItem = new LectureItem();
		lectureItem.set(jsonLectureItem, packagedJsonLecture, audioCourseModuleCategoryPositionMapper, moduleCache);
		lectureItem.setFavorite(favoriteStore.isExist(lectureItem.getTfSeq(), lectureItem.getSeq()));

		int productSeq = Integer.valueOf(lectureItem.getSeq());
		int productPrdSeq = Integer.valueOf(lectureItem.getPrdSeq());

		stateStore.saveLectureIsListening(productSeq, productPrdSeq, lectureItem.isListening());
		stateStore.saveLectureTitle(productSeq, productPrdSeq, lectureItem.getTitle());
		stateStore.saveLectureModuleSpecial(productSeq, productPrdSeq, lectureItem.getModuleSpecial());
		// Only packaged items also record the coming-soon flag.
		stateStore.saveLectureIsComingSoon(productSeq, productPrdSeq, lectureItem.getComingSoonChk());

		return lectureItem;
	}

	/**
	 * Sets the same regular font at 14sp on both section headers.
	 */
	private void applyTypefaces(View tagView) {
		TextView allLecturesView = (TextView)tagView.findViewById(R.id.all_lecture_title);
		TextView favLecturesView = (TextView)tagView.findViewById(R.id.favorite_lecture_title);

		allLecturesView.setTypeface(AppUtils.m_regular);
		allLecturesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		favLecturesView.setTypeface(AppUtils.m_regular);
		favLecturesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	/**
	 * Appends to the existing item list and never clears it. Any JSON or number error is caught
	 * and printed, which leaves the items added before the failure in the list and skips
	 * setLectureItemList.
	 */
	public void add(String data) {
		try {
			JSONObject jsonLectures = new JSONObject(data);
			// The "list" value is read as a string and parsed again as an array.
			JSONArray jsonArrLecture = new JSONArray(jsonLectures.getString("list"));

			for (int i = 0; i < jsonArrLecture.length(); i++) {
				JSONObject jsonLectureItem = jsonArrLecture.getJSONObject(i);
				String tfSeq = (!jsonLectureItem.isNull("prd_type")) ? jsonLectureItem.getString("prd_type") : null;
				int tmpCategorySeq = jsonLectureItem.getInt("seq");

				// 카테고리 값 일치 체크.
				if (this.categorySeq == -1 || this.categorySeq == tmpCategorySeq)
				{
					// A missing or null contentType counts as 0, so only an explicit 1 triggers
					// the audio handling below.
					int contentType = (!jsonLectureItem.isNull("contentType")) ? jsonLectureItem.getInt("contentType") : 0;

					// Entries without "packages" become a single item; entries with it become one
					// item per package element.
					if (!jsonLectureItem.has("packages"))
					{
						LectureItem lectureItem = createLectureItem(jsonLectureItem);
						lectureItems.add(lectureItem);
					}
					else
					{
						JSONArray packagedJsonLecture = new JSONArray(jsonLectureItem.getString("packages"));
						HashMap<String, String> audioCourseModuleCategoryPositionMapper = null;

						// For audio content, each distinct module_category gets a position string
						// in first-seen order starting at 3. For example, categories A, B, A, C
						// map to A→"3", B→"4", C→"5"; package entries with a null module_category
						// get no entry.
						if (contentType == 1)
						{
							audioCourseModuleCategoryPositionMapper = new HashMap<String, String>();

							for (int j = 0; j < packagedJsonLecture.length(); j++)
							{
								JSONObject packageItem = packagedJsonLecture.getJSONObject(j);

								if (!packageItem.isNull("module_category"))
								{
									String moduleCategory = packageItem.getString("module_category");

									if (!audioCourseModuleCategoryPositionMapper.containsKey(moduleCategory))
									{
										int size = audioCourseModuleCategoryPositionMapper.size();
										audioCourseModuleCategoryPositionMapper.put(moduleCategory, String.valueOf(size + 3));
									}
								}
							}
						}

						// Every package element becomes its own item, all sharing the parent
						// entry's fields.
						for (int j = 0; j < packagedJsonLecture.length(); j++)
						{
							JSONObject item = packagedJsonLecture.getJSONObject(j);

							LectureItem lectureItem = createPackagedLectureItem(jsonLectureItem, item, audioCourseModuleCategoryPositionMapper);
							lectureItems.add(lectureItem);
						}

						// 오디오 콘텐츠일 때 module_category순으로 정렬.
						if (contentType == 1)
						{
							// Sorts the whole accumulated list, including items from earlier
							// entries and earlier add calls, in ascending module category.
							// Collections.sort is stable, so items with equal categories keep
							// their order.
							Collections.sort(lectureItems, moduleCategoryComparator);
						}
					}
				}
			}

			// The favorites view receives the same list object, so later changes to lectureItems
			// are visible through it as well.
			favoriteList.setLectureItemList(lectureItems);
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Looks up the row last built for this lecture. Unchecking its add box fires
	 * FavoriteCheckedListener, which removes the item from the favorites view and clears its flag.
	 * If no row has been built yet, nothing happens.
	 */
	public void falseFavorite(LectureItem lectureItem) {
		String viewMapKey = viewMapKeyPrefix + lectureItem.getTfSeq() + "_" + lectureItem.getSeq();
		View view = viewMap.get(viewMapKey);

		if (view != null) {
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.add_favorite);
			checkBox.setChecked(false);
		}
	}

	@Override
	public int getCount() {
		return lectureItems.size();
	}

	@Override
	public Object getItem(int position) {
		return lectureItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView
	 * 항목 유형에 맞게 뷰를 설정해 반환한다.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This inflation context comes from the parent, while the setter below gets the adapter's
		// own context, which the row tap later casts to MainActivity.
		Context context = parent.getContext();
		LectureItem lectureItem = lectureItems.get(position);

		// The favorite state is read from the store on every bind, so changes saved elsewhere
		// appear the next time the row is drawn.
		boolean isFavorite = favoriteStore.isExist(lectureItem.getTfSeq(), lectureItem.getSeq());

		lectureItem.setPosition(position);
		lectureItem.setFavorite(isFavorite);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated from the item's layout resource on each call, with a new holder
		// as its tag; convertView is not reused.
		convertView = inflater.inflate(lectureItem.getItemViewType(), parent, false);
		convertView.setTag(itemHolder = new LectureItemHolder(convertView));

		// 이미지, 제목, 진행률 설정
		LectureItemSetter setter = new LectureItemSetter(this.context, lectureItem, favoriteList, itemHolder)
				.settingImage().settingTitle().settingRatio().settingAddFavorite();
		// Registers the row for falseFavorite after the favorite box has been wired.
		viewMap.put(viewMapKeyPrefix + lectureItem.getTfSeq() + "_" + lectureItem.getSeq(), convertView);

		String comingSoonChk = lectureItem.getComingSoonChk();

		// A null comingSoonChk skips both branches, so such a row gets no tap handler and no
		// coming-soon styling.
		if (null != comingSoonChk && !lectureItem.getComingSoonChk().equals("Y"))
		{
			setter.settingLlBody();
			// module_category가 2인 강좌에만 남은 수강일 표시
			if(lectureItem.getModuleCategory() == 2)
			{
				setter.settingLectureRemainDays();
			}
		}

		if (null != comingSoonChk && lectureItem.getComingSoonChk().equals("Y"))
			setter.settingCommingSoon();

		// Rows that do not start a category end here, so only the first row of each category gets
		// the header setup below.
		if (!lectureItem.isCategoryStart()) return convertView;

		switch (lectureItem.getItemViewType()) {
			case R.layout.item_real_lecture_special://스페셜 강좌 세팅
				setter.settingSpecial();
				break;
			case R.layout.item_real_lecture_course://코스 강좌 세팅
				// The first course row to be bound claims the title, and any later course row
				// shows its header without the title or term.
				if (selectedPosition == -1) selectedPosition = position;
				if (selectedPosition == position) setter.settingCourse(true);
				else setter.settingCourse(false);
				break;
			case R.layout.item_real_lecture_free://자율학습 강좌 세팅
				setter.settingFree();
				break;
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// The favorites view is redrawn with the first item's tfSeq; an empty list skips the
		// redraw.
		if (lectureItems.size() > 0) favoriteList.draw(lectureItems.get(0).getTfSeq());
	}

	/*
	* 모듈 카테고리 비교자
	* */
	private Comparator<LectureItem> moduleCategoryComparator = new Comparator<LectureItem>()
	{
		@Override
		public int compare(LectureItem a, LectureItem b)
		{
			// Orders items by module category, ascending, returning -1, 0 or 1.
			int aModuleCategory = a.getModuleCategory();
			int bModuleCategory = b.getModuleCategory();

			if (aModuleCategory < bModuleCategory) return -1;
			if (aModuleCategory == bModuleCategory) return 0;
			return 1;
		}
	};
}
