/*
 * Fills one inflated lecture row from a LectureItem. Each public setting method styles and fills
 * one part of the row (image, title, progress bar, favorite box, course header and so on) and
 * returns this, so the adapter chains only the parts a given row type needs. Widgets come either
 * from the LectureItemHolder or from ids looked up in the holder's root view, and the item, holder
 * and favorites view passed to the constructor are shared by every call. The favorite checkboxes
 * and the row body get listeners that later act on the favorites view or start the lecture screen
 * through RealSeriesLauncher.
 */
package kr.co.pelvatix.mobile.realseries.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.ui.CircleTransform;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.realseries.lecture.RealSeriesLauncher;

public class LectureItemSetter {
    /**
     * 코스 번호 계산용 인덱스.
     */
    private final int courseOneIndex = 1;
    /**
     * Subtracted from the item's module category both for the course label and for the category
     * passed to the lecture screen, so category 3 becomes course 1.
     */
    private final int courseTwoIndex = 2;
    private final int courseThreeIndex = 3;
    private final int courseFourIndex = 4;
    private final int courseFiveIndex = 5;
    /**
     * Log tag, used only by settingImage.
     */
    private final String tag = LectureItemSetter.class.getSimpleName();

    private Context context;
    private LectureItem lectureItem;
    private LectureItemHolder holder;
    private FavoriteLectureView favoriteList;

    private final String courseNoPlaceholder = "{courseNo}";
    /**
     * Produces "COURSE {courseNo}"; courseLabel swaps the placeholder for the course number or for
     * an empty string.
     */
    private final String courseNoTemplate = "COURSE " + courseNoPlaceholder;

    /**
     * 생성자.
     *
     * @param context     컨텍스트.
     * @param lectureItem 강좌.
     * @param holder      강좌 뷰 홀더.
     */
    public LectureItemSetter(Context context, LectureItem lectureItem, FavoriteLectureView favoriteList, LectureItemHolder holder) {
        // The context is also cast to MainActivity when the row body is tapped, so settingLlBody
        // needs an activity of that type here.
        this.context = context;
        this.lectureItem = lectureItem;
        this.favoriteList = favoriteList;
        this.holder = holder;
    }

    /**
     * Turns the item's module category into a label by subtracting 2 and keeping the result only
     * if it lies in 1..3. For example, category 3 gives "COURSE 1" and category 5 gives "COURSE
     * 3". Category 2 or category 6 falls outside the range, becomes 0, and gives "COURSE " with an
     * empty number.
     */
    private String courseLabel(int category) {
        int courseNo = (category - courseTwoIndex);
        courseNo = ((courseOneIndex <= courseNo) && (courseNo <= courseThreeIndex)) ? courseNo : 0;
        return courseNoTemplate.replace(courseNoPlaceholder, (courseNo == 0) ? "" : String.valueOf(courseNo));
    }

    /**
     * Removes the word COURSE, every 1, 2 and 3 and every period from the module name, then trims
     * it. "COURSE 1. Basics" becomes "Basics", and the digits 1 to 3 are also removed from the
     * middle of a name. A null name throws.
     */
    private String stripCourseText(String target) {
        return target.replace("COURSE", "").replace("1", "").replace("2", "").replace("3", "").replace(".", "").replace("\\.", "").trim();
    }

    /**
     * 즐겨찾기 체크를 했을 때의 이벤트를 설정한다.
     */
    public LectureItemSetter settingAddFavorite() {
        // The box is set from the item's stored favorite flag before the listener is attached, so
        // restoring the state does not fire an add or remove on the favorites view.
        CheckBox chkFavorite = holder.getAddFavorite();
        chkFavorite.setChecked(lectureItem.isFavorite());
        chkFavorite.setOnCheckedChangeListener(new FavoriteCheckedListener(lectureItem, this.favoriteList));

        return this;
    }

    /**
     * 즐겨찾기 추가 된체크 설정
     */
    public LectureItemSetter settingAddedFavorite() {
        // Unlike the add box, this one is forced visible and only removes the item from the
        // favorites view on each click; it never changes the item's favorite flag itself.
        CheckBox chkFavorite = holder.getAddedFavorite();
        chkFavorite.setVisibility(View.VISIBLE);
        chkFavorite.setOnClickListener(new RemoveFavoriteClickListener(lectureItem, this.favoriteList));

        return this;
    }

