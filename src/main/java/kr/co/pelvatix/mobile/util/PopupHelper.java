/*
 * Builds popup windows over an activity and shows them. initCustom, initConfirm and initAlert each
 * overwrite one set of static fields, so confirm, dismiss and noOutsideTouch act on whichever
 * popup was built last. initCustom shows its popup at once, while initConfirm and initAlert wait
 * for confirm, which fills in the message text they located. initImageNotice and initNotice
 * instead return their own window, which the caller shows through alert. Both confirm and alert
 * then call addDim, which darkens the screen behind the shown popup by changing its window layout
 * flags.
 */
package kr.co.pelvatix.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;
import kr.co.pelvatix.mobile.R;

public class PopupHelper {
    /**
     * Shared by every init* method and by confirm, dismiss and noOutsideTouch; each init* call
     * replaces them, so only the latest popup can be reached through them.
     */
    private static Activity hostActivity;
    private static PopupWindow popupWindow;
    private static View popupView;
    private static TextView messageText;

    /**
     * Reset to false by each of the three shared-popup init methods; no code here sets it to true.
     */
    public static boolean m_pop_done = false;
    /**
     * Set by a notice's buttons so that its dismiss listener can tell a button close from any
     * other dismiss; being static, building another notice of the same kind resets it for both
     * windows.
     */
    private static boolean imageNoticeConfirmed;
    private static boolean noticeConfirmed;

