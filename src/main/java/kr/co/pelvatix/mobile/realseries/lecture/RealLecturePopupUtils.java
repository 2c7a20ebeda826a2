/*
 * Runs two shared popups for whichever activity last called initPopup: an info popup with one OK
 * button and a confirm popup with OK and cancel buttons. initPopup must run first, because it
 * builds both PopupWindows and wires every button to mListener. Each confirm method raises one
 * pending-action flag, sets the message, shows the confirm popup centred and then dims the screen.
 * When OK is pressed, the listener runs the action of the first raised flag on m_ctx, cast to the
 * activity type that flag expects, and finishes the activity when no flag is set. All state is
 * static, so only one activity's popups are live at a time.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kr.co.pelvatix.mobile.FindIdActivity;
import kr.co.pelvatix.mobile.LoginActivity;
import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.WriteActivity;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.BratetixUtils;
import kr.co.pelvatix.mobile.util.Logger;

public class RealLecturePopupUtils {
	/**
	 * Replaced by initPopup. The OK branches cast it to MainActivity, FindIdActivity,
	 * RealLectureActivity or WriteActivity, so a flag must only be raised while m_ctx is the type
	 * its branch casts to.
	 */
	private static Activity m_ctx;
	private static PopupWindow m_pop, m_pop2;
	private static View m_v, m_v2;
	private static TextView m_pop_txt, m_pop_txt2;
    /**
     * When true, OK on the info popup also finishes m_ctx and then clears this flag. initPopup
     * also clears it.
     */
    public static boolean m_pop_done = false;

    /**
     * Pending actions for the confirm popup, checked by OK in declaration order. For example, if
     * confirmRemove and then confirmDelete run without OK in between, OK runs removeAlarm, and
     * m_bAtt stays set for the next OK.
     */
    private static boolean m_bLogout = false;
    private static boolean m_bLogin = false;
    private static boolean m_bSend = false;
    private static boolean m_bPass = false;
    private static boolean m_bDownload = false;
    private static boolean m_bDownloadAll = false;
    private static boolean m_bRemove = false;
    private static boolean m_bAtt = false;
    private static boolean m_bPause = false;
    private static boolean m_bFirstStart = false;
    private static boolean m_bBratetix = false;
    private static boolean m_bPlay = false;
    private static boolean m_bOpenUrl = false;
    private static boolean m_bAudio = false;	
    
    /**
     * Set only by the two-argument playInfo and never cleared, so every later cancel press also
     * calls its cancel().
     */
    private static PlayerControl mPlayerControl;
    
    /**
     * One listener serves all three buttons and tells them apart by view id.
     */
    private static View.OnClickListener mListener = new View.OnClickListener()
	{
		@Override
        public void onClick(View v)
        {
			switch( v.getId() )
	        {
	        // Cancel clears every pending flag so that a later OK cannot run an action the user
	        // declined.
	        case R.id.cancel_btn2:
	            resetFlags();
	            if (mPlayerControl != null) {
	                mPlayerControl.cancel();
	            }
	            m_pop2.dismiss();
	            break;
	        case R.id.ok_btn:
	            m_pop.dismiss();
	            if(RealLecturePopupUtils.m_pop_done)
	            {
	                m_ctx.finish();
	                RealLecturePopupUtils.m_pop_done = false;
	            }
	            break;
	        case R.id.ok_btn2: // 확인
	        	// The popup is hidden before the chosen action runs, so an action that opens
	        	// another popup is not covered by this one.
	        	m_pop2.dismiss();
	        	if( m_bLogout )
	        	{
	        		m_bLogout = false;
	                ((MainActivity)m_ctx).doLogout(); // 로그아웃 수행
	        	}
	        	else if( m_bLogin )
	        	{
	        		m_bLogin = false;
		                
	        		Intent lIntent = new Intent(m_ctx, LoginActivity.class);            
	        		m_ctx.startActivityForResult( lIntent, 1000 );
	        	}
	        	else if( m_bSend )
	        	{
	        		m_bSend = false;
	        		((FindIdActivity)m_ctx).doSend(); // 임시비밀번호 발송 
	        	}
	        	else if( m_bPass )
	        	{
	        		m_bPass = false;
	        		((FindIdActivity)m_ctx).changePass(); // 비밀번호 변경 
	        	}
	        	else if( m_bDownload )
	        	{
	        		m_bDownload = false;
	        		((RealLectureActivity)m_ctx).doDownload(); // 동영상 다운로드
	        	}
	        	else if( m_bDownloadAll )
                {
                    m_bDownloadAll = false;
                    ((RealLectureActivity)m_ctx).doDownloadAll(); // 모두 동영상 다운로드
                }
	        	else if( m_bRemove )
	        	{
	        		m_bRemove = false;
	        		((MainActivity)m_ctx).removeAlarm();
	        	}
	        	else if( m_bAtt )
	        	{
	        		m_bAtt = false;
	        		((WriteActivity)m_ctx).deleteAtt();
	        	}
	        	else if( m_bPause )
	        	{
	        		m_bPause = false;
	        		((MainActivity)m_ctx).doPause();
	        	}
	        	else if( m_bFirstStart )
	        	{
	        		m_bFirstStart = false;
	        		((MainActivity)m_ctx).doFirstStart();
	        	}
	        	else if( m_bBratetix )
                {
                    m_bBratetix = false;
                    // Bratetix Player init
                    LinearLayout llInit = (LinearLayout)kr.co.pelvatix.mobile.util.BratetixUtils.getContext().findViewById(R.id.init_layer);
                    llInit.setVisibility(View.VISIBLE);
                }
                else if( m_bPlay )
                {
                    m_bPlay = false;
                    // Written with the full package name because the simple name BratetixUtils
                    // refers to the imported util class.
                    kr.co.pelvatix.mobile.realseries.lecture.BratetixUtils.playBratetix();
                }
                else if( m_bOpenUrl )
                {
                    m_bOpenUrl = false;
                    ((MainActivity)m_ctx).openUrl(null);
                }
                else if (m_bAudio) {
                    m_bAudio = false;
                    // This is the only branch that checks the activity type before casting;
                    // otherwise OK just dismisses the popup.
                    if (m_ctx instanceof RealLectureActivity) {
                        ((RealLectureActivity)m_ctx).goAudioPlayLIstActivity();
                    }
	        	}
	        	else
	        	{
	        		// Reached when no flag is set, as after finishInfo or writeCancelInfo, so OK
	        		// closes the activity.
	        		m_ctx.finish();
	        	}
	        	break;
	        }
        }
	};
 
    /**
     * Clears all fourteen pending-action flags. It is used by the cancel button and by finishInfo.
     */
    private static void resetFlags() {
        m_bLogout = false;
        m_bLogin = false;
        m_bSend = false;
        m_bPass = false;
        m_bDownload = false;
        m_bDownloadAll = false;
        m_bRemove = false;
        m_bAtt = false;
        m_bPause = false;
        m_bFirstStart = false;
        m_bBratetix = false;
        m_bPlay = false;
        m_bOpenUrl = false;
        m_bAudio = false;
    }
    
	/**
	 * Dims the screen behind an already shown popup by changing the layout params of its window
	 * root. Before the popup is shown, the parent lookups and the cast to
	 * WindowManager.LayoutParams have no window to work on. On API 23 and later the code climbs
	 * one extra parent level to reach that root.
	 */
	public static void addDim(final Context m_ctx, PopupWindow pop)
	{
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    	View container = (View) pop.getContentView().getParent();
        View targetForDim = container;
        if (currentapiVersion >= 23){
        	targetForDim = (View) container.getParent();
        }
        WindowManager wm = (WindowManager) m_ctx.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams p = (WindowManager.LayoutParams) targetForDim.getLayoutParams();
        // FLAG_DIM_BEHIND is added to the window's other flags. A dimAmount of 0.6
        // darkens the screen behind to 60%.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.6f;
        // Pushes the changed flags and dim amount to the live window.
        wm.updateViewLayout(targetForDim, p);
	}

	// dim-layer를 주어진 view 기준으로 표시
	public static void addDim2(final Context m_ctx, PopupWindow pop, View target)
	{
		// Starts from the given view instead of the popup content's parent, so on API 23 and later
		// target's parent must be the window root.
		View container = target;

		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		View targetForDim = container;
		if (currentapiVersion >= 23){
			targetForDim = (View) container.getParent();
		}
		WindowManager wm = (WindowManager) m_ctx.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams p = (WindowManager.LayoutParams) targetForDim.getLayoutParams();
		// Unlike addDim, this assignment replaces all flags, so any other window flags on that
		// view are cleared.
		p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 0x2
		p.dimAmount = 0.6f;

		wm.updateViewLayout(targetForDim, p);
	}

	public static void closeInfo()
	{
		// Does nothing when initPopup has not yet run.
		if( m_pop != null )
			m_pop.dismiss();
	}
	
	public static void confirmDelete()
	{
		// This and the other confirm methods need initPopup to have run, or m_pop_txt2 and m_pop2
		// are null.
		m_bAtt = true;
		m_pop_txt2.setText("첨부를 취소하시겠습니까?");
		m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
		addDim(m_ctx, m_pop2);
	}

    public static void confirmFirstStart(com.roomorama.caldroid.AlarmCaldroidFragment caldroidFragment)
    {
        m_bFirstStart = true;
        m_pop_txt2.setText("학습시작일을 지정하시겠습니까?");
        // The fragment's view serves only as the anchor whose window the popup attaches to. It is
        // still centred on screen.
        m_pop2.showAtLocation(caldroidFragment.getView(), Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
    }
	
	public static void confirmPause(boolean pause)
	{
		// The argument changes only the wording. OK calls doPause either way.
		m_bPause = true;
		m_pop_txt2.setText(pause ? "일시정지를 신청하시겠습니까?":"일시정지를 해제하시겠습니까?");
		m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
		addDim(m_ctx, m_pop2);
	}
	
	public static void confirmRemove()
	{
		m_bRemove = true;
		m_pop_txt2.setText("삭제하시겠습니까?");
		m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
		addDim(m_ctx, m_pop2);
	}
		
    public static void downloadAllInfo(Context context, int numOfDownloads)
    {
        m_bDownloadAll = true;

        // These checks use the caller's context, while the popup itself is shown on m_ctx.
        boolean bMobile = BratetixUtils.isMobile(context);
        boolean bDataWarning = AppPreferences.getPrefBoolean(context, "G_DATA_WARNING");
        
        // The data-charge warning is prepended only on a mobile connection when G_DATA_WARNING is
        // true. For example, with 3 files on Wi-Fi, only the count question is shown.
        if( bMobile && bDataWarning )
        	m_pop_txt2.setText("Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n" + "총 " + numOfDownloads + "개의 파일을 다운로드하시겠습니까?");
        else
        	m_pop_txt2.setText("총 " + numOfDownloads + "개의 파일을 다운로드하시겠습니까?");
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
    }

    public static void downloadInfo(Context context)
    {
        m_bDownload = true;

        boolean bMobile = BratetixUtils.isMobile(context);
        boolean bDataWarning = AppPreferences.getPrefBoolean(context, "G_DATA_WARNING");
        
        if( bMobile && bDataWarning )
        	m_pop_txt2.setText("Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n" + "다운로드하시겠습니까?");
        else
        	m_pop_txt2.setText("다운로드하시겠습니까?");
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
    }

    public static void downloadBratetix(String strFile)
    {
        m_bBratetix = true;
		// The G_BRATETIX_DOWNLOAD preference picks the update wording over the first-install
		// wording. strFile is shown verbatim in both.
		boolean m_bExistBratetix = AppPreferences.getPrefBoolean(m_ctx, "G_BRATETIX_DOWNLOAD");

		if( m_bExistBratetix )
		{
			m_pop_txt2.setText("콜러스 라이브러리 업데이트가 필요합니다( " + strFile + ").\n\n" + "다운로드하시겠습니까?" );
		}
		else
		{
			m_pop_txt2.setText("동영상 재생을 위해서는\n콜러스 라이브러리를 다운로드하셔야 합니다.\n※" + strFile + ": 최초 1회\n\n다운로드하시겠습니까?");
		}

        // OK then makes init_layer visible, as handled in the listener.
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
    }
    
	public static void finishInfo()
	{
		// Clearing the flags here makes OK fall through to the branch that finishes the activity.
		resetFlags();
		m_pop_txt2.setText("종료하시겠습니까?");
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
	}
	
	@SuppressLint("NewApi")
	public static Point getScreenSize(Activity act)
	{
	      Display display = act.getWindowManager().getDefaultDisplay();
	      
	      Point size = new Point();
	      int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	      // Below HONEYCOMB_MR2 this returns null instead of a size, so callers must handle null.
	      if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
	      {
	    	  display.getSize(size);
	      }
	      else
	      {
	         return null;
	      }
	      return size;
	}
	
	public static void info(String msg)
	{
		m_pop_txt.setText(msg);
		// Single-button popup. Its OK only dismisses, unless m_pop_done is set.
		m_pop.showAtLocation(m_v, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop);
	}
	
	// calendar fragment의 view를 기준으로 popup 표시
	public static void info2(String msg, com.roomorama.caldroid.AlarmCaldroidFragment caldroidFragment)
	{
		m_pop_txt.setText(msg);
		m_pop.showAtLocation(caldroidFragment.getView(), Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop);
	}

	public static void info3(String msg)
	{
		m_pop_txt.setText(msg);
		m_pop.showAtLocation(m_v, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop);
        // Applied after showing, because noOutsideTouch calls update(), which acts on a shown
        // popup.
        noOutsideTouch(m_pop);
	}
	
	// 같은 Activity에서 popup이 표시 중이면 popup을 다시 생성하지 않음
	public static void initPopup(Activity act)
	{
		// Popups are rebuilt unless the previous activity is not finishing and has the same local
		// class name, and one of its popups is showing. In that case m_ctx stays the earlier
		// instance. On the first call m_ctx is null, so both popups are always built.
		if (m_ctx != null && act != null) {
			String before_local_class_name = m_ctx.getLocalClassName();
			String after_local_class_name = act.getLocalClassName();
			Logger.d("RealLecturePopupUtils, initPopup, before_local_class_name = " + before_local_class_name +
					", after_local_class_name = " + after_local_class_name);
			boolean is_finishing_m_ctx = m_ctx.isFinishing();
			Logger.d("RealLecturePopupUtils, initPopup, is_finishing_m_ctx = " + is_finishing_m_ctx );

			// Empty branch: a finishing or different activity falls through to rebuild.
			if (is_finishing_m_ctx || !before_local_class_name.equals(after_local_class_name)){
			} else {
				if (m_pop != null && m_pop.isShowing()) {
					return;
				}

				if (m_pop2 != null && m_pop2.isShowing()) {
					return;
				}
			}
		}

		Logger.d("RealLecturePopupUtils, initPopup...");
		m_ctx = act;
		m_pop_done = false;
		m_v = m_ctx.getLayoutInflater().inflate(R.layout.info_popup, null);
		m_v2 = m_ctx.getLayoutInflater().inflate(R.layout.finish_popup, null);
		// The new windows replace the old fields; earlier popups are not dismissed here.
		m_pop = new PopupWindow(m_v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		m_pop2 = new PopupWindow(m_v2, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// info_popup
		m_pop.setFocusable(false);
		m_pop.setBackgroundDrawable(new BitmapDrawable());

		TextView btn = (TextView)m_v.findViewById(R.id.ok_btn);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        btn.setOnClickListener(mListener);
        
        m_pop_txt = (TextView)m_v.findViewById(R.id.pop_txt);
        m_pop_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        
        // finish_popup
        m_pop2.setFocusable(false);
        m_pop2.setBackgroundDrawable(new BitmapDrawable());
        
        TextView btn2 = (TextView)m_v2.findViewById(R.id.ok_btn2);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        btn2.setOnClickListener(mListener);
        
        TextView btn2_cancel = (TextView)m_v2.findViewById(R.id.cancel_btn2);
        btn2_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        btn2_cancel.setOnClickListener(mListener);
        
        m_pop_txt2 = (TextView)m_v2.findViewById(R.id.pop_txt2);
        // The message text is set one dip larger than the buttons.
        m_pop_txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
	}
	
	public static void loginInfo()
	{
		m_bLogin = true;
		m_pop_txt2.setText("로그인해 주세요.");
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
	}
	
	public static void logoutInfo()
	{
		m_bLogout = true;
		m_pop_txt2.setText("로그아웃하시겠습니까?");
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
	}
	
    public static void noOutsideTouch(PopupWindow p)
    {
        p.setFocusable(false);
        p.setTouchable(true);
        p.setOutsideTouchable(false);
        // update() applies these touch settings to the popup that is already shown.
        p.update();
    }
    
	public static void passInfo()
	{
		m_bPass = true;
		m_pop_txt2.setText("비밀번호를 변경하시겠습니까?");
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
	}
    
    public static void playAudioContentsAlert()
    {
        // Always shows the mobile-data warning, with no network or preference check.
        m_bAudio = true;
        
        m_pop_txt2.setText("Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n" + "재생하시겠습니까?");
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
    }

	public static void playInfo(Context context)
	{		
        // The flag is raised before the availability check, so it stays pending when nothing is
        // shown. The context argument is not read.
        m_bPlay = true;

        if( kr.co.pelvatix.mobile.util.AppUtils.isActivityAvailable(m_ctx) )
        {
        	m_pop_txt2.setText("Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n" + "동영상을 재생하시겠습니까?");
            m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
            addDim(m_ctx, m_pop2);
        }
	}
	
    public static void playInfo(Context context, PlayerControl control)
    {		
        mPlayerControl = control;
        
        m_bPlay = true;

        if( kr.co.pelvatix.mobile.util.AppUtils.isActivityAvailable(m_ctx) )
        {
            m_pop_txt2.setText("Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n" + "동영상을 재생하시겠습니까?");
            
            // Runs on every later dismissal of m_pop2, by OK or cancel, until initPopup replaces
            // it. While the activity is still loading, it cancels the control.
            m_pop2.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (((RealLectureActivity)m_ctx).isLoading()) {
						mPlayerControl.cancel();
					}
				}
			});
            
            m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
            
            addDim(m_ctx, m_pop2);
        }
    }

	public static void playInfo2(Context context) {
        // OK then calls openUrl(null) on MainActivity. Unlike playInfo, this does not check
        // whether the activity is available.
        m_bOpenUrl = true;
        
        m_pop_txt2.setText("Wi-fi가 아닌 이동통신망에 접속된 상태에서는 별도의 데이터 통화료가 부과될 수 있습니다.\n\n" + "동영상을 재생하시겠습니까?");

        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
	}
	
	public static void sendInfo()
	{
		m_bSend = true;
		m_pop_txt2.setText("비밀번호를 초기화하시겠습니까?");
        m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
        addDim(m_ctx, m_pop2);
	}
	
	public static void writeCancelInfo()
	{
		// No flag is raised, so OK finishes the activity unless an earlier flag is still pending.
		m_pop_txt2.setText("작성한 내용이 삭제됩니다.\n글 작성을 종료하시겠습니까?");
		m_pop2.showAtLocation(m_v2, Gravity.CENTER, 0, 0);
		addDim(m_ctx, m_pop2);
	}
}
