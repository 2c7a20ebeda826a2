/*
 * Shows two reusable modal popups for whichever activity was last registered: an info popup with
 * one OK button and a confirm popup with OK and cancel buttons. initPopup must run first, because
 * it inflates both layouts, wires every button to one shared listener and stores the activity.
 * Each prompt method sets the message and, for confirms, raises one pending flag, then shows the
 * popup centered and dims the screen behind it. When OK is pressed, the listener reads the flags
 * to pick the activity method to call and clears that flag, while cancel clears them all. All
 * state is static, so only one activity and one pair of popups exist at a time.
 */
package kr.co.pelvatix.mobile.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kr.co.pelvatix.mobile.CouponActivity;
import kr.co.pelvatix.mobile.FindIdActivity;
import kr.co.pelvatix.mobile.LectureActivity;
import kr.co.pelvatix.mobile.LoginActivity;
import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.WriteActivity;
import kr.co.pelvatix.mobile.prefs.AppPreferences;

// 팝업 유틸
public class PopupUtils {

    /**
     * Activity that hosts the popups, supplies the window service for dimming and receives the OK
     * callbacks; initPopup replaces it and release clears it.
     */
    private static Activity                 activity;
    /**
     * infoPopup holds the single-button layout and confirmPopup the two-button one; initPopup
     * rebuilds both.
     */
    private static PopupWindow              infoPopup, confirmPopup;
    private static View                     infoView, confirmView;

    private static TextView                 infoText, confirmText;

    /**
     * Set by finishInfo2 so that OK on the info popup finishes the activity.
     */
    private static boolean                  finishOnOk;
    /**
     * Each pending flag names the action that OK on the confirm popup will run; the listener tests
     * them in a fixed order and the first one set wins.
     */
    private static boolean                  logoutPending;
    private static boolean                  loginPending;
    private static boolean                  sendPending;
    private static boolean                  changePassPending;
    private static boolean                  downloadPending;
    private static boolean                  downloadAllPending;
    private static boolean                  playPending;
    private static boolean                  openUrlPending;
    private static boolean                  bratetixDownloadPending;
    private static boolean                  removePending;
    private static boolean                  deleteAttPending;
    private static boolean                  pausePending;
    private static boolean                  firstStartPending;
    private static boolean                  continuePending;
    private static boolean                  couponPending;

    /**
     * Public so callers can ask that OK on the info popup finish the activity; it is checked
     * before finishOnOk and reset by initPopup.
     */
    public static boolean                   m_pop_done = false;