    /**
     * The layout must contain txt_ok and txt_cancel TextViews. Their listeners are attached
     * unchanged, so the popup stays open unless a listener calls dismiss. It is shown at once,
     * without dimming.
     */
    public static void initCustom(Activity activity, int layoutId, final View.OnClickListener onOKClick, final View.OnClickListener onCancelClick) {
        hostActivity = activity;

        m_pop_done = false;
        // 인플레이터를 통해 메인 화면의 객체를 가져와 인플레이트 시킨다.
        LayoutInflater inflater = activity.getLayoutInflater();
        popupView = inflater.inflate(layoutId, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take key input away from the activity window.
        popupWindow.setFocusable(false);
        // 빈 화면을 하나 만든다.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView okBtn = (TextView) popupView.findViewById(R.id.txt_ok);
        okBtn.setOnClickListener(onOKClick);

        TextView cancelBtn = (TextView) popupView.findViewById(R.id.txt_cancel);
        cancelBtn.setOnClickListener(onCancelClick);
        // 보여지는 위치 지정
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Prepares finish_popup without showing it; confirm(message) later fills pop_txt2 and shows
     * it. Closing is left to the given listeners.
     */
    public static void initConfirm(Activity activity, final View.OnClickListener onOKClick, final View.OnClickListener onCancelClick) {
        hostActivity = activity;

        m_pop_done = false;
        // 인플레이터를 통해 메인 화면의 객체를 가져와 인플레이트 시킨다.
        LayoutInflater inflater = activity.getLayoutInflater();
        popupView = inflater.inflate(R.layout.finish_popup, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        // 빈 화면을 하나 만든다.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView okBtn = (TextView) popupView.findViewById(R.id.ok_btn2);
        // Sizes are in dp, so the user's font scale setting does not change them.
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        okBtn.setOnClickListener(onOKClick);

        TextView cancelBtn = (TextView) popupView.findViewById(R.id.cancel_btn2);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelBtn.setOnClickListener(onCancelClick);

        messageText = (TextView) popupView.findViewById(R.id.pop_txt2);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
    }

    /**
     * Unlike initConfirm, the OK handler closes the popup itself before calling onOKClick, which
     * may be null.
     */
    public static void initAlert(Activity activity, final View.OnClickListener onOKClick) {
        hostActivity = activity;

        m_pop_done = false;
        // 인플레이터를 통해 메인 화면의 객체를 가져와 인플레이트 시킨다.
        LayoutInflater inflater = activity.getLayoutInflater();
        popupView = inflater.inflate(R.layout.info_popup, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        // 빈 화면을 하나 만든다.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView okBtn = (TextView) popupView.findViewById(R.id.ok_btn);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the static field at click time, so if a later init* call has replaced
                // it, the newer popup is the one closed.
                popupWindow.dismiss();

                if(onOKClick != null) onOKClick.onClick(v);
            }
        });

        messageText = (TextView) popupView.findViewById(R.id.pop_txt);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    /**
     * Returns an unshown notice, 300 dp wide, that holds either an image loaded from imageUrl or
     * the message text.
     */
    public static PopupWindow initImageNotice(final Activity activity, final View.OnClickListener onOKClick, final View.OnClickListener onCancelClick, String message, String imageUrl, String url) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_image_notice, null);
        imageNoticeConfirmed = false;
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth((int)AppUtils.convertDpToPixel(300, activity));
        window.setFocusable(false);
        // 빈 화면을 하나 만든다.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // A dismiss that no button caused counts as OK and passes a null view, so
                // onOKClick must accept null.
                if(!imageNoticeConfirmed) {
                    if(onOKClick != null) onOKClick.onClick(null);
                }
            }
        });

        View okBtn = layout.findViewById(R.id.ok_btn2);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set only when onOKClick exists; the dismiss listener also checks
                // onOKClick, so with a null onOKClick nothing extra runs either way.
                if(onOKClick != null) imageNoticeConfirmed = true;

                window.dismiss();
                
                if(onOKClick != null) onOKClick.onClick(v);
            }
        });
        View cancelBtn = layout.findViewById(R.id.cancel_btn2);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also sets the flag, so the dismiss listener does not report OK on top of
                // the cancel.
                if(onOKClick != null) imageNoticeConfirmed = true;

                window.dismiss();

                if(onCancelClick != null) onCancelClick.onClick(v);
            }
        });

        TextView messageTxt = (TextView) layout.findViewById(R.id.pop_message);
        // A null or empty message keeps whatever text the layout defines.
        if(null != message && !message.equals("")) messageTxt.setText(message);

        final ImageView imageView = (ImageView) layout.findViewById(R.id.pop_image);
        final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.pop_image_progress_bar);
        final ViewGroup frameView = (ViewGroup) layout.findViewById(R.id.pop_image_frame);
        final ScrollView scrollView = (ScrollView) layout.findViewById(R.id.pop_image_scroll);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        // The image width is taken as 300 dp to match the window width. The scroll area may grow
        // to two thirds of the screen height, for example 1280 px on a display 1920 px tall.
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        final int maxHeight = size.y * 2 / 3;

        ViewGroup.LayoutParams params = scrollView.getLayoutParams();

        // The fresh layout has not been measured yet, so this height is 0 until one of the
        // listeners below sets it.
        params.height = progressBar.getHeight();

        scrollView.setLayoutParams(params);

        // This runs on every layout pass and is never removed. It keeps the scroll area as tall as
        // the image, clamped to maxHeight, and is skipped while the image is hidden so a text-only
        // notice keeps its height. It sets the height only when it changes, as each set asks for
        // another layout pass.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if(imageView.getVisibility() != View.VISIBLE) return;

                int height = imageView.getHeight();
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();

                // With maxHeight 1280, an image 1500 px tall gives 1280 and one 900 px tall gives
                // 900; an unchanged value returns early.
                if (params.height == ((height > maxHeight) ? maxHeight : height)) return;
                params.height = (height > maxHeight) ? maxHeight : height;

                scrollView.setLayoutParams(params);
            }
        });

        // Without an image URL, only the message is shown.
        if(null == imageUrl || imageUrl.equals("")) {
            imageView.setVisibility(View.GONE);
            messageTxt.setVisibility(View.VISIBLE);
        } else try {
            // Glide loads in the background, so only errors raised while the request starts reach
            // the catch. The visibility changes below happen before the image arrives.
            Glide.with(activity).load(imageUrl)
                    .into(imageView)
                    .getSize(new SizeReadyCallback() {
                        @Override
                        public void onSizeReady(int width, int height) {
                            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                            // Scales the height to the 300 dp width by the reported aspect ratio:
                            // with maxWidth 900, width 600 and height 800 give 900*800/600 = 1200,
                            // which is then clamped to maxHeight.
                            int newHeight = maxWidth * height / width;

                            params.height = (newHeight > maxHeight) ? maxHeight : newHeight;

                            scrollView.setLayoutParams(params);
                        }
                    });

            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            messageTxt.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            messageTxt.setVisibility(View.VISIBLE);
        }

        return window;
    }

    /**
     * Uses the same dismiss and button rules as initImageNotice, with a title and a message in
     * place of the image.
     */
    public static PopupWindow initNotice(final Activity activity, final View.OnClickListener onOKClick, final View.OnClickListener onCancelClick, String title, String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_notice, null);
        noticeConfirmed = false;
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth((int)AppUtils.convertDpToPixel(300, activity));
        window.setFocusable(false);
        // 빈 화면을 하나 만든다.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if(!noticeConfirmed) {
                    if(onOKClick != null) onOKClick.onClick(null);
                }
            }
        });

        View okBtn = layout.findViewById(R.id.ok_btn2);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onOKClick != null) noticeConfirmed = true;

                window.dismiss();

                if(onOKClick != null) onOKClick.onClick(v);
            }
        });
        View cancelBtn = layout.findViewById(R.id.cancel_btn2);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onOKClick != null) noticeConfirmed = true;

                window.dismiss();

                if(onCancelClick != null) onCancelClick.onClick(v);
            }
        });

        TextView titleTxt = (TextView) layout.findViewById(R.id.pop_title);
        TextView messageTxt = (TextView) layout.findViewById(R.id.pop_message);

        titleTxt.setText(title);
        messageTxt.setText(message);

        return window;
    }

    /**
     * For windows from initImageNotice or initNotice: it shows the window first because addDim
     * needs the window to be attached.
     */
    public static void alert(PopupWindow popupWindow) {
        popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER, 0, 0);
        addDim(popupWindow.getContentView().getContext(), popupWindow);
    }

    /**
     * Needs a prior initConfirm or initAlert, since only they set messageText. It then shows the
     * latest shared popup centred and dims behind it.
     */
    public static void confirm(String message) {
        messageText.setText(message);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        addDim(hostActivity, popupWindow);
    }

    /**
     * Closes only the shared popup; windows returned by the notice builders must be dismissed
     * through their own reference.
     */
    public static void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Touches outside the shared popup are no longer treated as outside touches, so tapping
     * outside does not close it; update applies this to a window already showing.
     */
    public static void noOutsideTouch() {
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
    }

    /**
     * Must run after the popup is showing. It adds FLAG_DIM_BEHIND to the window's flags and
     * darkens whatever lies behind by 60%.
     */
    public static void addDim(Context context, PopupWindow popupWindow) {
        float dimValue = 0.6f;
        int flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        int apiVersion = Build.VERSION.SDK_INT;

        // Before the popup is shown the content view has no parent, which is why it must already
        // be visible.
        ViewParent containerView = popupWindow.getContentView().getParent();

        // From Android M on, the content view is wrapped one level deeper
        if (apiVersion >= Build.VERSION_CODES.M) {
            containerView = containerView.getParent();
        }

        // The cast relies on this ancestor being the popup's root view, whose params are
        // WindowManager.LayoutParams.
        View view = (View) containerView;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)view.getLayoutParams();

        // OR keeps the flags the popup already has; dimAmount runs from 0 (no dim) to 1 (fully
        // dark).
        layoutParams.flags |= flags;
        layoutParams.dimAmount = dimValue;

        // Pushes the changed params to the attached window; without this the new flag and amount
        // would not take effect.
        wm.updateViewLayout(view, layoutParams);
    }
}
