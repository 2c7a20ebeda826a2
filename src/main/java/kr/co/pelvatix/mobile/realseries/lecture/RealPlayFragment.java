/*
 * Runs one lecture page: onCreate reads the RealPlay from the "real_play" argument, and
 * onCreateView binds the views, builds the controller, the progress store and the play-button
 * listener, and loads the thumbnail. startPlay hides the thumbnail and play button and turns on
 * the host's loading state; cancel and onComplete bring them back. Seek-bar progress is saved as a
 * percentage per video URL, and the next-move check runs after it. The host activity is cast both
 * to AllPlayerControl and to RealLectureActivity, so it must be both.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.util.List;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.UrlUtils;

/**
 * One page of a real lecture: thumbnail, play button, view count and an optional textbook
 * download. Playback goes through BratetixPlayerController, and each callback creates the controller
 * if it is absent.
 */
public class RealPlayFragment extends Fragment implements Serializable, PlayerControl, RealLecturePlayFragment.PlayerCallback, SeekListener {

    //add view
    private FrameLayout layoutDimmed; // 뷰 막기

    //Class
    private final String TAG = RealPlayFragment.class.getSimpleName();

    /**
     * Appended to the view count shown in clickCount, so a count of 42 appears as "42 조회".
     */
    private final String CLICK_COUNT_SUFFIX = " 조회";

    //etc
    private RealPlay realPlay;
    /**
     * Set in onCreateView by casting the host activity; cancel and startPlay cast it again to
     * RealLectureActivity without checking.
     */
    private AllPlayerControl iMediaActivity;
    /**
     * Created in onCreateView and re-created lazily by the callbacks. This fragment is passed in
     * two listener roles.
     */
    private BratetixPlayerController bratetixController;
    /**
     * onProgressChanged re-creates this if it is null, but onComplete uses it directly, so
     * onComplete needs onCreateView to have run first.
     */
    private LectureProgressStore playingCheckManager;
    private VideoClickListener videoClickListener;

    //parent
    private LinearLayout layoutPlayfragmentWrapWrap;
    private RelativeLayout layoutPlayfragmentWrap;
    private LinearLayout llFragment;
    private ImageView movieBgImg;
    private ImageView playMovie;
    private LinearLayout viewCount;
    private LinearLayout downloadLectureTextbook;
    private TextView clickCount;

    private Handler mHandler = new Handler();

    /**
     * Sets the regular typeface at 12 dip on the view-count text and the textbook-download text;
     * both ids must exist in the inflated layout.
     */
    private void applyFonts(View v) {
        TextView tv1 = v.findViewById(R.id.click_count);
        TextView tv2 = v.findViewById(R.id.download_lecture_textbook_txt);

        tv1.setTypeface(AppUtils.m_regular);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv2.setTypeface(AppUtils.m_regular);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    }

    /**
     * Stops playback only when the given position is not this page's own position. For example,
     * when position 3 becomes current, pages 1 and 2 stop while page 3 keeps playing.
     */
    private void stopIfNotCurrent(int position) {
        if (realPlay.getPosition() != position) {
            if (bratetixController == null)
                bratetixController = new BratetixPlayerController(realPlay, getActivity(), this, this);
            bratetixController.stop();
        }
    }

    /**
     * The key "real_play" must match the one read in onCreate. Arguments are kept across fragment
     * re-creation, so the RealPlay comes back after a restore.
     */
    public static RealPlayFragment newInstance(RealPlay realPlay) {
        Logger.d("RealPlayFragment, newInstance");

        RealPlayFragment fragment = new RealPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("real_play", realPlay);
        fragment.setArguments(args);
        return fragment;
    }

    private void thumb() {
        movieBgImg.setVisibility(View.VISIBLE);

        String explainThumUrl = realPlay.getThumbUrl();
        Logger.d(TAG, "explainThumUrl " + explainThumUrl);
        // Treats null, an empty string, a single space and the literal text "null" all as a
        // missing thumbnail.
        if(explainThumUrl != null && !explainThumUrl.equals("") && !explainThumUrl.equals(" ") && !explainThumUrl.equals("null")){
            Logger.d("RealPlayFragment, fetchImage, thumb~~~01");

            String encodedURL = UrlUtils.urlEncode(explainThumUrl);
            Logger.d(TAG, "encodedURL " + encodedURL);

            RequestCreator imageRequest = Picasso.with(getActivity()).load(encodedURL);
            imageRequest.into(movieBgImg);
        }else{
            Logger.d("RealPlayFragment, fetchImage, thumb~~~02");
            // Fallback poster: appends the key from BratetixData to the poster base URL.
            RequestCreator imageRequest = Picasso.with(getActivity()).load("https://v.kr.bratetix.com/poster" + "/" + realPlay.getKey());
            imageRequest.into(movieBgImg);
        }
    }