    /**
     * Dims the screen behind a popup that is already shown; it must run after showAtLocation,
     * because before that the content view has no window parents.
     */
    public static void addDim(Context context, PopupWindow popup) {

        View container;

        int m_sdk_version = Build.VERSION.SDK_INT;

        // On API 23 and later the content view sits one level deeper, so two getParent calls reach
        // the view that carries the popup window's layout params; below 23 one call is enough.
        if (m_sdk_version >= 23)
            container = (View) popup.getContentView().getParent().getParent();
        else
            container = (View) popup.getContentView().getParent();

        WindowManager wm = (WindowManager) context
            .getSystemService(context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // This adds FLAG_DIM_BEHIND to the window's existing flags. 0.6f
        // darkens the content behind the popup by 60%.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.6f;
        // updateViewLayout applies the changed flags and dim amount to the live popup window.
        wm.updateViewLayout(container, p);
    }

    /**
     * Variant of addDim for a view the caller supplies: on API 23 and later the view's parent
     * holds the window layout params, otherwise the view itself does.
     */
    public static void addDim2(Context context, PopupWindow popup, View view) {

        View container;

        WindowManager wm = (WindowManager) context
            .getSystemService(context.WINDOW_SERVICE);

        int m_sdk_version = Build.VERSION.SDK_INT;

        if (m_sdk_version >= 23)
            container = (View) view.getParent();
        else
            container = view;

        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Unlike addDim, this assigns rather than ORs, so the window's flags become only
        // FLAG_DIM_BEHIND.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.6f;
        wm.updateViewLayout(container, p);
    }

    public static void closeInfo() {

        if (infoPopup != null) {

            infoPopup.dismiss();
        }
    }

    /**
     * OK calls WriteActivity.deleteAtt when the stored activity is a WriteActivity.
     */
    public static void confirmDelete() {

        deleteAttPending = true;

        confirmText.setText("첨부를 취소하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Anchors the confirm popup to the calendar fragment's view instead of confirmView, so it
     * shows over that fragment; OK then calls MainActivity.doFirstStart.
     */
    public static void confirmFirstStart(com.roomorama.caldroid.AlarmCaldroidFragment m_dialog) {

        firstStartPending = true;

        confirmText.setText("학습시작일을 지정하시겠습니까?");

        confirmPopup.showAtLocation(
            m_dialog.getView(), Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Both texts raise the same flag, so OK calls MainActivity.doPause whether apply is true or
     * false, and the callee must work out which case applies.
     */
    public static void confirmPause(boolean apply) {

        pausePending = true;

        if (apply)
            confirmText.setText("일시정지를 신청하시겠습니까?");
        else
            confirmText.setText("일시정지를 해제하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * OK calls MainActivity.removeAlarm.
     */
    public static void confirmRemove() {

        removePending = true;

        confirmText.setText("삭제하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Builds a two-part message with the coupon question in bold, relabels the buttons and, on OK,
     * calls CouponActivity.goToMobileWeb.
     */
    public static void couponUsingGuide() {

        couponPending = true;

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        SpannableString ss1 = new SpannableString("모바일 웹에서 상품을 둘러보고\n\n");
        // 18 is the full length of the first string (16 characters of text plus two newlines), so
        // the centering covers all of it.
        ss1.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss1);

        SpannableString ss2 = new SpannableString("본 쿠폰을\n사용하시겠습니까?");
        // 15 covers the whole second string: five characters, a newline, then nine more.
        ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss2);

        confirmText.setText(ssb);

        TextView btn;

        // These labels stay on the shared confirm view for later prompts until initPopup inflates
        // a new one.
        btn = (TextView) confirmView.findViewById(R.id.ok_btn2);
        btn.setText("네");
        btn = (TextView) confirmView.findViewById(R.id.cancel_btn2);
        btn.setText("아니오");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * The data-charge warning is put in front only when BratetixUtils.isMobile is true and the
     * G_DATA_WARNING preference is on; for example, 3 files on Wi-Fi gives only the count
     * question. OK calls LectureActivity.doDownloadAll.
     */
    public static void downloadAllInfo(Context context, int num_files) {

        downloadAllPending = true;

        boolean is_mobile = BratetixUtils.isMobile(context);
        boolean warning = AppPreferences.getPrefBoolean(context, "G_DATA_WARNING");

        if (is_mobile && warning)
            confirmText.setText(
                "Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n총 " +
                num_files + "개의 파일을 다운로드하시겠습니까?");
        else
            confirmText.setText(
                "총 " + num_files + "개의 파일을 다운로드하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    public static void downloadInfo(Context context) {

        // Returns before raising downloadPending, so no flag is left set when there is no live
        // activity to show the popup over.
        if (activity == null || activity.isFinishing())
            return;

        downloadPending = true;

        boolean is_mobile = BratetixUtils.isMobile(context);
        boolean warning = AppPreferences.getPrefBoolean(context, "G_DATA_WARNING");

        if (is_mobile && warning)
            confirmText.setText(
                "Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n다운로드하시겠습니까?");
        else
            confirmText.setText("다운로드하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * The message depends on the G_BRATETIX_DOWNLOAD preference: when it is set, the text asks to
     * update to the given version, otherwise it explains a one-time first download. OK makes the
     * init_layer view of BratetixUtils' context visible.
     */
    public static void downloadBratetix(String version) {

        bratetixDownloadPending = true;

        if (AppPreferences.getPrefBoolean(activity, "G_BRATETIX_DOWNLOAD"))
            confirmText.setText(
                "콜러스 라이브러리 업데이트가 필요합니다( " + version + ")." +
                "\n\n다운로드하시겠습니까?");
        else
            confirmText.setText(
                "동영상 재생을 위해서는\n콜러스 라이브러리를 다운로드하셔야 합니다.\n※" + version + ": 최초 1회\n\n다운로드하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Shared click handler for all three buttons, which dispatches on the view id.
     */
    private static View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                // Info OK: m_pop_done is checked first, and finishOnOk is cleared only when it was
                // the reason for finishing.
                case R.id.ok_btn:

                    infoPopup.dismiss();

                    if (m_pop_done) {

                        activity.finish();

                        m_pop_done = false;

                    } else if (finishOnOk) {

                        activity.finish();

                        finishOnOk = false;
                    }

                    break;

                // Confirm OK: the popup is dismissed before the action runs. Each branch clears
                // only its own flag, so if removePending and playPending are both set, removeAlarm
                // runs and playPending stays set for the next OK.
                case R.id.ok_btn2:

                    confirmPopup.dismiss();

                    if (logoutPending) {

                        logoutPending = false;

                        // The instanceof checks turn the action into a no-op when the stored
                        // activity is of another type, but the flag is still cleared.
                        if (activity instanceof MainActivity)
                            ((MainActivity) activity).doLogout();

                    } else if (loginPending) {

                        loginPending = false;

                        Intent intent = new Intent(activity, LoginActivity.class);

                        // Request code 1000 marks the login result that arrives in the stored
                        // activity's onActivityResult.
                        activity.startActivityForResult(intent, 1000);

                    } else if (sendPending) {

                        sendPending = false;

                        if (activity instanceof FindIdActivity)
                            ((FindIdActivity) activity).doSend();

                    } else if (changePassPending) {

                        changePassPending = false;

                        if (activity instanceof FindIdActivity)
                            ((FindIdActivity) activity).changePass();

                    } else if (downloadPending) {

                        downloadPending = false;

                        if (activity instanceof LectureActivity)
                            ((LectureActivity) activity).doDownload();

                    } else if (downloadAllPending) {

                        downloadAllPending = false;

                        if (activity instanceof LectureActivity)
                            ((LectureActivity) activity).doDownloadAll();

                    } else if (removePending) {

                        removePending = false;

                        if (activity instanceof MainActivity)
                            ((MainActivity) activity).removeAlarm();

                    } else if (deleteAttPending) {

                        deleteAttPending = false;

                        if (activity instanceof WriteActivity)
                            ((WriteActivity) activity).deleteAtt();

                    } else if (pausePending) {

                        pausePending = false;

                        if (activity instanceof MainActivity)
                            ((MainActivity) activity).doPause();

                    } else if (firstStartPending) {

                        firstStartPending = false;

                        if (activity instanceof MainActivity)
                            ((MainActivity) activity).doFirstStart();

                    } else if (bratetixDownloadPending) {

                        // Shows the init_layer view in the activity held by BratetixUtils, not in
                        // the stored activity.
                        bratetixDownloadPending = false;

                        ((LinearLayout) (BratetixUtils.getContext().findViewById(R.id.init_layer))).setVisibility(View.VISIBLE);

                    } else if (playPending) {

                        playPending = false;

                        BratetixUtils.playBratetix();

                    } else if (openUrlPending) {

                        openUrlPending = false;

                        if (activity instanceof MainActivity)
                            ((MainActivity) activity).openUrl(null);

                    } else if (continuePending) {

                        continuePending = false;

                        if (activity instanceof LectureActivity)
                            ((LectureActivity) activity).doPlayVideoContinuously();

                    } else if (couponPending) {

                        couponPending = false;

                        if (activity instanceof CouponActivity)
                            ((CouponActivity) activity).goToMobileWeb();

                    } else {

                        // When no flag is set, as after finishInfo or writeCancelInfo with clean
                        // flags, OK finishes the activity.
                        activity.finish();
                    }

                    break;

                case R.id.cancel_btn2:

                    // Clearing all flags also cancels finishOnOk, so a cancel leaves no action
                    // waiting for the next OK.
                    resetFlags();

                    confirmPopup.dismiss();

                    break;
            }
        }
    };

    /**
     * Clears every flag first so that OK reaches the final else branch and finishes the activity.
     */
    public static void finishInfo() {

        resetFlags();

        confirmText.setText("종료하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Info popup whose OK finishes the activity; outside touches are blocked, so only OK closes
     * it.
     */
    public static void finishInfo2(String content) {

        finishOnOk = true;

        infoText.setText(content);

        infoPopup.showAtLocation(
            infoView, Gravity.CENTER, 0, 0);

        addDim(activity, infoPopup);

        noOutsideTouch(infoPopup);
    }

    public static Activity getActivity() { return activity; }

    /**
     * Returns the default display size in pixels, or null below API 13, where Display.getSize does
     * not exist.
     */
    @SuppressLint("NewApi")
    public static Point getScreenSize(Activity activity) {

        // get screen size

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            display.getSize(size);

            return size;

        } else return null;
    }

    /**
     * Plain info popup; OK only dismisses it unless m_pop_done or finishOnOk is already set.
     */
    public static void info(String content) {

        infoText.setText(content);

        infoPopup.showAtLocation(
            infoView, Gravity.CENTER, 0, 0);

        addDim(activity, infoPopup);
    }

    /**
     * Same as info, but anchored to the calendar fragment's view.
     */
    public static void info2(String content, com.roomorama.caldroid.AlarmCaldroidFragment m_dialog) {

        infoText.setText(content);

        infoPopup.showAtLocation(
            m_dialog.getView(), Gravity.CENTER, 0, 0);

        addDim(activity, infoPopup);
    }

    /**
     * Same as info, then blocks outside touches.
     */
    public static void info3(String content) {

        infoText.setText(content);

        infoPopup.showAtLocation(
            infoView, Gravity.CENTER, 0, 0);

        addDim(activity, infoPopup);

        noOutsideTouch(infoPopup);
    }

    /**
     * Rebuilds both popups for new_activity, except when the call comes again from the same
     * activity class while that activity is not finishing and a popup is showing. In that case the
     * existing popups, message and flags are kept, so a visible prompt is not lost.
     */
    public static void initPopup(Activity new_activity) {

        if (activity != null && new_activity != null) {

            String      before_local_class_name = activity.getLocalClassName();
            String      after_local_class_name = new_activity.getLocalClassName();

            Logger.debug("PopupUtils, initPopup, before_local_class_name = " +
                before_local_class_name + ", after_local_class_name = " + after_local_class_name);

            boolean     is_finishing_m_ctx = activity.isFinishing();

            Logger.debug("PopupUtils, initPopup, is_finishing_m_ctx = " +
                is_finishing_m_ctx);

            // Example: MainActivity calls again while its logout prompt is up; the names match,
            // the activity is not finishing and confirmPopup is showing, so the method returns.
            if (!is_finishing_m_ctx &&
                before_local_class_name.equals(after_local_class_name) &&
                (infoPopup != null && infoPopup.isShowing() ||
                confirmPopup != null && confirmPopup.isShowing()))
                return;
        }

        Logger.debug("PopupUtils, initPopup...");

        // Pending flags are not reset here; only m_pop_done is.
        activity = new_activity;

        m_pop_done = false;

        // Inflating with a null parent gives detached views, which the PopupWindows below then
        // take as their content.
        infoView = activity.getLayoutInflater().inflate(R.layout.info_popup, null);
        confirmView = activity.getLayoutInflater().inflate(R.layout.finish_popup, null);

        infoPopup = new PopupWindow(
            infoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmPopup = new PopupWindow(
            confirmView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-focusable popup leaves key events, such as back, to the activity.
        infoPopup.setFocusable(false);
        infoPopup.setBackgroundDrawable(new BitmapDrawable());

        TextView btn = (TextView) infoView.findViewById(R.id.ok_btn);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btn.setOnClickListener(buttonListener);

        infoText = (TextView) infoView.findViewById(R.id.pop_txt);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        confirmPopup.setFocusable(false);
        confirmPopup.setBackgroundDrawable(new BitmapDrawable());

        btn = (TextView) confirmView.findViewById(R.id.ok_btn2);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btn.setOnClickListener(buttonListener);

        btn = (TextView) confirmView.findViewById(R.id.cancel_btn2);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btn.setOnClickListener(buttonListener);

        confirmText = (TextView) confirmView.findViewById(R.id.pop_txt2);
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
    }

    /**
     * OK starts LoginActivity for a result.
     */
    public static void loginInfo() {

        loginPending = true;

        confirmText.setText("로그인해 주세요.");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * OK calls MainActivity.doLogout.
     */
    public static void logoutInfo() {

        logoutPending = true;

        confirmText.setText("로그아웃하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Keeps the popup touchable inside but stops touches outside it from dismissing it; update
     * applies this to a popup that is already showing.
     */
    public static void noOutsideTouch(PopupWindow popup) {

        popup.setFocusable(false);
        popup.setTouchable(true);
        popup.setOutsideTouchable(false);
        popup.update();
    }

    /**
     * OK calls FindIdActivity.changePass.
     */
    public static void passInfo() {

        changePassPending = true;

        confirmText.setText("비밀번호를 변경하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Always shows the data-charge warning, unlike downloadInfo. The prompt appears only when
     * AppUtils.isActivityAvailable accepts the stored activity, but the flag is raised either way.
     * OK calls BratetixUtils.playBratetix.
     */
    public static void playInfo(Context context) {

        playPending = true;

        if (AppUtils.isActivityAvailable(activity)) {

            confirmText.setText(
                "Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n동영상을 재생하시겠습니까?");

            confirmPopup.showAtLocation(
                confirmView, Gravity.CENTER, 0, 0);

            addDim(activity, confirmPopup);
        }
    }

    public static void playInfo2(Context context) {

        // This sets openUrlPending rather than playPending, so OK calls MainActivity.openUrl(null)
        // instead of BratetixUtils.playBratetix().
        openUrlPending = true;

        if (AppUtils.isActivityAvailable(activity)) {

            confirmText.setText(
                "Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n동영상을 재생하시겠습니까?");

            confirmPopup.showAtLocation(
                confirmView, Gravity.CENTER, 0, 0);

            addDim(activity, confirmPopup);
        }
    }

    /**
     * OK calls LectureActivity.doPlayVideoContinuously.
     */
    public static void playVideoContinuously() {

        continuePending = true;

        confirmText.setText("다음 영상을 재생하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Clears finishOnOk and every pending flag but leaves m_pop_done as it is.
     */
    private static void resetFlags() {

        finishOnOk = false;
        logoutPending = false;
        loginPending = false;
        sendPending = false;
        changePassPending = false;
        downloadPending = false;
        downloadAllPending = false;
        removePending = false;
        deleteAttPending = false;
        pausePending = false;
        firstStartPending = false;
        bratetixDownloadPending = false;
        playPending = false;
        openUrlPending = false;
        continuePending = false;
        couponPending = false;
    }

    /**
     * Drops only the activity reference; the popups and flags stay until the next initPopup.
     */
    public static void release() { activity = null; }

    /**
     * OK calls FindIdActivity.doSend.
     */
    public static void sendInfo() {

        sendPending = true;

        confirmText.setText("비밀번호를 초기화하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }

    /**
     * Raises no flag, so OK takes the final else branch and finishes the activity when no other
     * flag is set.
     */
    public static void writeCancelInfo() {

        confirmText.setText("작성한 내용이 삭제됩니다.\n글 작성을 종료하시겠습니까?");

        confirmPopup.showAtLocation(
            confirmView, Gravity.CENTER, 0, 0);

        addDim(activity, confirmPopup);
    }
}
