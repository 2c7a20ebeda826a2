/*
 * Shows one expression exercise from an ExpressionItem passed in the arguments bundle: a numbered
 * title, a problem split at a slash into two pieces, an answer revealed by a button,
 * speech-recognition start and stop buttons, and an embedded video area. onCreate reads the item,
 * then onCreateView finds the views, styles the text, creates the BratetixPlayerController,
 * LectureProgressStore and VideoClickListener, and fills in the texts, so the item must be in the
 * arguments before the view is built. Player callbacks from the host activity and the controller
 * arrive through the PlayerControl and PlayerCallback methods, most of which recreate the
 * controller when it is null. Seek progress is stored as a percentage per repeat URL. Orientation
 * changes resize the player wrappers and hide or restore the exercise views.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.util.List;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

/**
 * Assumes the host activity is a RealLectureActivity that also implements AllPlayerControl,
 * because bindViews casts it to AllPlayerControl and several callbacks cast it on to
 * RealLectureActivity without checking.
 */
public class ExpressionFragment extends Fragment implements Serializable, PlayerControl, RealLecturePlayFragment.PlayerCallback, View.OnClickListener, SeekListener {
    // data
    private final String TAG = ExpressionFragment.class.getSimpleName();
    /**
     * Read from the "expression" argument in onCreate and used by nearly every method; bindViews
     * dereferences it at once, so the fragment has to be created through newInstance.
     */
    private ExpressionItem expression;

    // view
    private TextView exprNo;
    private TextView exprTitle;
    private TextView piece1;
    private TextView piece2;
    private TextView result;
    private TextView answer;
    /**
     * Its click listener is this fragment, so a tap goes to onClick, which shows result and hides
     * answer.
     */
    private Button seeResult;
    private Button speechStart;
    private Button speechStop;
    private LinearLayout exam;
    private RelativeLayout dashLine;
    private LinearLayout expressionDevide;
    /**
     * The host activity, cast once in bindViews; cancel, startPlay and audioContentsSingPLay cast
     * it further to RealLectureActivity.
     */
    private AllPlayerControl iMediaActivity;
    /**
     * The English answer copied in bindExpressionData; startAsr sends it as the speech target and
     * shootAnswer shows it on a correct answer.
     */
    private String _targetEnglishCaptionForSpeech;

    /**
     * Outer player wrapper; onConfigurationChanged sets its bottom margin to 0 in landscape and to
     * 20dp in portrait.
     */
    private LinearLayout layoutPlayfragmentWrapWrap;

    /**
     * Inner player wrapper whose top margin and height onConfigurationChanged rewrites on each
     * rotation.
     */
    private RelativeLayout layoutPlayfragmentWrap;

    /**
     * Made visible in fragmentReplace before the controller is given the URI.
     */
    private LinearLayout llFragment;

    private ImageView movieBgImg, playMovie;
    /**
     * Built in bindViews with this fragment passed as both the control and the callback; the
     * player methods rebuild it with the same arguments if it is null.
     */
    private BratetixPlayerController bratetixController;
    /**
     * Stores playback percentages and checks the next move; onProgressChanged rebuilds it if it is
     * missing.
     */
    private LectureProgressStore playingCheckManager;
    private Handler mHandler = new Handler();
    private VideoClickListener videoClickListener;

    /**
     * The key used here must match the one read back in onCreate.
     */
    public static ExpressionFragment newInstance(ExpressionItem expression) {
        ExpressionFragment expressionFragment = new ExpressionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("expression", expression);
        expressionFragment.setArguments(bundle);
        return expressionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Stays null when the bundle has no such entry.
            expression = (ExpressionItem) arguments.getSerializable("expression");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_expression, container, false);