    @Override
    public void audioContentsSingPLay() {
        if (this.iMediaActivity != null) {
            RealLectureActivity activity = (RealLectureActivity) this.iMediaActivity;
            if (activity != null) {
                Logger.d("RealPlayFragment, audioContentsSingPLay~~~");
                // Opens the audio playlist with only this page's RealPlay; the other arguments are
                // null and 0.
                activity.goAudioPlayLIstActivity(null, realPlay, null, 0);
            }

        }
    }

    @Override
    public void cancel() {
        ((RealLectureActivity) this.iMediaActivity).setLoading(false);
        if (bratetixController != null) {
            bratetixController.cancel();
        }
        playMovie.setVisibility(View.VISIBLE);
        movieBgImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void doBratetix(String key, String url) {
        if(bratetixController == null)
            bratetixController = new BratetixPlayerController(realPlay, getActivity(), this, this);
        bratetixController.doBratetix(key, url);
    }

    @Override
    public void fragmentReplace(Uri videoUri) {
        // The container is shown before the controller places the player fragment into it.
        llFragment.setVisibility(View.VISIBLE);
        if(bratetixController == null)
            bratetixController = new BratetixPlayerController(realPlay, getActivity(), this, this);
        bratetixController.fragmentReplace(videoUri, this);
    }

    @Override
    public boolean hasPositionSeqIndex(int position) {
        return realPlay.getPosition() == position;
    }

    @Override
    public void bratetix() {
        if (bratetixController == null)
            bratetixController = new BratetixPlayerController(realPlay, getActivity(), this, this);
        bratetixController.bratetix();
    }

    @Override
    public void onChangeSize(boolean isFullScreen, boolean isClickedFull) {
        // Acts only when the host is a RealLectureActivity. If the host reports a full-screen
        // button press, the orientation follows isFullScreen and the position comes from the
        // controller's data. Otherwise the position comes from the G_LAST_POSITION preference,
        // which must hold an integer string or parseInt throws.
        if (getActivity() instanceof RealLectureActivity) {
            int position;
            if (((RealLectureActivity) getActivity()).isClickedFullBtn()) {
                if (isFullScreen)
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                else
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // bratetixController is used here without the null check the other callbacks have.
                position = bratetixController.getBratetixData().getPosition();
            } else {
                position = Integer.parseInt(AppPreferences.getPref(getActivity(), "G_LAST_POSITION"));
            }
            ((RealLectureActivity) getActivity()).setFullPosition(position);
        }
    }

    @Override
    public void onComplete() {
        // Lets the progress store decide the next move first. Then every child fragment, including
        // the player, is removed, and the thumbnail and play button are shown again.
        playingCheckManager.checkNextMove(realPlay.getLectureInfo().getBratetixKeyList(), realPlay.getLectureInfo());
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        for (Fragment mFragment : fragments) {
            ft.remove(mFragment);
        }
        // Does not throw if the state has already been saved, but the removal may then be missing
        // after a restore.
        ft.commitAllowingStateLoss();

        thumb();
        playMovie.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait change the layout; any other orientation value leaves it as
        // it is.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                // Landscape: removes the bottom padding, hides the textbook button, sets the
                // player to the display height minus the status bar height (for example 1080 − 63
                // = 1017 px), and sets both the player's and the overlay's top margins to zero.
                layoutPlayfragmentWrapWrap.setPadding(0, 0, 0, 0);
                downloadLectureTextbook.setVisibility(View.GONE);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutPlayfragmentWrap.getLayoutParams();

                int resourceId = getActivity().getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = getActivity().getApplicationContext().getResources().getDimensionPixelSize(resourceId);

                layoutParams.height = getActivity().getApplicationContext().getResources().getDisplayMetrics().heightPixels - statusBarHeight;
                layoutParams.topMargin = 0;

                layoutPlayfragmentWrap.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) layoutDimmed.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutDimmed.setLayoutParams(layoutParams);

                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                // Portrait brings back the 40 dp bottom padding, a 159 dp player height and the 8
                // dp top margins. The textbook button is shown again only when the PDF URL is not
                // empty.
                layoutPlayfragmentWrapWrap.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(40, getContext()));

