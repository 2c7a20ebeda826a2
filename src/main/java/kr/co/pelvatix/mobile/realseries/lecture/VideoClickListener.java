/*
 * Handles a tap on a lecture thumbnail and the view-count reply that follows. While the activity
 * is loading, onClick() only shows a wait dialog. Otherwise it plays audio content through the
 * player fragment. For other content it hides the thumbnail and intro images, calls
 * allStopOrPause(), requests a key through bratetix(), records the start position, marks the
 * activity loading, and asks for the view count with itself as callback. execute() then shows the
 * count in the optional TextView.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoClickListener extends RestClient.ResultCallback implements View.OnClickListener {
    private final String tag = VideoClickListener.class.getSimpleName();
    private AllPlayerControl activity;
    private PlayerControl playerFragment;
    private BratetixData lectureInfo;
    private ImageView thumbView;
    private ImageView introView;
    private TextView viewCountView;

    public VideoClickListener(Context context, PlayerControl playerFragment, BratetixData lectureInfo, ImageView thumbView, ImageView introView) {
        // Passes null for the count view, so execute() parses the reply but displays nothing.
        this(context, playerFragment, lectureInfo, thumbView, introView, null);
    }

    public VideoClickListener(Context context, PlayerControl playerFragment, BratetixData lectureInfo, ImageView thumbView, ImageView introView, TextView viewCountView) {
        // The context must implement AllPlayerControl, or this cast throws. onClick() also casts
        // it to RealLectureActivity.
        this.activity = (AllPlayerControl) context;
        this.playerFragment = playerFragment;
        this.lectureInfo = lectureInfo;
        this.thumbView = thumbView;
        this.introView = introView;
        this.viewCountView = viewCountView;
    }

    @Override
    public void execute(JSONObject result) {
        try {
            // If the result key is missing or cannot be read as an int, JSONException is thrown.
            // It is printed, and the text stays as it was.
            JSONObject json = new JSONObject(result.toString());
            int count = json.getInt("result");
            if (viewCountView != null) {
                Logger.debug(tag, "viewCount " + count);
                // A count of 42 shows as 42 조회.
                viewCountView.setText(count + " 조회");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        RealLectureActivity realLectureActivity = (RealLectureActivity) activity;
        // The dialog cannot be dismissed by the back key or an outside tap; only its button closes
        // it. Nothing else happens on this click.
        if (realLectureActivity.isLoading()) {
            new AlertDialog.Builder(realLectureActivity)
                    .setTitle("Loading ...")
                    .setMessage("Please wait")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
            return;
        }
        boolean is_audio_contents = false;
        if (this.activity != null) {
            is_audio_contents = realLectureActivity.getIsAudioContents();
        }
        Logger.debug("VideoClickListener, onClick, 리얼시리즈에서 재생 엑션이 들어온 경우로 간주, is_audio_contents = " + is_audio_contents);

        // Audio content keeps the thumbnail and intro visible, does not set loading, and sends no
        // view-count request.
        if (is_audio_contents) {
            playerFragment.audioContentsSingPLay();
        } else {
            thumbView.setVisibility(View.GONE);
            introView.setVisibility(View.GONE);

            // Runs before bratetix(), so it takes effect ahead of the new key request.
            activity.allStopOrPause();
            playerFragment.bratetix();

            if (activity instanceof RealLectureActivity) {
                ((RealLectureActivity) activity).setFullPosition(lectureInfo.getPosition());
            }
            // Set after bratetix() is requested; until it is cleared, further clicks only show the
            // wait dialog.
            realLectureActivity.setLoading(true);
            RestClient.ClassroomApi.viewCount(lectureInfo.getmSeq(), this);
        }
    }
}
