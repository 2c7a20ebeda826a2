package kr.co.pelvatix.mobile;

import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.roomorama.caldroid.f_2;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.pelvatix.mobile.adapter.AlarmAdapter;
import kr.co.pelvatix.mobile.adapter.LectureAdapter;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.adapter.LectureSelAdapter;
import kr.co.pelvatix.mobile.adapter.NoticeAdapter;
import kr.co.pelvatix.mobile.adapter.PushListAdapter;
import kr.co.pelvatix.mobile.adapter.StudySchedule;
import kr.co.pelvatix.mobile.audiocontentsroom.dialog.SimpleDialog;
import kr.co.pelvatix.mobile.dialog.ExtensionDialog;
import kr.co.pelvatix.mobile.dialog.LifeTimePkgGuideDialog;
import kr.co.pelvatix.mobile.dialog.MarketMoceCheckDialog;
import kr.co.pelvatix.mobile.network.model.NotificationList;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.realseries.list.LectureListAdapter;
import kr.co.pelvatix.mobile.webkit.RoadView;

/**
 * Main screen activity. Declares the screen's constants and the fields for
 * its views, adapters, dialogs and state.
 */
public class MainActivity extends f_2 {

    /**
     * Request codes must stay distinct so that each returned result can be matched to the screen
     * that produced it.
     */
    public static final int REQUEST_CODE_TUTORIAL = 100;
    public static final int REQUEST_CODE_LOGIN = 1000;
    public static final int REQUEST_CODE_RECENT_CLASS = 1002;
    public static final int REQUEST_CODE_PROFILE = 1003;

