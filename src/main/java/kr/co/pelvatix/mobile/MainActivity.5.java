package kr.co.pelvatix.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.roomorama.caldroid.f_2;

import d.f.a.v;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.audiocontentsroom.dialog.SimpleDialog;
import kr.co.pelvatix.mobile.dialog.ExtensionDialog;
import kr.co.pelvatix.mobile.dialog.LifeTimePkgGuideDialog;
import kr.co.pelvatix.mobile.dialog.MarketMoceCheckDialog;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.network.response.BannerList;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.realseries.list.LectureListAdapter;
import kr.co.pelvatix.mobile.ui.CircleTransform;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.JsonHelper;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PicassoProvider;
import kr.co.pelvatix.mobile.util.PopupHelper;
import kr.co.pelvatix.mobile.webkit.RoadView;
import org.json.JSONObject;

/**
 * Main screen: shows the selected lecture's status, the two sample tabs, notices and the related
 * dialogs.
 */
public class MainActivity extends f_2
{
    public int m_func_mode = 0; // 0: normal, 1: paused, 2: start date not set, 3: waiting for start date

    private Animation slideAnimation;
    public static boolean isEventNoticeClosed = false;
    private int selectedPosition;
    private RoadView webView;

    private String sample1ImageUrl;
    private String pendingUrl;
    private String sample2VideoId;
    private String currentTitle;
    private int lastIndex;

    private MainActivity mainActivity;
    private int currentIndex = 0;

    private View.OnClickListener clickListener;

    private ImageView coverImage;
    private ImageView bannerImage;
    private ImageView helpImage;
    private ImageView[] tabIcons;
    private TextView tab1Label;
    private TextView tab2Label;

    private TextView categoryView;
    private TextView dayInfoText;
    private TextView adaysText;
    private TextView descText;
    private TextView lifeTimeLectureText;
    private TextView holdCountText;
    private TextView funcText;
    private TextView emptyText;
    private TextView dateText;

    private TextView periodText;
    private TextView extraText;
    private TextView headerText;
    private TextView labelText;

    private MarketMoceCheckDialog billingManager;
    private LifeTimePkgGuideDialog couponManager;
    private ExtensionDialog extensionDialog;

    private LinearLayout contentLayout;
    private LinearLayout contentLayout2;
    private LinearLayout rootLayout;

    private LectureListAdapter realSeriesAdapter;
    private LecturePopupAdapter lectureAdapter;
    private String lectureJson;

    private SimpleDialog audioHolder;

    private String courseCode;
    private String courseName;
    private String courseType;
    private int holdCount;
    private boolean alarmEnabled;
    private int cachedPosition;

    private static final int highlightColor = Color.parseColor("#FFffd232");