        // Order matters: bindViews assigns the TextViews that bindExpressionData writes into.
        bindViews(view);
        bindExpressionData();
        return view;
    }

    private void bindViews(View view) {
        // Hides the divider when the item has none; bindExpressionData may hide it again when the
        // answer is empty.
        if (!expression.isHasDivideLine()) {
            view.findViewById(R.id.expression_devide).setVisibility(View.GONE);
        }
        exprNo = view.findViewById(R.id.expression_no);
        exprTitle = view.findViewById(R.id.expression_title);
        piece1 = view.findViewById(R.id.piece_1);
        piece2 = view.findViewById(R.id.piece_2);
        result = view.findViewById(R.id.result);
        answer = view.findViewById(R.id.answer);
        seeResult = view.findViewById(R.id.see_result);

        speechStart = view.findViewById(R.id.speech_start);
        speechStop = view.findViewById(R.id.speech_stop);

        exam = view.findViewById(R.id.exam);
        dashLine = view.findViewById(R.id.dash_line);
        expressionDevide = view.findViewById(R.id.expression_devide);


        // Must come after the lookups above, since it styles those views.
        applyTextStyles();

        // Throws ClassCastException if the host activity does not implement AllPlayerControl.
        iMediaActivity= (AllPlayerControl) getActivity();
        layoutPlayfragmentWrapWrap = view.findViewById(R.id.layout_playfragment_wrap_wrap);
        layoutPlayfragmentWrap = view.findViewById(R.id.layout_playfragment_wrap);

        llFragment = view.findViewById(R.id.ll_fragment);
        movieBgImg = (ImageView) view.findViewById(R.id.movie_bg_img);
        playMovie = (ImageView) view.findViewById(R.id.play_movie);
        bratetixController = new BratetixPlayerController(expression, getActivity(), this, this);
        playingCheckManager = new LectureProgressStore(getActivity());
        videoClickListener = new VideoClickListener(getContext(), this, expression, playMovie, movieBgImg);

        // Loads the thumbnail into movieBgImg so the idle player shows a preview before anything
        // plays.
        thumb();

        seeResult.setOnClickListener(this);
        speechStart.setOnClickListener(createSpeechStartListener());
        speechStop.setOnClickListener(createSpeechStopListener());
        playMovie.setOnClickListener(videoClickListener);
    }

    private void bindExpressionData() {
        String englishAnswer = expression.getRepeatEnglishAnswer();
        // An empty answer hides the divider, the dash line and the exam block; the portrait branch
        // of onConfigurationChanged applies the same rule when rotating back.
        if (englishAnswer.equals("") || englishAnswer.length() == 0) {
            expressionDevide.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            exam.setVisibility(View.GONE);
        }
        exprNo.setText(expression.getExpressionNoText());
        exprTitle.setText(expression.getRepeatKoreanText());

        String problem = expression.getRepeatEnglishProblem();
        String[] texts = problem.split("/");
        if (texts.length == 2) {
            piece1.setText(expression.getRepeatEnglishProblem().split("/")[0]);
            piece2.setText(expression.getRepeatEnglishProblem().split("/")[1]);
        } else {
            piece1.setText(expression.getRepeatEnglishProblem());
        }

        // Result is filled now; onClick makes it visible later.
        result.setText(expression.getRepeatEnglishAnswer());
        _targetEnglishCaptionForSpeech = expression.getRepeatEnglishAnswer();
    }

    /**
     * Fonts come from the shared typefaces in AppUtils, and sizes use dp units, so they do not
     * follow the user's font-size setting.
     */
    private void applyTextStyles() {
        exprNo.setTypeface(AppUtils.m_regular);
        exprNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        exprTitle.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        exprTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        piece1.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        piece1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

        piece2.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        piece2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

        answer.setTypeface(AppUtils.m_regular);
        answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        result.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

        seeResult.setTypeface(AppUtils.m_regular);
        seeResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    @Override
    public void onClick(View view) {
        result.setVisibility(View.VISIBLE);
        answer.setVisibility(View.GONE);
    }

    /**
     * A correct answer shows the expected caption in the result color; otherwise answerText is
     * shown in a fixed dark color. Visibility is left unchanged.
     */
    public void shootAnswer(String answerText, boolean isCorrectAnswer, boolean isDict) {
        if (isCorrectAnswer) {
            result.setText(_targetEnglishCaptionForSpeech);
            result.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.result));
        } else {
            result.setText(answerText);
            result.setTextColor(Color.parseColor("#FF434151"));
        }
    }

    private View.OnClickListener createSpeechStartListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startAsr(false);
            }
        };
    }

    private View.OnClickListener createSpeechStopListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                stopAsr(false);
            }
        };
    }

    /**
     * Does nothing when the target caption is null or empty or the host is not a
     * RealLectureActivity; the start button always passes false here.
     */
    private void startAsr(boolean asSpeechDictation) {
        if ((_targetEnglishCaptionForSpeech != null) && !_targetEnglishCaptionForSpeech.isEmpty() && getActivity() instanceof RealLectureActivity) {
            ((RealLectureActivity) getActivity()).startASR(this, _targetEnglishCaptionForSpeech,
                "",
                "",
                asSpeechDictation);
        }
    }

    /**
     * Casts the host without checking, so it assumes a RealLectureActivity.
     */
    private void stopAsr(boolean asDictation) {
        ((RealLectureActivity) getActivity()).stopASR(this, asDictation);
    }

    /**
     * Shows exactly one of the two buttons, start when speech is enabled and stop otherwise;
     * INVISIBLE keeps both spaces so the layout does not shift. Calls made before the views are
     * bound are ignored.
     */
    public void switchAsrButton(boolean enableSpeech) {
        if ((speechStart != null) && (speechStop != null)) {
            if (enableSpeech) {
                speechStart.setVisibility(View.VISIBLE);
                speechStop.setVisibility(View.INVISIBLE);
            } else {
                speechStart.setVisibility(View.INVISIBLE);
                speechStop.setVisibility(View.VISIBLE);
            }
        }
    }




    @Override
    public void audioContentsSingPLay() {
        // Returns early when bindViews has not yet stored the host.
        if (iMediaActivity == null) return;

        RealLectureActivity activity = ((RealLectureActivity) iMediaActivity);
        if (activity == null) return;

        Logger.d("ExpressionFragment, audioContentsSingPLay~~~, \uadf8\ub7f0\ub370 step2\ub294 \uc548\uc4f0\uae30\ub85c \ud5c0\uc74c~ \uc5ec\uae30\ub294 \ud0c0\uba74 \uc548\ub428~!!!");
        // Hands the whole item to the activity's audio list, starting at index 0.
        activity.goAudioPlayLIstActivity(null,null,expression,0);
    }

    @Override
    public void doBratetix(String url, String key) {
        // Rebuilds the controller on demand with the same arguments as bindViews, so this works
        // even if the controller was cleared.
        if (bratetixController == null) {
            bratetixController = new BratetixPlayerController(expression, getActivity(), this, this);
        }
        bratetixController.doBratetix(url,key);
    }

    @Override
    public void fragmentReplace(Uri uri) {
        // Shows the container first, then lets the controller handle the URI together with this
        // fragment.
        llFragment.setVisibility(View.VISIBLE);
        if (bratetixController == null) {
            bratetixController = new BratetixPlayerController(expression, getActivity(), this, this);
        }
        bratetixController.fragmentReplace(uri,this);

    }


    /**
     * Reverses startPlay: clears the activity's loading state, cancels playback if a controller
     * exists, and brings back the play button and thumbnail.
     */
    @Override
    public void cancel() {
        ((RealLectureActivity) iMediaActivity).setLoading(false);
        if (bratetixController != null) {
            bratetixController.cancel();
        }

        playMovie.setVisibility(View.VISIBLE);
        movieBgImg.setVisibility(View.VISIBLE);


    }

    @Override
    public void onComplete() {
        // Lets the progress store check the next move from the lecture's key list before the
        // player is torn down.
        playingCheckManager.checkNextMove(expression.getLectureInfo().getBratetixKeyList(), expression.getLectureInfo());
        // Removes every child fragment in one transaction, which clears the embedded player.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        List<Fragment> listFragment = getChildFragmentManager().getFragments();
        for (Fragment frag : listFragment) ft.remove(frag);
        Logger.d("ExpressionFragment, onComplete, commitAllowingStateLoss~~~~~~~~~~~");
        // Allows the commit even after the host has saved its state, in which case the removal may
        // be lost on restore.
        ft.commitAllowingStateLoss();
        // Restores the thumbnail and play button so the item can be played again.
        thumb();
        playMovie.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRefreshClass() {

    }

    @Override
    public void onReply() {
        // Replays by going through bratetix(), the same path as a fresh start.
        bratetix();

    }

    /**
     * Only forces portrait orientation; nothing else is reset here.
     */
    @Override
    public void onMediaStop() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onRefreshAndPlayVideo() {
        if (bratetixController == null) {
            bratetixController = new BratetixPlayerController(expression, getActivity(), this, this);
        }
        bratetixController.doRefreshAndPlayVideo();
    }

    /**
     * When the full-screen button was clicked, the requested orientation follows isLandscape and
     * the position comes from the controller's current playback; otherwise it is parsed from the
     * G_LAST_POSITION preference. Either way it reaches the activity through setFullPosition.
     */
    @Override
    public void onChangeSize(boolean isLandscape, boolean isFull) {
        if(getActivity() instanceof RealLectureActivity) {
            int lastPosition = 0;
            if (((RealLectureActivity) getActivity()).isClickedFullBtn()) {
                int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                getActivity().setRequestedOrientation(orientation);

                // Relies on the controller built in bindViews, since this branch does not rebuild
                // it.
                lastPosition = bratetixController.getBratetixData().getPosition();
            } else {
                lastPosition = Integer.parseInt(AppPreferences.getPref(getActivity(), "G_LAST_POSITION"));
            }

            ((RealLectureActivity) getActivity()).setFullPosition(lastPosition);
        }

    }

    @Override
    public void pause() {

        if(bratetixController ==null){
            bratetixController = new BratetixPlayerController(expression, getActivity(), this, this);
        }

        bratetixController.pause();
    }

    @Override
    public void stop(int selectedPlayIdx) {
        stopBratetixIfOtherPosition(selectedPlayIdx);
    }

    /**
     * Stops this item's player unless its position equals indexToKeep; with position 2, stop(2)
     * keeps it playing and stop(3) stops it.
     */
    private void stopBratetixIfOtherPosition(int indexToKeep) {
        if (expression.getPosition() != indexToKeep) {
            if (bratetixController == null) {
                bratetixController = new BratetixPlayerController(expression, getActivity(), this, this);
            }
            bratetixController.stop();
        }
    }

    /**
     * True only when this fragment's item sits at index idx.
     */
    @Override
    public boolean hasPositionSeqIndex(int idx) {
        return expression.getPosition() == idx;
    }

    /**
     * Shows the loading state and hides the play button and thumbnail, which cancel and onComplete
     * show again, then tells the activity which position is playing.
     */
    @Override
    public void startPlay() {
        ((RealLectureActivity) iMediaActivity).setLoading(true);

        playMovie.setVisibility(View.GONE);
        movieBgImg.setVisibility(View.GONE);

        if(getActivity() instanceof RealLectureActivity) {
            ((RealLectureActivity) getActivity()).setFullPosition(expression.getPosition());
        }
    }


    @Override
    public void bratetix() {
        if (bratetixController == null) {
            bratetixController = new BratetixPlayerController(expression, getActivity(), this, this);
        }
        bratetixController.bratetix();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Converts the seek position to a truncated whole percentage; e.g. 37 of a max of 120
        // gives 0.308, stored as 30. A max of 0 makes the division NaN or infinite, which the int
        // cast turns into 0 or Integer.MAX_VALUE.
        int totalSeekSize = seekBar.getMax();
        double percentage = (double)i/(double)totalSeekSize;
        int percent = (int) (percentage * 100);
        Logger.d(TAG, "progress " + i + " " + percent  + "%");
        if (playingCheckManager == null) {
            playingCheckManager = new LectureProgressStore(getActivity());
        }
        // Stores the percentage under the repeat URL, then checks the next move again on every
        // progress tick.
        playingCheckManager.percentage(expression.getRepeatUrl(), percent);
        playingCheckManager.checkNextMove(expression.getLectureInfo().getBratetixKeyList(), expression.getLectureInfo());
    }


    /**
     * Shows the thumbnail view and loads into it, through Picasso, an image whose address is a
     * fixed prefix plus the item's key.
     */
    public void thumb() {
        movieBgImg.setVisibility(View.VISIBLE);
        Logger.d("ExpressionFragment, fetchImage, thumb~~~");
        com.squareup.picasso.Picasso.with(getActivity())
                .load("https://v.kr.bratetix.com/poster/" + expression.getKey())
                .into(movieBgImg);
    }

    /**
     * Landscape gives the player the screen: no bottom margin on the outer wrapper, exercise views
     * hidden, and an inner wrapper with a zero top margin and the display height minus the status
     * bar height. Portrait restores a 20dp bottom margin, a 16dp top margin and a 159dp height,
     * and shows the exercise views again by the same answer and divider rules as at bind time.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams sleekLayoutParams;
        int heightDP = 0;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            sleekLayoutParams = (LinearLayout.LayoutParams) layoutPlayfragmentWrapWrap.getLayoutParams();
            sleekLayoutParams.bottomMargin = 0;
            layoutPlayfragmentWrapWrap.setLayoutParams(sleekLayoutParams);

            exprTitle.setVisibility(View.GONE);
            exprNo.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
            exam.setVisibility(View.GONE);
            expressionDevide.setVisibility(View.GONE);

            sleekLayoutParams = (LinearLayout.LayoutParams) layoutPlayfragmentWrap.getLayoutParams();

            // Looks up the platform status_bar_height dimension by name; e.g. a 2340px display
            // with a 63px status bar gives the player 2277px.
            int resourceId = getActivity().getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = getActivity().getApplicationContext().getResources().getDimensionPixelSize(resourceId)
                    ;
            int  heightPixels = getActivity().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
            int realHeightPixels = heightPixels - height;

            // heightDP is still 0 in this branch, so the top margin is cleared.
            sleekLayoutParams.topMargin = heightDP;
            sleekLayoutParams.height = realHeightPixels;

            layoutPlayfragmentWrap.setLayoutParams(sleekLayoutParams);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            sleekLayoutParams = (LinearLayout.LayoutParams) layoutPlayfragmentWrapWrap.getLayoutParams();

            sleekLayoutParams.bottomMargin = (int) AppUtils.convertDpToPixel(20, getContext());
            layoutPlayfragmentWrapWrap.setLayoutParams(sleekLayoutParams);

            exprTitle.setVisibility(View.VISIBLE);
            exprNo.setVisibility(View.VISIBLE);
            // Repeats the empty-answer rule from bindExpressionData so that rotating back does not
            // reveal an empty exam block.
            boolean hasAnswer = expression.getRepeatEnglishAnswer().length() != 0;
            dashLine.setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
            exam.setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
            expressionDevide.setVisibility(hasAnswer && expression.isHasDivideLine() ? View.VISIBLE : View.GONE);

            sleekLayoutParams = (LinearLayout.LayoutParams) layoutPlayfragmentWrap.getLayoutParams();

            heightDP = (int)AppUtils.convertDpToPixel(16 , getContext());
            sleekLayoutParams.topMargin = heightDP;
            sleekLayoutParams.height = (int) AppUtils.convertDpToPixel(159, getContext());

            layoutPlayfragmentWrap.setLayoutParams(sleekLayoutParams);
        }
    }
}
