package kr.co.pelvatix.mobile.realseries.lecture;

import android.app.Activity;
import android.net.Uri;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.StringUtils;

import org.json.JSONObject;

/**
 * Drives playback for one lecture. bratetix() requests a key from get_key.jsp, doBratetix() builds the
 * media URL and starts the player, and fragmentReplace() swaps the player child fragment.
 */
public class BratetixPlayerController {
    private final String tag = BratetixPlayerController.class.getSimpleName();
    private RealLecturePlayFragment.PlayerCallback listener;
    private Activity activity;
    private Fragment fragment;
    private RealLecturePlayFragment player;
    private BratetixData bratetixData;
    /**
     * Set when bratetix() sends a key request and cleared on both return paths of doBratetix(), or by
     * cancel() when the request fails. While it is set, bratetix() only shows the wait popup.
     */
    private boolean loading = false;

    public BratetixPlayerController(final BratetixData bratetixData, final Activity activity, final Fragment fragment, final RealLecturePlayFragment.PlayerCallback listener) {
        this.bratetixData = bratetixData;
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public BratetixData getBratetixData() {
        return bratetixData;
    }

    public void bratetix() {
        Logger.debug(tag, "key " + bratetixData.getKey() + ", title " + bratetixData.getTitle() + ", mseq " + bratetixData.getmSeq() + ", position " + bratetixData.getPosition());

        // Refuses a second key request while one is pending, so one click cannot start two loads.
        if (loading) {
            RealLecturePopupUtils.info3("강의 정보를 가져오고 있습니다.\n잠시만 기다려 주세요.");
            return;
        }

        // Also refuses while the current player reports isIng().
        if (player != null && player.isIng()) {
            RealLecturePopupUtils.info3("강의 정보를 가져오고 있습니다.\n잠시만 기다려 주세요.");
            return;
        }

        // Marks this load as not a refresh. doRefreshAndPlayVideo() sets the same flag to true.
        if (player != null) {
            player.setOnPlayRefresh(false);
        }

        loading = true;
        String url = "get_key.jsp?idnum=" + AppUtils.getIdstr(activity, true) + "&userid="
                + AppUtils.getIdstr(activity, false) + "&key=" + bratetixData.getKey();
        Logger.debug(tag, "get_key url : " + url);
        // The cast requires the owning fragment to implement PlayerControl; any other fragment
        // throws ClassCastException here.
        new ApiTask(url, activity, (PlayerControl) fragment, "BRATETIX_REALTASK").execute();
    }

    public void cancel() {
        loading = false;
    }

    public void stop() {
        if (player != null) {
            Logger.debug(tag, "stop !!!!!!");
            player.stopVideo();
        }
    }

    public void pause() {
        if (player != null) {
            Logger.debug(tag, "pause !!!!!!" + bratetixData.getPosition());
            player.pauseVideo();
        }
    }

    /**
     * paramName and paramValue go unchanged into makeBratetixMediaUrl().
     */
    public void doBratetix(final String paramName, final String paramValue) {
        Logger.debug(tag + " doBratetix", "key " + paramName);
        // Only whether the value is present is logged, never the value itself.
        Logger.debug(tag + " doBratetix", "jwt " + (paramValue == null ? null : "[hidden]"));
        Logger.debug(tag, "bratetixData.getmSeq " + bratetixData.getmSeq());
        // Rejects an oSeq whose decimal text is shorter than 5 characters: 1234 fails, 12345
        // passes. loading is cleared so bratetix() can be tried again.
        if (String.valueOf(bratetixData.getoSeq()).length() < 5) {
            RealLecturePopupUtils.info("오류가 발생하였습니다.\n강의실에 다시 들어와 주세요.");
            RealLecturePopupUtils.m_pop_done = true;
            loading = false;
            return;
        }
        // Keeps the screen awake during playback. The flag is set here and not cleared in this
        // class.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String bratetixUrl = StringUtils.makeBratetixMediaUrl(activity, paramName, paramValue, String.valueOf(bratetixData.getmSeq()), String.valueOf(bratetixData.getoSeq()), String.valueOf(bratetixData.getPosition()));
        Logger.debug(tag + " doBratetix", "bratetix url " + bratetixUrl);
        BratetixUtils.initBratetix(activity, (PlayerControl) fragment, bratetixUrl, bratetixData);
        // Cleared after initBratetix() returns. If that call throws, the key task's failure path
        // clears it through cancel().
        loading = false;
        // The logging result is ignored; the call only reports the final media URL.
        RestClient.MiscApi.jindoCheckLog(new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject result) {
            }
        }, bratetixUrl);
    }

    /**
     * Unlike bratetix(), this neither checks nor sets loading, so it can overlap a pending request.
     */
    public void doRefreshAndPlayVideo() {
        if (player != null) {
            player.setOnPlayRefresh(true);
        }
        String url = "get_key.jsp?idnum=" + AppUtils.getIdstr(activity, true) + "&userid="
                + AppUtils.getIdstr(activity, false) + "&key=" + bratetixData.getKey();
        Logger.debug(tag, "get_key url : " + url);
        new ApiTask(url, activity, (PlayerControl) fragment, "BRATETIX_REALTASK").execute();
    }

    public void fragmentReplace(Uri uri, SeekListener seekListener) {
        Logger.debug(tag, bratetixData.toString());
        Logger.debug(tag, "BratetixController > " + uri.toString());
        // Hides the outgoing player's button before it is replaced.
        if (player != null) {
            player.hideButton();
        }
        // The new player starts at the position bratetixData holds at this moment.
        player = RealLecturePlayFragment.newInstance(uri, true, listener, seekListener, bratetixData.getPosition());
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_fragment, player);
        // commit() only schedules the replace, so player refers to a fragment that may not be
        // attached yet.
        transaction.commit();
    }
}