                String pdfUrl = realPlay.getPdfUrl();
                if (pdfUrl != null && !pdfUrl.isEmpty()) {
                    downloadLectureTextbook.setVisibility(View.VISIBLE);
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutPlayfragmentWrap.getLayoutParams();

                layoutParams.height = (int) AppUtils.convertDpToPixel(159, getContext());
                layoutParams.topMargin = (int) AppUtils.convertDpToPixel(8, getContext());
                layoutPlayfragmentWrap.setLayoutParams(layoutParams);

                layoutParams = (FrameLayout.LayoutParams) layoutDimmed.getLayoutParams();
                layoutParams.topMargin = (int) AppUtils.convertDpToPixel(8, getContext());
                layoutDimmed.setLayoutParams(layoutParams);

                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        Logger.d("RealPlayFragment, onCreate");

        if (bundle != null) {
            // realPlay stays null if there are no arguments, and almost every later method
            // dereferences it, so the fragment must be created through newInstance.
            this.realPlay = (RealPlay) bundle.getSerializable("real_play");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_play, container, false);

        Logger.d("RealPlayFragment, onCreateView");

        // Throws ClassCastException if the host does not implement AllPlayerControl.
        iMediaActivity = (AllPlayerControl) getActivity();
        layoutDimmed = view.findViewById(R.id.layout_dimmed);
        // Returning true consumes every touch, so the views under the overlay get no taps while it
        // is visible.
        layoutDimmed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        layoutPlayfragmentWrapWrap = view.findViewById(R.id.layout_playfragment_wrap_wrap);
        layoutPlayfragmentWrap = view.findViewById(R.id.layout_playfragment_wrap);

        llFragment = view.findViewById(R.id.ll_fragment);
        movieBgImg = view.findViewById(R.id.movie_bg_img);
        playMovie = view.findViewById(R.id.play_movie);
        viewCount = view.findViewById(R.id.view_count);
        downloadLectureTextbook = view.findViewById(R.id.download_lecture_textbook);
        clickCount = view.findViewById(R.id.click_count);

        // A new controller and progress store are made each time the view is created, replacing
        // any earlier ones.
        bratetixController = new BratetixPlayerController(realPlay, getActivity(), this, this);
        playingCheckManager = new LectureProgressStore(getActivity());

        // The listener receives the play button, thumbnail and count views so it can update them
        // itself; it is attached to playMovie below.
        videoClickListener = new VideoClickListener(getContext(), this, realPlay, playMovie, movieBgImg, clickCount);

        applyFonts(view);
        thumb();

        String pdfUrl = realPlay.getPdfUrl();
        Logger.d("RealPlayFragment, onCreateView, pdfUrl = " + pdfUrl);
        // The textbook button is shown and wired only when a PDF URL is present; otherwise it
        // keeps the visibility set in the layout.
        if (pdfUrl != null && !pdfUrl.isEmpty()) {
            downloadLectureTextbook.setVisibility(View.VISIBLE);
            downloadLectureTextbook.setOnClickListener(new DownloadClickListener(getActivity(), pdfUrl));
        }

        clickCount.setText(realPlay.getViewCount() + CLICK_COUNT_SUFFIX);
        playMovie.setOnClickListener(videoClickListener);

        // Locks the page behind the overlay when getExplainChk is "N", except for position 1,
        // which stays usable; setLockCancel removes the lock. getExplainChk must not be null.
        if(realPlay.getLectureInfo().getExplainChk().equals("N") && realPlay.getPosition() != 1){
            layoutDimmed.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onMediaStop() {
        // The check skips the orientation change when the fragment is no longer attached to an
        // activity.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int max = seekBar.getMax();
        // Truncates to a whole percent: progress 333 of max 1000 gives 33. If max is 0, the double
        // division gives NaN (cast to 0) when progress is 0 and Infinity (cast to
        // Integer.MAX_VALUE) otherwise.
        int percentage = (int) ((double) progress / (double) max * 100);

        if (playingCheckManager == null)
            playingCheckManager = new LectureProgressStore(getActivity());
        // The percentage is saved under the origin URL, and the next-move check runs on every
        // progress change, not only at the end.
        playingCheckManager.percentage(realPlay.getOriginUrl(), percentage);
        playingCheckManager.checkNextMove(realPlay.getLectureInfo().getBratetixKeyList(), realPlay.getLectureInfo());
    }

    @Override
    public void onRefreshAndPlayVideo() {
        if (bratetixController == null) {
            bratetixController = new BratetixPlayerController(realPlay, getActivity(), this, this);
        }
        bratetixController.doRefreshAndPlayVideo();
    }

    @Override
    public void onRefreshClass() {
        ;
    }

    @Override
    public void onReply() {
        // A replay goes through the same start path as the first play.
        bratetix();
    }

    @Override
    public void pause() {
        if (bratetixController == null)
            bratetixController = new BratetixPlayerController(realPlay, getActivity(), this, this);
        bratetixController.pause();
    }

    public void setLockCancel() {
        layoutDimmed.setVisibility(View.GONE);
    }

    @Override
    public void startPlay() {
        ((RealLectureActivity) this.iMediaActivity).setLoading(true);
        playMovie.setVisibility(View.GONE);
        movieBgImg.setVisibility(View.GONE);

        if (getActivity() instanceof RealLectureActivity)
            ((RealLectureActivity) getActivity()).setFullPosition(realPlay.getPosition());
    }

    @Override
    public void stop(int position) {
        stopIfNotCurrent(position);
    }

}