    /**
     * 출시 예정 강좌를 표시한다.
     */
    public LectureItemSetter settingCommingSoon() {
        // Reads three views by id from the row root, so the row layout must contain comming_soon,
        // rl_bar and txt_desc.
        View view = holder.getView();
        TextView txtCommingSoon = (TextView) view.findViewById(R.id.comming_soon);
        RelativeLayout relBar = (RelativeLayout) view.findViewById(R.id.rl_bar);
        TextView txtSubTitle = (TextView) view.findViewById(R.id.txt_desc);

        txtCommingSoon.setText(lectureItem.getComingSoonName());
        txtCommingSoon.setVisibility(View.VISIBLE);
        txtCommingSoon.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        txtCommingSoon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // A coming-soon lecture has no progress, so the bar area is hidden and the module special
        // text takes its place as the subtitle.
        relBar.setVisibility(View.GONE);
        txtSubTitle.setText(lectureItem.getModuleSpecial());
        txtSubTitle.setVisibility(View.VISIBLE);
        txtSubTitle.setTypeface(AppUtils.m_regular);
        txtSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        return this;
    }

    /**
     * 코스 강좌를 설정한다.
     */
    public LectureItemSetter settingCourse(boolean isVisibleTitle) {
        // Fills the course header views. The category title and study term are shown only when
        // isVisibleTitle is true; otherwise they keep the visibility the layout gives them.
        View view = holder.getView();

        String categoryName = lectureItem.getCategoryName();
        String termText = lectureItem.getTermText();
        String courseNo = "COURSE " + courseNoPlaceholder;
        int category = lectureItem.getModuleCategory();
        String courseNameText = lectureItem.getModuleName();
        String courseDesc = lectureItem.getModuleSubName();

        // The label from courseLabel replaces the template value built just above.
        courseNo = courseLabel(category);
        courseNameText = stripCourseText(courseNameText);

        TextView categoryTitle = (TextView) view.findViewById(R.id.course_title);
        TextView term = (TextView) view.findViewById(R.id.term_text);
        TextView courseNoView = (TextView) view.findViewById(R.id.course_no);
        TextView courseName = (TextView) view.findViewById(R.id.course_name);
        TextView courseSubName = (TextView) view.findViewById(R.id.course_desc);

        //강좌 제목
        if (isVisibleTitle) {
            categoryTitle.setVisibility(View.VISIBLE);
            categoryTitle.setTypeface(AppUtils.m_medium, Typeface.BOLD);
            categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            categoryTitle.setText(categoryName);

            term.setVisibility(View.VISIBLE);
            term.setTypeface(AppUtils.m_regular);
            term.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            term.setText("수강기간 : " + termText);
        }

        //코스 번호
        courseNoView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        courseNoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        courseNoView.setVisibility(View.VISIBLE);

        // 오디오 콘텐츠는 코스 번호를 숨긴다
        if (lectureItem.getContentType() == 1) {
            // Content type 1 is the audio content the Korean comment names; the course number view
            // is hidden for it, but its text is still set below.
            Logger.debug("RealLectureAdapterItemSetter, settingCourse, 오디오콘텐츠~!!!!");
            courseNoView.setVisibility(View.GONE);
        }

        // The text is set even when the view is hidden, so showing it again later needs no
        // recomputation.
        courseNoView.setText(courseNo);

        courseName.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        courseName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        courseName.setText(courseNameText);

        //강좌 부 제목
        courseSubName.setTypeface(AppUtils.m_regular);
        courseSubName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // An empty or null sub-name hides the description line instead of leaving a blank gap.
        if(courseDesc != null && courseDesc.length()>0)
        {
            courseSubName.setVisibility(View.VISIBLE);
            courseSubName.setText(courseDesc);
        }
        else
            courseSubName.setVisibility(View.GONE);

        return this;
    }

    /**
     * 자율 학습 강좌를 설정한다.
     */
    public LectureItemSetter settingFree() {
        // Self-study row: the category name is the large title and the module name fills the
        // description view.
        View view = holder.getView();
        TextView freeTitle = (TextView) view.findViewById(R.id.free_title);
        TextView freeTerm = (TextView) view.findViewById(R.id.free_desc);

        freeTitle.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        freeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        freeTitle.setText(lectureItem.getCategoryName());

        freeTerm.setTypeface(AppUtils.m_regular);
        freeTerm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        freeTerm.setText(lectureItem.getModuleName());

        return this;
    }

