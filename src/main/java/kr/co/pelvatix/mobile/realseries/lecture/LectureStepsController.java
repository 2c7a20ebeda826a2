/*
 * Builds the ordered step fragments for one curriculum and switches their visibility between
 * portrait and landscape. start resets the step counter and removes every fragment from the
 * activity's fragment manager. It then fills the curriculum area with either a CourseFragment or
 * intro images, and picks one of four builders that append step fragments to stepFragments.
 * commitFragments adds them all to the contents area in one transaction. stepIndex numbers the
 * steps, while each builder's local position numbers playable items across steps, which landScreen
 * later matches against. Speech results are forwarded to the listen-record children of the built
 * steps.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.realseries.list.LectureItemPreferences;
import kr.co.pelvatix.mobile.ui.CircleTransform;

public class LectureStepsController {
  private final String logTag = LectureStepsController.class.getSimpleName();

  private Context context;
  private AsrListener asrListener;
  private FragmentActivity activity;
  /**
   * Step fragments in build order; the linked set keeps insertion order, so commitFragments adds
   * them to the contents area in the same order the steps were numbered.
   */
  private LinkedHashSet<Fragment> stepFragments;

  /**
   * Number given to the first step; start resets stepIndex to it, and the builders increment
   * stepIndex only after a step that another step may follow.
   */
  private final int startPosition = 1;
  private final int maxSteps = 3;
  private int stepIndex = startPosition;
  private LectureProgressStore stepHelper;
  private LectureItemPreferences listAdapter;
  /**
   * Set by start and may be null; the header methods skip margin changes when it is.
   */
  private ScrollMarginAdjuster marginListener;

  /**
   * Fixed at construction; when true, showIntroImages shows the record icon instead of loading the
   * intro image.
   */
  private boolean recordMode = false;

  public LectureStepsController(Context context, FragmentActivity activity, AsrListener asrListener, boolean recordMode) {
    this.context = context;
    this.activity = activity;
    this.asrListener = asrListener;
    stepFragments = new LinkedHashSet<>();

    stepHelper = new LectureProgressStore(activity);
    listAdapter = new LectureItemPreferences(activity);
    this.recordMode=recordMode;
  }

  /**
   * Adds every built step fragment to the contents area in one transaction. It relies on
   * removeAllFragment having emptied the set first, so fragments from an earlier start are not
   * added again.
   */
  private void commitFragments() {
    FragmentTransaction f = activity.getSupportFragmentManager().beginTransaction();

    for (Fragment fragment : stepFragments) {
      f.add(R.id.contents_area, fragment);
    }
    f.commit();
  }

  /**
   * Shows the curriculum area and passes its layout height to the margin listener, so the first
   * content item's top margin matches the area. It then adds a CourseFragment for this curriculum
   * there.
   */
  private void addCurriculumFragment(Curriculum curriculum) {
    LinearLayout introWrapper = (LinearLayout) activity.findViewById(R.id.curriculum_area);
    introWrapper.setVisibility(View.VISIBLE);

    if (marginListener != null) {
      ViewGroup.LayoutParams params = introWrapper.getLayoutParams();
      marginListener.changeFirstMarginTop(params.height);
    }

    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.curriculum_area, CourseFragment.newInstance(curriculum));
    fragmentTransaction.commit();
  }

  /**
   * Hides the curriculum area and resets the first top margin to 0, since nothing occupies that
   * space any more. Unless recordMode is set, the intro image is drawn as a circle through Picasso
   * and CircleTransform. The banner is loaded only when its URL is non-null and non-empty.
   */
  private void showIntroImages(Curriculum curriculum) {
    ViewGroup rl_curriculum_area = (ViewGroup) activity.findViewById(R.id.curriculum_area);
    rl_curriculum_area.setVisibility(View.GONE);
    ImageView iv_teacher = (ImageView) activity.findViewById(R.id.teacher);
    ImageView iv_bg = (ImageView) activity.findViewById(R.id.desc_bg);

    String bannerUrl = curriculum.getLectureInfo().getBannerImg();
    String introUrl = curriculum.getLectureInfo().getIntroImg();
    if(recordMode){
      iv_teacher.setBackgroundResource(R.drawable.icon_audiocontents_record);
    }else{
      com.squareup.picasso.Picasso.with(activity).load(introUrl).transform(new CircleTransform()).into(iv_teacher);
    }

    if (bannerUrl != null && bannerUrl.length() > 0) {
      com.squareup.picasso.Picasso.with(activity).load(bannerUrl).into(iv_bg);
    }

    if (marginListener != null) {
      marginListener.changeFirstMarginTop(0);
    }
  }

  /**
   * Builds up to three steps in order: the explain step, then core expressions when any exist,
   * then training when listen records exist. Positions run across steps: the explain play is 1 and
   * the expressions follow, so three expressions get 2, 3 and 4. Listen records receive no
   * position here. stepIndex is not incremented after the training step because it is always last.
   */
  private void buildExplainSteps(LectureInfo info, Explain explain, List<ExpressionItem> expressionItems, List<ListenRecord> listenRecordList) {
    Step explainStep;
    if(info.getContentType()==1){
      explainStep = new Step(stepIndex, "리얼 해설강의", "일상 안에서 가볍게, 음악처럼 부담없이 영어를 들어보세요!");
    }else{
      explainStep = new Step(stepIndex, "리얼 해설강의", "리얼한\u00a0영상을\u00a0보면서\u00a0강사님의\u00a0설명에\u00a0빠져보아요.");
    }

    // A step shows a divide line only when another step follows it, so the explain step drops it
    // when there are no expressions and no listen records.
    if (expressionItems.size() < 1 && listenRecordList.size()<1) {
      explainStep.setHasDivideLine(false);
    }

    int position = 1;
    RealPlay explainRealPlay = new RealPlay(info, 1, explain.getExplainTitle(), explain.getExplainUrl(), explain.getExplainModuleMin(), explain.getExplainModuleSec(), explain.getExplainPlayerType(), explain.getViewCount(), position);
    explainRealPlay.setOrigin(true);
    explainRealPlay.setPdfUrl(explain.getExplainPdfUrl());
    explainRealPlay.setThumbUrl(explain.getExplainThumUrl());
    explainStep.addStepChild(explainRealPlay);
    stepFragments.add(StepFragment2.newInstance(explainStep));
    stepIndex++;
    position++;


    if (expressionItems.size() > 0) {
      Step expressionStep = new Step(stepIndex, "리얼 핵심표현", "영상\u00a0속\u00a0리얼한\u00a0발음을\u00a0들어보고, 오늘의\u00a0핵심표현을\u00a0맞춰보세요.");
      // The expression step is last when there are no listen records, so it loses its divide line.
      if (listenRecordList.size()<1){
        expressionStep.setHasDivideLine(false);
      }

      for (int i = 0; i < expressionItems.size(); i++) {
        ExpressionItem ei = expressionItems.get(i);
        ei.setPosition(position++);
        expressionStep.addStepChild(ei);
      }
      stepFragments.add(StepFragment2.newInstance(expressionStep));
      stepIndex++;
    }

    if(listenRecordList.size()>0){
      Step listenStep = new Step(stepIndex, "리얼 트레이닝", "원어민 억양에 집중하여 따라 말하고, AI 음성 평가도 받아보세요.");
      listenStep.setHasDivideLine(false);
      for(ListenRecord lr : listenRecordList){
        listenStep.addStepChild(lr);
      }
      stepFragments.add(StepPlayFragment.newInstance(listenStep));
    }
  }

  /**
   * Reached when there are real plays, or when there are none and the explain URL is empty.
   * Exactly one of the explain step and the play step is built, since their conditions are
   * opposite. Expression and training steps follow as in buildExplainSteps.
   */
  private void buildExplainAndPlaySteps(LectureInfo info, Explain explain, List<RealPlay> realPlays, List<ExpressionItem> expressionItems, List<ListenRecord> listenRecordList) {
    int position = 1;

    if (realPlays.size()<1) {
      Step explainStep;
      if(info.getContentType()==1){
        explainStep = new Step(stepIndex, "리얼 해설강의", "일상 안에서 가볍게, 음악처럼 부담없이 영어를 들어보세요!");
      }else{
        explainStep = new Step(stepIndex, "리얼 해설강의", "리얼한\u00a0영상을\u00a0보면서\u00a0강사님의\u00a0설명에\u00a0빠져보아요.");
      }

      if (expressionItems.size() < 1 && listenRecordList.size()<1) {
        explainStep.setHasDivideLine(false);
      }

      RealPlay explainRealPlay = new RealPlay(info, 1, explain.getExplainTitle(), explain.getExplainUrl(), explain.getExplainModuleMin(), explain.getExplainModuleSec(), explain.getExplainPlayerType(), explain.getViewCount(), position);
      explainRealPlay.setOrigin(true);

      explainRealPlay.setThumbUrl(explain.getExplainThumUrl());
      explainRealPlay.setPdfUrl(explain.getExplainPdfUrl());

      explainStep.addStepChild(explainRealPlay);
      stepFragments.add(StepFragment2.newInstance(explainStep));
      stepIndex++;
      position++;
    }

    if (realPlays.size() > 0) {
      Step playStep;
      if(info.getContentType()==1){
        playStep = new Step(stepIndex, "리얼 해설강의", "일상 안에서 가볍게, 음악처럼 부담없이 영어를 들어보세요!");
      }else{
        playStep = new Step(stepIndex, "리얼 해설강의", "리얼한\u00a0영상을\u00a0보면서\u00a0강사님의\u00a0설명에\u00a0빠져보아요.");
      }

      if (expressionItems.size() < 1 && listenRecordList.size()<1) {
        playStep.setHasDivideLine(false);
      }

      // Real plays take consecutive positions and a count starting at 1; the first also takes the
      // explain thumbnail and is marked origin. With two plays and one expression, the plays get
      // positions 1 and 2 with counts 1 and 2, and the expression gets 3.
      for (int i = 0; i < realPlays.size(); i++) {
        RealPlay rp = realPlays.get(i);
        rp.setPosition(position++);
        int rpc = i+1;
        rp.setRealPlayCount(rpc);
        if(i==0){
          rp.setThumbUrl(explain.getExplainThumUrl());
          rp.setOrigin(true);
        }
        playStep.addStepChild(rp);
      }
      stepFragments.add(StepFragment2.newInstance(playStep));
      stepIndex++;
    }

    if (expressionItems.size() > 0) {
      Step expressionStep = new Step(stepIndex, "리얼 핵심표현", "영상\u00a0속\u00a0리얼한\u00a0발음을\u00a0들어보고, 오늘의\u00a0핵심표현을\u00a0맞춰보세요.");
      if (listenRecordList.size()<1){
        expressionStep.setHasDivideLine(false);
      }

      for (int i = 0; i < expressionItems.size(); i++) {
        ExpressionItem ei = expressionItems.get(i);
        ei.setPosition(position++);
        // Without real plays the explain step holds position 1, and the first expression is also
        // marked origin.
        if(realPlays.size()<1 && i == 0){
          ei.setOrigin(true);
        }
        expressionStep.addStepChild(ei);
      }
      stepFragments.add(StepFragment2.newInstance(expressionStep));
      stepIndex++;
    }

    if(listenRecordList.size()>0){
      Step listenStep = new Step(stepIndex, "리얼 트레이닝", "원어민 억양에 집중하여 따라 말하고, AI 음성 평가도 받아보세요.");
      listenStep.setHasDivideLine(false);
      for(ListenRecord lr : listenRecordList){
        listenStep.addStepChild(lr);
      }
      stepFragments.add(StepPlayFragment.newInstance(listenStep));
    }

  }

  /**
   * Builds the listening layout: an optional original-video step from the first real play, an
   * explain step, then a training step. With real plays, the positions are 1 for the original, 2
   * for the explain play and 3 for a repeat play; without them, the explain play takes 1.
   */
  private void buildListenSteps(LectureInfo lectureInfo, Explain explain, List<RealPlay> realPlays, List<ExpressionItem> expressionItems, List<ListenRecord> listenRecordList) {
    Step realPlayStep = new Step(stepIndex, "리얼 원본영상", "강의 이해를 돕기 위해 원본영상을 필히 시청 바랍니다.");
    if (explain.getPrdSeq() == 3590 || explain.getPrdSeq() == 3591) {
      realPlayStep.setStepDesc("영상을 보면서 오늘의 강의 스토리에 대해 알아보아요.");
    }

    int position = 1;
    if (realPlays != null && realPlays.size() > 0) {
      RealPlay rp = realPlays.get(0);
      // The original-video item is rebuilt from the first real play's origin fields; no other real
      // play appears in this layout.
      RealPlay rp2 = new RealPlay(lectureInfo, 1, rp.getOriginTitle(), rp.getOriginUrl(), rp.getOriginModuleMin(), rp.getOriginModuleSec(), rp.getOriginPlayerType(), rp.getViewCount(), position);
      rp2.setOrigin(true);

      rp2.setThumbUrl(rp.getThumbUrl());
      rp2.setPdfUrl(rp.getPdfUrl());
      realPlayStep.addStepChild(rp2);
      stepFragments.add(StepFragment2.newInstance(realPlayStep));
      stepIndex++;
      position++;
    }

    Step explainStep;
    if(lectureInfo.getContentType()==1){
      explainStep = new Step(stepIndex, "리얼 해설강의", "일상 안에서 가볍게, 음악처럼 부담없이 영어를 들어보세요!");
    }else{
      explainStep = new Step(stepIndex, "리얼 해설강의", "리얼한 영상을 보면서 강사님의 설명에 빠져보아요.");
    }

    // The explain play here is not marked origin; the original-video item above carries that flag
    // when present.
    RealPlay rp = new RealPlay(lectureInfo, 2, explain.getExplainTitle(), explain.getExplainUrl(), explain.getExplainModuleMin(), explain.getExplainModuleSec(), explain.getExplainPlayerType(), explain.getViewCount(), position);
    position++;


    rp.setThumbUrl(explain.getExplainThumUrl());
    rp.setPdfUrl(explain.getExplainPdfUrl());
    explainStep.addStepChild(rp);
    stepFragments.add(StepFragment2.newInstance(explainStep));
    stepIndex++;

    if(listenRecordList.size()>0){
      Step listenStep = new Step(stepIndex, "리얼 트레이닝", "원어민 억양에 집중하여 따라 말하고, AI 음성 평가도 받아보세요.");
      listenStep.setHasDivideLine(false);
      for(ListenRecord lr : listenRecordList){
        listenStep.addStepChild(lr);
      }
      stepFragments.add(StepPlayFragment.newInstance(listenStep));
    }else{
      Step expressionStep = new Step(stepIndex, "리얼 트레이닝", "원어민 억양에 집중하여 따라 말하고, AI 음성 평가도 받아보세요.");
      expressionStep.setHasDivideLine(false);
      ExpressionItem ei = expressionItems.get(0);
      RealPlay rp2 = new RealPlay(lectureInfo, 3, ei.getRepeatTitle(), ei.getRepeatUrl(), ei.getRepeatModuleMin(), ei.getRepeatModuleSec(), ei.getRepeatPlayerType(), 0, position++);
      expressionStep.addStepChild(rp2);
      stepFragments.add(StepFragment2.newInstance(expressionStep));
    }
  }

  /**
   * OT lectures get a single step that holds only the explain play at position 1, is flagged as OT
   * and has no divide line. stepIndex stays unchanged because no step follows.
   */
  private void buildOtSteps(LectureInfo info, Explain explain) {
    RealPlay otRealPlay = new RealPlay(info, 1, explain.getExplainTitle(), explain.getExplainUrl(), explain.getExplainModuleMin(), explain.getExplainModuleSec(), explain.getExplainPlayerType(), explain.getViewCount(), 1);
    otRealPlay.setThumbUrl(explain.getExplainThumUrl());
    otRealPlay.setOrigin(true);

    Step otStep;
    if(info.getContentType()==1){
      otStep = new Step(stepIndex, "리얼 해설강의", "일상 안에서 가볍게, 음악처럼 부담없이 영어를 들어보세요!");
    }else{
      otStep = new Step(stepIndex, "리얼 해설강의", "리얼한\u00a0영상을\u00a0보면서\u00a0강사님의\u00a0설명에\u00a0빠져보아요.");

    }
    otStep.setOt(true);
    otStep.setHasDivideLine(false);
    otStep.addStepChild(otRealPlay);
    stepFragments.add(StepFragment2.newInstance(otStep));
  }

  /**
   * Chooses the builder in priority order: an OT module value of "1" wins, then a listening flag
   * of "1". Next comes explain-only, when there are no real plays and the explain URL is
   * non-empty; otherwise explain-and-play is used. The chosen builder only fills stepFragments;
   * nothing is shown until commitFragments runs.
   */
  public void changeStepsByDay(Curriculum curriculum, LectureDay lectureDay) {
    String otModule = curriculum.getOtModule();
    Explain explain = curriculum.getExplain();
    List<RealPlay> realPlayList = curriculum.getRealPlayList();
    List<ExpressionItem> expressionItems = curriculum.getExpressionList();
    List<ListenRecord> listenRecordList = curriculum.getListenRecordList();
    int realPlayCount = realPlayList.size();
    int expressionCount = expressionItems.size();
    int recordCount = listenRecordList.size();


    int cLevel = curriculum.getLectureInfo().getoSeq();
    int cPrd = curriculum.getLectureInfo().getPrdSeq();

    if (otModule.equals("1")) {
      buildOtSteps(curriculum.getLectureInfo(), explain);
    } else if (curriculum.getLectureInfo().getIsListening().equals("1")) {
      buildListenSteps(curriculum.getLectureInfo(), explain, realPlayList, expressionItems,listenRecordList);
    } else {
      if (realPlayList.size() < 1 && !explain.getExplainUrl().equals("")) {
        buildExplainSteps(curriculum.getLectureInfo(), explain, expressionItems, listenRecordList);
      } else {
        buildExplainAndPlaySteps(curriculum.getLectureInfo(), explain, realPlayList, expressionItems,listenRecordList);
      }
    }

    commitFragments();
  }

  /**
   * Leaves only the step that contains the item at position visible, hiding its title and its
   * child players other than that item. Every other step fragment is hidden and stopped with its
   * list index plus one. All fragments that are not steps, such as the curriculum header, are
   * hidden. Each child of a step must implement PlayerControl, or the cast throws
   * ClassCastException.
   */
  public void landScreen(int position) {
    List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
    FragmentTransaction fragmentManager = activity.getSupportFragmentManager().beginTransaction();

    for (int i = 0; i < fragmentList.size(); i++) {
      if (fragmentList.get(i) instanceof StepFragment2) {
        if (((StepFragment2) fragmentList.get(i)).hasPositionSeqIndex(position)) {
          if (fragmentList.get(i) instanceof StepFragment) {
            StepFragment stepFragment = (StepFragment) fragmentList.get(i);
            stepFragment.goneTitle();

            List<Fragment> fragments = stepFragment.getChildFragmentManager().getFragments();
            FragmentTransaction childTransaction = stepFragment.getChildFragmentManager().beginTransaction();
            for (Fragment playFragment : fragments) {
              if (!((PlayerControl) playFragment).hasPositionSeqIndex(position)) {
                childTransaction.hide(playFragment);
              }
            }
            // commitAllowingStateLoss does not throw if the activity has already saved its state;
            // the change may then be lost when that state is restored.
            childTransaction.commitAllowingStateLoss();
          }
        } else {
          //보이지 않도록
          fragmentManager.hide(fragmentList.get(i));

          if (fragmentList.get(i) instanceof StepFragment2) {
            ((StepFragment2) fragmentList.get(i)).stop(i + 1);
          }
          continue;
        }
      } else {
        fragmentManager.hide(fragmentList.get(i));
      }
    }

    fragmentManager.commitAllowingStateLoss();
  }

  /**
   * Walks only the fragments this controller built. It passes the same sequence, position and
   * result to every ListenRecordFragment inside each StepPlayFragment.
   */
  public void notifyListenRecordResultData(int prdSeq, int pos, String result){
    for (Fragment fragment : stepFragments) {
      if (fragment instanceof StepPlayFragment) {
        Set<Fragment> fragments = ((StepPlayFragment) fragment).getChildFragmentsSet();
        for(Fragment f : fragments){
          if(f instanceof ListenRecordFragment){
            ((ListenRecordFragment)f).setSpeechResult(prdSeq,pos,result);
          }
        }
      }
    }
  }

  /**
   * Reverses landScreen: every fragment in the manager is shown again. Only a step that is still
   * visible needs its title and children restored, because landScreen hid those only inside the
   * step holding the played item. A step with a single child is skipped, since that child was the
   * one left visible.
   */
  public void portraitScreen() {
    List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
    FragmentTransaction fragmentManager = activity.getSupportFragmentManager().beginTransaction();

    for (Fragment fragment : fragmentList) {
      //해당 StepFragment 가 안 꺼진 상태이면
      if (fragment instanceof StepFragment2 && !fragment.isHidden()) {
        ((StepFragment2) fragment).visibleTitle();
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        int fragSize = fragments.size();
        if (fragSize > 1) {
          FragmentTransaction childTransaction = fragment.getChildFragmentManager().beginTransaction();
          for (int i = 0; i < fragments.size(); i++) {
            childTransaction.show(fragments.get(i));
          }
          childTransaction.commitAllowingStateLoss();
        }
      }

      fragmentManager.show(fragment);
    }

    fragmentManager.commitAllowingStateLoss();
  }

  /**
   * Removes every fragment in the activity's manager, including the curriculum-area header, and
   * empties stepFragments so the next build starts from nothing.
   */
  public void removeAllFragment() {
    List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
    FragmentTransaction fragmentManager = activity.getSupportFragmentManager().beginTransaction();
    for (Fragment fragment : fragments) {
      fragmentManager.remove(fragment);
    }
    fragmentManager.commit();
    stepFragments.clear();
  }

  public void removeAllFragment(Curriculum curriculum, String bannerCat) {
    // remove all fragments;
    removeAllFragment();

    int cStep = curriculum.getLectureInfo().getModuleCategory();

    // A module category above 2 together with banner category "58" shows the course fragment;
    // otherwise intro images are shown. For example, category 3 with "58" gives the course
    // fragment, while category 2, or any other banner category, gives images. Both content-type
    // branches make this same choice.
    if(curriculum.getLectureInfo().getContentType()==1){
      if (2 < cStep && bannerCat.equals("58")){
        addCurriculumFragment(curriculum);
      }else{
        showIntroImages(curriculum);
      }
    }else{
    // 이미지 소개를 해야 할땐 배너이미지 보여주기
    if (2 < cStep && bannerCat.equals("58")) {
      addCurriculumFragment(curriculum);
    } else {
      showIntroImages(curriculum);
    }
    }




  }

  /**
   * Entry point for showing a curriculum, and the order of its steps matters. stepIndex is reset
   * before any step is numbered, and marginListener is set before the header methods read it. The
   * old fragments are removed before new ones are built and committed.
   */
  public void start(Curriculum curriculum, String bannerCat, ScrollMarginAdjuster marginListener) {
    stepIndex = startPosition;
    this.marginListener = marginListener;
    removeAllFragment(curriculum, bannerCat);
    changeStepsByDay(curriculum, null);
  }

}