    /**
     * Fills the lecture panel for the adapter entry at index and stores index as selectedPosition,
     * which showApplyForExtensionDialog reads later. Free products show three fixed sample links.
     * Finished lectures show only the list. Others also get period, remaining days, attendance and
     * the start/pause state.
     */
    private void showLecture(int index)
    {
        this.selectedPosition = index;
        this.dateText.setText(this.lectureAdapter.getTitle(index));

        // The item must be a ProductList.ProductDetail, or the cast fails.
        if(((ProductList.ProductDetail)this.lectureAdapter.getItem(index)).prd_type == ProductList.ProductDetail.PRODUCT_TYPE_FREE)
        {
            findViewById(R.id.layout_free_lecture).setVisibility(View.VISIBLE);
            findViewById(R.id.list_lecture).setVisibility(View.GONE);
            findViewById(R.id.txt_period).setVisibility(View.GONE);
            findViewById(R.id.layout_extra_class_info).setVisibility(View.GONE);

            // Images and link targets come from string resources, so this branch uses the adapter
            // only for the product type.
            v.with(this.mainActivity).load(getString(R.string.img_free_lecture_1)).transform(new CircleTransform()).into((ImageView)findViewById(R.id.img_free_lecture_1));
            v.with(this.mainActivity).load(getString(R.string.img_free_lecture_2)).transform(new CircleTransform()).into((ImageView)findViewById(R.id.img_free_lecture_2));
            v.with(this.mainActivity).load(getString(R.string.img_free_lecture_3)).transform(new CircleTransform()).into((ImageView)findViewById(R.id.img_free_lecture_3));

            // Each call replaces the previous listener on these views, so selecting again does not
            // stack handlers.
            findViewById(R.id.layout_free_lecture_1).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    WebActivity.startActivity(MainActivity.this.mainActivity, MainActivity.this.getString(R.string.url_free_lecture_1), R.string.free_lecture_title_1);
                }
            });

            findViewById(R.id.layout_free_lecture_2).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    WebActivity.startActivity(MainActivity.this.mainActivity, MainActivity.this.getString(R.string.url_free_lecture_2), R.string.free_lecture_title_2);
                }
            });

            findViewById(R.id.layout_free_lecture_3).setOnClickListener(new View.OnClickListener()
            {
 
                public void onClick(View view)
                {
                    WebActivity.startActivity(MainActivity.this.mainActivity, MainActivity.this.getString(R.string.url_free_lecture_3), R.string.free_lecture_title_3);
                }
            });
        }
        else if (this.lectureAdapter.isDone(index))
        { 
            // Finished lectures hide the extra class info but leave layout_lecture_info as an
            // earlier call set it.
            findViewById(R.id.layout_free_lecture).setVisibility(View.GONE);
            findViewById(R.id.list_lecture).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_extra_class_info).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.layout_free_lecture).setVisibility(View.GONE);
            findViewById(R.id.list_lecture).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_lecture_info).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_extra_class_info).setVisibility(View.VISIBLE);

            String month = this.lectureAdapter.getPeriod(index);
            this.periodText.setText("학습기간: " + month);
            // For example, 12 remaining days shows "남은기간: 12일".
            this.categoryView.setText("남은기간: " + this.lectureAdapter.getRemainDays(index) + "일");
            adaysText.setText("총 학습 출석일수: " + this.lectureAdapter.getAdays(index) + "일");

            Logger.debug("DEBUG: " + month + ":" + this.lectureAdapter.getTitle(index) + "=>" + index);

            String stop = this.lectureAdapter.getStop(index);
            String start = this.lectureAdapter.getStart(index);
            int rdays = this.lectureAdapter.getRdays(index);
            int purSeq = this.lectureAdapter.getSeq(index);
            
            boolean isStopAble = isStopAble(purSeq, lectureJson);

            this.contentLayout2.setVisibility(View.VISIBLE);  

            this.funcText.setVisibility(View.VISIBLE);
			
            // The checks run in this order, so a paused lecture reports mode 1 even if it also has
            // a pending start date. rdays > 0 gives mode 3, a start of "-1" gives mode 2, and
            // anything else gives mode 0.
            if (stop != null && stop.equals("1"))
            {
            	this.funcText.setText("일시정지 해제");
                this.m_func_mode = 1;	
                this.funcText.setVisibility(View.GONE);
            }
            else if (rdays > 0)
            {
            	// For example, rdays 3 shows "학습시작일 D-3".
            	this.funcText.setText("학습시작일 D-" + new Integer(rdays));
                this.m_func_mode = 3;	
            }
            else if (start != null && start.equals("-1"))
            {
            	this.funcText.setText("학습시작일 지정");
                // In the waiting state this period label replaces the one set above.
                this.periodText.setText("학습대기기간: " + month);
                this.m_func_mode = 2;	
            }
            else
            {      
               	if(!isStopAble)
                    this.funcText.setVisibility(View.GONE);
               	
            	this.funcText.setText("일시정지");
                this.m_func_mode = 0;	//수강일시중지상태없음
                this.funcText.setVisibility(View.GONE);
            }
            // Category and announcement are looked up by purchase seq in lectureJson, not by list
            // index.
            int productCategory = getProductCategory(purSeq, lectureJson);
            String infoText = getString(R.string.common_string02);
            
            // categories 57 and 58 are special courses with their own notice
            String day_info;
            if(productCategory==57||productCategory==58) day_info ="\u203b \uc2a4\ud398\uc15c \uacfc\uc815\uc740 \ucd5c\ucd08 \uc218\uac15\uc2dc\uc791\uc77c \uae30\uc900\uc73c\ub85c \uc790\ub3d9 \ucc28\uac10\ub418\uba70, \uc77c\uc2dc\uc815\uc9c0(\ud734\uac15) \uc815\ucc45\uc774 \uc801\uc6a9\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
            else day_info =infoText;

            String mobileNotice = getAnnounceText(purSeq, lectureJson);
            // A non-empty announcement wins over both the default text and the special-course
            // text. getAnnounceText must not return null, or equals throws.
            if(!mobileNotice.equals("")) day_info =mobileNotice;
            
            this.dayInfoText.setText(day_info);
                
            if (this.lectureAdapter.getIsUpdatePeriod(index))
            {
                this.descText.setVisibility(View.VISIBLE); 
            }
            else 
            {
                this.descText.setVisibility(View.GONE); 
            }
            
            if (this.lectureAdapter.getIsPeriodAddPdt(index))
            {
                this.lifeTimeLectureText.setVisibility(View.VISIBLE);
            }
            else
            {
                this.lifeTimeLectureText.setVisibility(View.GONE);    
            } 
        }
        // Runs after all three branches, including free products.
        this.contentLayout.setVisibility(View.VISIBLE);
        this.headerText.setText(this.lectureAdapter.getTitle(index));
        // Also stores the hold count in the field. 0 shows "없음"; for example, 2 shows "2회".
        if ((this.holdCount = this.lectureAdapter.getHoldCnt(index)) == 0)
        {
            this.holdCountText.setText("없음");
        }
        else
        {
            this.holdCountText.setText(this.holdCount + "회");
        }
    }

    public static int sPushNewCount = 0;

    @BindView(R.id.txt_push_new_count)
    TextView mPushNewCountTextView;

    private void updatePushCountBadge()
    {
        // Only exactly zero hides the badge. Any other value, negatives included, is shown as a
        // number. The count is static, so every instance reads the same value.
        if (sPushNewCount == 0)
        {
            this.mPushNewCountTextView.setVisibility(View.GONE);
        }
        else
        {
            this.mPushNewCountTextView.setVisibility(View.VISIBLE);
            this.mPushNewCountTextView.setText(String.valueOf(sPushNewCount));
        }
    }

    /**
     * index 1 selects the first tab and every other value selects the second. The selected tab
     * gets the yellow background and text, the other gets grey, and courseCode is set to what the
     * selected tab opens.
     */
    private void setSampleIndex(int index)
    {
        Logger.debug("MainActivity, setSampleIdx, idx = " + index + ", m_title1 = " + courseName + ", m_title2 = " + courseType);
        this.lastIndex = index;

        boolean isLoggedIn = AppPreferences.getPrefBoolean(this, "G_LOGGED_IN");
        String recentClassKey = AppPreferences.LastPlayedPreferences.getClassKey();
        String recentThumbUrl = AppPreferences.LastPlayedPreferences.getThumbnailUrl();
        if (index == 1)
        {
            coverImage.setBackgroundColor(Color.parseColor("#FFfedd76"));
            tab1Label.setTextColor(Color.parseColor("#FFeec03c"));
            bannerImage.setBackgroundColor(Color.parseColor("#FFd4d4d4"));
            tab2Label.setTextColor(Color.parseColor("#FFb4b4b4"));
            
            // A logged-in user with a stored class key sees the last played class instead of the
            // first sample. An empty key counts as none.
            if (isLoggedIn && ((recentClassKey != null) && !recentClassKey.equals("")))
            {
                tab2Label.setText(this.courseType);
                tab1Label.setText("최근 수강한 강의");
                // The poster address is built from the class key and replaced by the stored
                // thumbnail when that is non-empty.
                String thumbUrl = "https://v.kr.bratetix.com/poster/" + recentClassKey;
                
                if((recentThumbUrl !=null) && recentThumbUrl.length()>0) thumbUrl =recentThumbUrl;

        	   PicassoProvider.getPicasso(this).load(thumbUrl).into(this.helpImage);
               // courseCode is null here, so anything that reads it must handle the recent-class
               // case.
               this.courseCode =null;
            }
            else
            {
                tab2Label.setText(this.courseType);
                tab1Label.setText(this.courseName);
                
                v.with(this).load(this.sample1ImageUrl).into(this.helpImage);
                this.courseCode = pendingUrl;
            }
        }
        else
        {
            // On the second tab the recent-class state changes only the labels. The image and
            // courseCode always come from the second sample.
            if (isLoggedIn && ((recentClassKey != null) && !recentClassKey.equals("")))
            {
                tab2Label.setText(this.courseType);
                tab1Label.setText("최근 수강한 강의");
            }
            else
            {
                tab1Label.setText(this.courseName);
                tab2Label.setText(this.courseType);
            }
            v.with(this).load(this.currentTitle).into(this.helpImage);
            this.courseCode = sample2VideoId;
            bannerImage.setBackgroundColor(Color.parseColor("#FFfedd76"));
            tab2Label.setTextColor(Color.parseColor("#FFeec03c"));
            coverImage.setBackgroundColor(Color.parseColor("#FFd4d4d4"));
            tab1Label.setTextColor(Color.parseColor("#FFb4b4b4"));
        }
    }

    /**
     * is_show true opens the dialog unless one is already showing. false dismisses a showing
     * dialog and drops the reference. The other combinations do nothing. Returns early when there
     * is no activity or it is finishing, so no dialog attaches to a closing window.
     */
    private void showApplyForExtensionDialog(boolean is_show)
    {
        Logger.debug("MainActivity, showApplyForExtensionOfLectureDialog, is_show = " + is_show);

        if(this.mainActivity == null)
            return;

        if(this.mainActivity.isFinishing())
            return;

        if((this.extensionDialog != null) && this.extensionDialog.isShowing())
        {
            if(!is_show) {
	            this.extensionDialog.dismiss();
    	        this.extensionDialog = null;
            }
        }
        else
        {
            if(is_show)
            {
                final String name = AppPreferences.getPref(this.mainActivity, "MY_NAME");
                Logger.debug("MainActivity, showApplyForExtensionOfLectureDialog, name = " + name);
                
                // Reads the entry chosen by the last showLecture call.
                final String title = this.lectureAdapter.getTitle(this.selectedPosition);
                Logger.debug("MainActivity, showApplyForExtensionOfLectureDialog, lecture_title = " + title);
                
                final String purCode = this.lectureAdapter.getPurCode(this.selectedPosition);
                Logger.debug("MainActivity, showApplyForExtensionOfLectureDialog, purCode = " + purCode);
                
                this.extensionDialog = new ExtensionDialog(this.mainActivity, name, title);
                // purCode is captured now, so a later selection change does not alter which
                // classroom opens.
                this.extensionDialog.setDialogListener(new ExtensionDialog.OnClickedListener()
                {
                    public void onClicked()
                    {
                        MainActivity.this.extensionDialog.dismiss();
                        openClassroom(purCode);
                    }
                });
                this.extensionDialog.show();
            }
        }
    }

    /**
     * Static, so received notices outlive this activity instance for as long as the class stays
     * loaded. clear resets every field, including the wait flag.
     */
    private static class NoticeState
    {
        public static JSONObject receivedNotice;
        public static JSONObject receivedEventNotice;
        public static boolean isReceivedNotice;
        public static boolean isReceivedEventNotice;
        public static boolean isOnWaitForResponseFromServerToShowEventNotice;

        public static void clear()
        {
            receivedNotice = null;
            receivedEventNotice = null;
            isReceivedNotice = false;
            isReceivedEventNotice = false;
            isOnWaitForResponseFromServerToShowEventNotice = false;
        }

        /**
         * Tests the stored objects, not the flags. A notice set as null keeps this false even
         * though its flag is true.
         */
        public static boolean receivedAllNoticesFromServer()
        {
            return (receivedNotice != null &&
                    receivedEventNotice != null);
        }

        public static void setReceivedNotice(JSONObject notice)
        {
            isReceivedNotice = true;
            receivedNotice = notice;
        }

        public static void setReceivedEventNotice(JSONObject notice)
        {
            isReceivedEventNotice = true;
            receivedEventNotice = notice;
        }
    }

    /**
     * Shows only the first event banner, and only when its seq is not marked read, no notice was
     * closed earlier in this process, and currentIndex is 1. An empty list or no stored response
     * shows nothing.
     */
    private void showEventNotice()
    {
        if (NoticeState.receivedEventNotice != null)
        {
            BannerList notices = JsonHelper.toObject(NoticeState.receivedEventNotice, BannerList.class);

            if (notices.list.size() > 0)
            {
                final BannerList.Banner notice = notices.list.get(0);

                if (!AppPreferences.NoticePreferences.isReadEventNoticeSeq(notice.seq))
                {
                    if (!isEventNoticeClosed)
                    {
                        if (currentIndex == 1)
                        {
                            PopupHelper.alert(PopupHelper.initImageNotice(this,
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            // Static flag: it stays set across instances, and
                                            // nothing here clears it.
                                            isEventNoticeClosed = true;
                                        }
                                    },
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            // Marks this seq read in preferences so this banner is
                                            // skipped from now on. A banner with another seq still
                                            // shows.
                                            AppPreferences.NoticePreferences.readEventNoticeSeq(notice.seq);
                                        }
                                    },
                                    notice.title, notice.image_url, notice.link_url));
                        }
                    }
                }
            }
        }
    }

    private void showMessageDialog()
    {
        // Only one message dialog at a time; a call while it is showing is ignored.
        if ((this.audioHolder != null) && this.audioHolder.isShowing())
        {
            return;
        }

        this.audioHolder = new SimpleDialog(this, Gravity.CENTER);
        this.audioHolder.setMessage(getString(R.string.common_string04));
        this.audioHolder.setPositive(getString(R.string.confirm), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MainActivity.this.audioHolder.dismiss();
                // Clearing the reference lets the next call build a new dialog.
                MainActivity.this.audioHolder = null;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.company.example"));
                startActivity(intent);

            }
        });

        this.audioHolder.show();
    }

    private void showLifeTimePkgGuideDialog(int isPeriodAddPdt_day)
    {
        Logger.debug("MainActivity, showLifeTimePkgGuideDialog, isPeriodAddPdt_day = " + isPeriodAddPdt_day);

        if(this.mainActivity == null)
            return;

        if(this.mainActivity.isFinishing())
            return;

        // A visible guide dialog is left as it is; otherwise a new one is created with the given
        // day count.
        if((this.couponManager != null) && this.couponManager.isShowing())
        {}
        else
        {
            this.couponManager = new LifeTimePkgGuideDialog(this.mainActivity, isPeriodAddPdt_day);
		    this.couponManager.show();
        }
    }

    /**
     * Asks before leaving the app for url. OK, cancel and a back-press cancel all clear
     * billingManager, so the next call builds a fresh dialog.
     */
    private void showConfirmDialog(final String url)
    {
        if ((this.billingManager != null) && this.billingManager.isShowing())
        {
            return;
        }
        
        this.billingManager = new MarketMoceCheckDialog(this, this.getString(R.string.menu_string02));
        this.billingManager.setDialogListener(new MarketMoceCheckDialog.OkCancelListener()
        {
            @Override
            public void onCancel()
            {
                MainActivity.this.billingManager.dismiss();
                MainActivity.this.billingManager = null;
            }

            @Override
            public void onOk()
            {
                // The url is opened before dismissing.
                MainActivity.this.openUrl3(url);
                MainActivity.this.billingManager.dismiss();
                MainActivity.this.billingManager = null;
            }
        });
        this.billingManager.setCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                MainActivity.this.billingManager.dismiss();
                MainActivity.this.billingManager = null;
            }
        });
        this.billingManager.show();
    }

    /**
     * Requests main.jsp and, when logged in, appends the idnum, giving "main.jsp?idnum=" followed
     * by the id. is_init selects type "MAIN" instead of "MAIN_NOTICE"; ApiTask receives the type
     * together with this activity.
     */
    void loadMainPage(boolean is_init)
    {
        boolean isLoggedIn = AppPreferences.getPrefBoolean(this, "G_LOGGED_IN");
        String URL = "main.jsp";
        if (isLoggedIn)
        {
            String idNum = AppUtils.getIdnum(this, true);
            URL = URL + "?idnum=" + idNum;
        }

        String type = "MAIN_NOTICE";
        if (is_init)
        {
            type = "MAIN";
        }

        Logger.debug(URL);
        ApiTask task = new ApiTask(URL, this, type);
        task.execute();
    }
    
    /**
     * Hands url to whatever app handles ACTION_VIEW. Android throws ActivityNotFoundException when
     * no app does.
     */
    void openUrl3(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    void loadWebUrl(final String url)
    {
        // Posted to the UI thread so that callers on other threads can use it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                webView.loadUrl(url);
                Logger.debug(url);
            }
        });
    }
}