    /**
     * 프로필 이미지를 설정한다.
     */
    public LectureItemSetter settingImage() {
        // The image is always made visible. It is loaded through Picasso with a circular crop, and
        // the sample profile drawable is used when the URL is null or empty.
        ImageView img = holder.getImgLecture();
        String profileId = lectureItem.getSeq();
        String imgUrl = lectureItem.getImage();

        if (imgUrl != null && !imgUrl.equals(""))
        {
            Logger.debug(tag, "image > " + imgUrl);

            // 출시 예정 강좌는 반투명으로 표시
            if (lectureItem.getComingSoonChk().equals("Y"))
            {
                Picasso.with(context).load(imgUrl).transform(new CircleTransform()).into(img);
                // The alpha is set after the load is started, so the dimming does not wait for the
                // download to finish.
                img.setAlpha(0.3f);
            }
            else
                Picasso.with(context).load(imgUrl).transform(new CircleTransform()).into(img);
        }
        else
            Picasso.with(context).load(R.drawable.profile_img_sample).transform(new CircleTransform()).into(img);

        img.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * 강좌 남은 날 표시하기
     */
    public LectureItemSetter settingLectureRemainDays() {
        // The badge is filled only when the term date is zero or more: 0 shows "D-0" and 12 shows
        // "D-12". A negative value leaves the badge as the layout defines it.
        View view = this.holder.getView();
        TextView dDayBadge = (TextView) view.findViewById(R.id.txt_lecture_remain_days);

        if (lectureItem.getTermDate() >= 0) {
            dDayBadge.setText("D-" + lectureItem.getTermDate());
            dDayBadge.setVisibility(View.VISIBLE);
            dDayBadge.setTypeface(AppUtils.m_medium, Typeface.BOLD);
            dDayBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        return this;
    }

    /**
     * llBody 클릭 시 강의 화면을 열도록 설정한다.
     */
    public LectureItemSetter settingLlBody() {
        // Copies every field the lecture screen needs into finals when the row is bound, so a tap
        // uses these values even if the item changes later.
        View llBody = holder.getLlBody();

        final Integer stopStartDay = lectureItem.getStopStartDay();
        final String seq = lectureItem.getSeq();
        final String prdSeq = lectureItem.getPrdSeq();
        final String prdGrpSeq = lectureItem.getPrdGrpSeq();
        final String prdType = lectureItem.getPrdType();
        final String title = lectureItem.getTitle();
        final Integer total = lectureItem.getTotal();
        final Integer done = lectureItem.getDone();
        final Double ratio = lectureItem.getRatio();
        final String mp3DownloadYn = lectureItem.getMp3DownloadYn();
        final String cateASeq = lectureItem.getCateASeq();
        final String stopAbleYn = lectureItem.getStopAbleYn();
        final String qnaAbleYn = lectureItem.getQnaAbleYn();
        // Same offset as courseLabel, but without the range check: category 4 is passed as 2 and
        // category 2 as 0.
        final int moduleCategory = lectureItem.getModuleCategory() - courseTwoIndex;

        final int contentType = lectureItem.getContentType();
        final int product_prdSeq = lectureItem.getProduct_prd_seq();
        final int product_pSeq =  lectureItem.getProduct_seq();

        llBody.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("RealLectureAdapterItemSetter, settingLlBody, onClick, startRealSeriesLectureActivity 호출~~~");
                // The function mode is read from the activity at tap time, not at bind time.
                int fragMode = ((MainActivity) context).m_func_mode;

                // The fixed false and -1 arguments are passed unchanged for every row opened from
                // this list.
                RealSeriesLauncher.startRealSeriesLectureActivity((MainActivity) context, fragMode, stopStartDay, seq, prdSeq, prdGrpSeq, prdType, title,
                        total, done, ratio, mp3DownloadYn, cateASeq, stopAbleYn, qnaAbleYn, false, moduleCategory, -1,contentType, product_prdSeq , product_pSeq);
            }
        });