    /**
     * ButterKnife binds these fields by direct assignment from generated code, so they must not be
     * private. They stay null until binding runs.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.right_drawer)
    LinearLayout mRightDrawerLayout;
    @BindView(R.id.list_push)
    ListView mPushListView;
    @BindView(R.id.layout_btn_push)
    FrameLayout mPushBtnLayout;
    @BindView(R.id.txt_push_new_count)
    TextView mPushNewCountTextView;
    @BindView(R.id.layout_main_tab1_guide)
    View mMainTab1GuideLayout;
    @BindView(R.id.layout_main_tab2_guide)
    View mMainTab2GuideLayout;
    @BindView(R.id.layout_main_tab3_guide)
    View mMainTab3GuideLayout;

    private ImageView coverImage;
    private TextView nickText;
    private TextView pointText;
    private ImageView bannerImage;
    private ImageView badgeImage;
    private Spinner monthSpinner;
    private Spinner yearSpinner;
    private Spinner daySpinner;
    private Spinner endSpinner;
    private TextView adaysText;
    private EditText reasonInput;
    private TextView holdCountText;
    private ImageView arrowIcon;
    private ImageView closeIcon;
    private TextView dayInfoText;
    private TextView labelText;
    private ImageView loggedInIcon;
    private TextView lifeTimeLectureText;
    private TextView authButton;
    private TextView levelText;
    private TextView headerSubtitleText;
    private PopupWindow sidePopup;
    private TextView tab1Label;
    private TextView tab2Label;
    private ListView helperList;
    private ListView alarmList;
    private ListView alarms2List;
    private ListView calendarListView;
    private PopupWindow lecturePopup;
    private PopupWindow helperPopup;
    private PopupWindow alarmPopup;
    private View anchorView;
    private TextView titleText;
    private TextView inputEndText;
    private TextView detailText;
    private LinearLayout loginLayout;
    private LinearLayout loginLayout2;
    private TextView periodText;
    private TextView funcText;
    private TextView emptyText;
    private ScrollView homeScroll;
    private LinearLayout bottomBar;
    private LinearLayout contentLayout;
    private LinearLayout contentLayout2;
    private LinearLayout eventLayout;
    private TextView dateText;
    private TextView headerText;
    private TextView descText;
    private Animation slideAnimation;
    private RelativeLayout barAbove;
    private LinearLayout rootLayout;
    private LinearLayout fragmentContainer;
    private ImageView helpImage;
    private ListView lectureListView;
    private ListView mainTabList;
    private View footerView;
    private ImageView mainTabEmptyView;
    private View emptyView;
    private TextView emptyLectureView;
    private ExtensionDialog extensionDialog;
    private PopupWindow pausePopup;
    private LifeTimePkgGuideDialog lifeTimePkgGuideDialog;
    private MarketMoceCheckDialog marketMoceCheckDialog;
    private View alarmPopupView;
    private View popupContentView;
    private TextView tab1Count;
    private TextView tab2Count;
    private TextView tab3Count;
    private TextView tab4Count;
    private TextView tab5Count;
    private ImageView[] tabIcons;
    private TextView[] tabLabels;
    private MainActivity mainActivity;

    private Matrix refreshMatrix;
    private float refreshPivotX;
    private float refreshPivotY;
    public StudySchedule[] m_plans;

    private String url;
    public int m_func_mode;
    private RoadView learningView;
    private int currentPage;

    private int[] dateIndexes;
    private String pendingUrl;

    /**
     * LinearInterpolator keeps no per-animation state, so one static instance is shared by every
     * animation.
     */
    static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Static like sPushNewCount, so closing the notice applies to all instances until the process
     * ends. It defaults to false.
     */
    public static boolean isEventNoticeClosed;
    private NoticeAdapter listAdapter;
    private SimpleDialog simpleDialog;
    private com.roomorama.caldroid.a_2 calendar;
    private int mode;
    private boolean isReady;
    private int currentIndex;
    private AlarmAdapter alarmAdapter;
    private AlarmAdapter alarmAdapter2;
    private boolean isLoading;
    private String courseCode;
    private String courseName;
    private String courseType;
    private int holdCount;
    private int cachedPosition;
    /**
     * Null means no key is cached yet, which is also the default for an object field.
     */
    private String cachedKey = null;
    private com.roomorama.caldroid.c_2 calendarListener;
    private int removeIndex;
    private String currentTitle;
    private LectureListAdapter realSeriesAdapter;
    private List<ProductList.ProductDetail> lectureItems;
    private int pageIndex;
    private int lastIndex;
    private int itemCount;
    private View.OnClickListener clickListener;
    private LectureSelAdapter bookAdapter;
    private int dayOffset;

    private int selectedPosition;

    ProductList courseModel;
    private LecturePopupAdapter lectureAdapter;
    private String accessToken;
    private LectureAdapter courseAdapter;
    private String deviceId;
    private int currentMediaIndex;

    private int imgDuration;
    private int rollUnit;
    /**
     * Final with no initializer, so every constructor must assign it exactly once or the class
     * does not compile.
     */
    private final int callTime;

    private String authYn;
    private String auth1BTN;
    private String authMsg;
    ArrayList<String> colorKeys, dateColors1, dateColors2, dateColors3;
    ArrayList<Date> dates;
    /**
     * Parsed once at class load as #AARRGGBB, giving 0xFFFFD232 with alpha FF, fully opaque. A
     * malformed string here would throw IllegalArgumentException during class initialization, not
     * at first use.
     */
    private static final int highlightColor = Color.parseColor("#FFffd232");
    /**
     * Same format, giving 0xFF171717, opaque near-black.
     */
    private static final int darkColor      = Color.parseColor("#FF171717");
    private ImageView profileImage;
    /**
     * Static, so the count is shared by every instance and lasts for the life of the process. It
     * starts again at 0 if the process is recreated.
     */
    public static int sPushNewCount;

    /**
     * Starts as an empty list rather than null, so it can be read or appended to before any
     * notifications arrive.
     */
    private ArrayList<NotificationList.Notification2> pushItems = new ArrayList<>();
    private PushListAdapter pushAdapter;
}