        return this;
    }

    /**
     * 강좌 진행상황 설정
     */
    public LectureItemSetter settingRatio() {
        // Fills the progress area from the item's ratio, done count and total count; a null ratio
        // hides the whole bar area and leaves the texts untouched.
        TextView txtRatio = holder.getTxtRatio();
        TextView txtCount = holder.getTxtCount();
        TextView txtRatio0 = holder.getTxtRatio0();
        LinearLayout llBar = holder.getLlBar();
        LinearLayout llBar2 = holder.getLlBar2();
        RelativeLayout rlBar = holder.getRlBar();

        Double progressRatio = lectureItem.getRatio();
        Integer completeCount = lectureItem.getDone();
        Integer totalCount = lectureItem.getTotal();

        txtRatio.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        txtRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        txtRatio0.setTypeface(AppUtils.m_regular);
        txtRatio0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        txtCount.setTypeface(AppUtils.m_regular);
        txtCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        if (progressRatio != null) {
            String progress = new String();
            // Rounds the ratio to a whole percent; for example 66.6 gives "67%".
            progress = String.format("%.0f", progressRatio) + "%";
            txtRatio.setText(progress);
            // For example, 3 done out of 5 gives "3/5강".
            txtCount.setText(completeCount + "/" + totalCount + "강");
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) llBar2.getLayoutParams();
            // The filled bar's layout weight is the raw percentage, so 40.0 gives weight 40; how
            // wide that draws depends on the weights the layout gives its sibling views.
            param.weight = progressRatio.floatValue();
            llBar2.setLayoutParams(param);
            rlBar.setVisibility(View.VISIBLE);
        } else {
            rlBar.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * 스페셜 강좌를 설정한다.
     */
    public LectureItemSetter settingSpecial() {
        // Special row: the category name is the title, and the module name goes into the view with
        // id term.
        View view = holder.getView();
        TextView specialTitle = (TextView) view.findViewById(R.id.special_title);
        TextView term = (TextView) view.findViewById(R.id.term);
        ViewGroup localViewGroup = (ViewGroup) view.findViewById(R.id.module_name_area);

        specialTitle.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        specialTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        specialTitle.setText(lectureItem.getCategoryName());

        term.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        term.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        String moduleName = lectureItem.getModuleName();
        // A null or empty module name hides the whole module name area instead of showing an empty
        // line.
        if (moduleName != null && !moduleName.equals("")) {
            localViewGroup.setVisibility(View.VISIBLE);
            term.setText(moduleName);
        } else {
            localViewGroup.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * 강좌 제목 설정
     */
    public LectureItemSetter settingTitle() {
        // Sets only the title text and its font; visibility comes from the layout.
        TextView txtTitle = holder.getTxtTitle();
        txtTitle.setTypeface(AppUtils.m_regular);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtTitle.setText(lectureItem.getTitle());

        return this;
    }

    /**
     * Keeps the favorites view and the item flag in step with the add box. It runs both on user
     * taps and when LectureListAdapter.falseFavorite unchecks the box from code.
     */
    private class FavoriteCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private LectureItem lectureItem;
        private FavoriteLectureView favoriteList;

        public FavoriteCheckedListener(LectureItem lectureItem, FavoriteLectureView favoriteList) {
            this.lectureItem = lectureItem;
            this.favoriteList = favoriteList;
        }

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isCheck) {
            // Checked adds the item to the favorites view; unchecked removes it.
            if (isCheck) {
                favoriteList.addFavoriteView(lectureItem);
            } else {
                favoriteList.removeFavoriteView(lectureItem);
            }

            // The flag is updated after the view change, whichever way the box moved.
            lectureItem.setFavorite(isCheck);
        }

    }

    /**
     * Click handler for the added-favorite box; it only asks the favorites view to remove the
     * item.
     */
    private class RemoveFavoriteClickListener implements OnClickListener {
        private LectureItem lectureItem;
        private FavoriteLectureView favoriteList;

        public RemoveFavoriteClickListener(LectureItem lectureItem, FavoriteLectureView favoriteList) {
            this.lectureItem = lectureItem;
            this.favoriteList = favoriteList;
        }

        @Override
        public void onClick(View v) {
            favoriteList.removeFavoriteView(lectureItem);
        }

    }

}
