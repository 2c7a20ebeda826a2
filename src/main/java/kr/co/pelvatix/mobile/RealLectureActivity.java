/*
 * Hosts one lecture room: it reads the launch extras, binds a four-tab screen (lecture view, Q&A
 * board, review board, and an audio-contents subject list that appears only for audio contents),
 * and asks RealSeriesLectureLoader for the curriculum, which comes back in responseMyRoomReal and
 * is rendered and handed to LectureStepsController. Child fragments call back into it to start or
 * stop speech recognition, to pause or stop step playback, and to ask for material downloads.
 * currentTab is shared state: it picks which slot of tabLists and questionAdapters getQuestions
 * and setQuestions use. downloadUrl, downloadId and documentTreeUri tie askDownload, doDownload
 * and the completion receiver together. Lifecycle order matters: onCreate runs initViews, which
 * ends in initLectureView and the first request; the recognizer lives from onStart to onStop; the
 * download receiver is registered in onResume and unregistered in onPause.
 */
package kr.co.pelvatix.mobile;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import kr.co.pelvatix.mobile.audiocontentsroom.AudioContentsRoomActivity;
import kr.co.pelvatix.mobile.audiocontentsroom.adapter.SubjectListAdapter;
import kr.co.pelvatix.mobile.audiocontentsroom.model.AudioContentsGroup;
import kr.co.pelvatix.mobile.audiocontentsroom.model.AudioContentsPlayList;
import kr.co.pelvatix.mobile.audiocontentsroom.model.AudioContentsSection;
import kr.co.pelvatix.mobile.audiocontentsroom.model.AudioContentsSummary;
import kr.co.pelvatix.mobile.audiocontentsroom.model.LectureGroup;
import kr.co.pelvatix.mobile.audiocontentsroom.model.SubAudioContentsItem;
import kr.co.pelvatix.mobile.audiocontentsroom.model.SubLecture;
import kr.co.pelvatix.mobile.audiocontentsroom.model.SubjectListResponse;
import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.base.PublicFolderPermissionListener;
import kr.co.pelvatix.mobile.ui.CircleTransform;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.realseries.lecture.ActiveTeacherListener;
import kr.co.pelvatix.mobile.realseries.lecture.AllPlayerControl;
import kr.co.pelvatix.mobile.realseries.lecture.AsrListener;
import kr.co.pelvatix.mobile.realseries.lecture.BoardAdapter;
import kr.co.pelvatix.mobile.realseries.lecture.Curriculum;
import kr.co.pelvatix.mobile.realseries.lecture.DaySelectListener;
import kr.co.pelvatix.mobile.realseries.lecture.DayListAdapter;
import kr.co.pelvatix.mobile.realseries.lecture.DownloadListener;
import kr.co.pelvatix.mobile.realseries.lecture.ExpressionFragment;
import kr.co.pelvatix.mobile.realseries.lecture.ExpressionItem;
import kr.co.pelvatix.mobile.realseries.lecture.LectureDay;
import kr.co.pelvatix.mobile.realseries.lecture.LectureProgressStore;
import kr.co.pelvatix.mobile.realseries.lecture.LectureStepsController;
import kr.co.pelvatix.mobile.realseries.lecture.RealLectureInfo;
import kr.co.pelvatix.mobile.realseries.lecture.RealLecturePopupUtils;
import kr.co.pelvatix.mobile.realseries.lecture.RealPlay;
import kr.co.pelvatix.mobile.realseries.lecture.RealPlayFragment;
import kr.co.pelvatix.mobile.realseries.lecture.RealSeriesLectureLoader;
import kr.co.pelvatix.mobile.realseries.lecture.RealTrainingPopupContentFragment;
import kr.co.pelvatix.mobile.realseries.lecture.ScrollMarginAdjuster;
import kr.co.pelvatix.mobile.realseries.lecture.StepFragment2;
import kr.co.pelvatix.mobile.realseries.lecture.StepPlayFragment;
import kr.co.pelvatix.mobile.realseries.lecture.TeacherInfo;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioPlayerHolder;
import kr.co.pelvatix.mobile.realseries.list.LectureItemPreferences;
import kr.co.pelvatix.mobile.speech.SpeechRecognizerHolder;
import kr.co.pelvatix.mobile.speech.SpeechResultListener;
import kr.co.pelvatix.mobile.util.ActivityUtil;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.DownloadUtil;
import kr.co.pelvatix.mobile.util.FileIntents;
import kr.co.pelvatix.mobile.util.FileUtil;
import kr.co.pelvatix.mobile.util.BratetixUtils;

import org.json.JSONObject;

/**
 * Acts as the single callback target for the keyboard, the loader, the day list, step fragments
 * and download prompts, so most public methods here are entered from those objects rather than
 * from this class.
 */
public class RealLectureActivity extends BaseActivity implements TextView.OnEditorActionListener, ActiveTeacherListener, DaySelectListener, AllPlayerControl, DownloadListener, RealSeriesLectureLoader.MyRoomCallback, AsrListener {
	/**
	 * Created in initLectureView around dayList, installed as the NestedScrollView scroll
	 * listener, and also passed to lecturePlayer.start with each curriculum response.
	 */
	private ScrollMarginAdjuster scrollMarginAdjuster;
	private static final int highlightColor = Color.parseColor("#FFffd232");
	private static final int darkColor = Color.parseColor("#FF171717");

	private final String tag2 = RealLectureActivity.class.getSimpleName();
	/**
	 * Prepended to the lecture's source URL in responseMyRoomReal before it is shown.
	 */
	private final String sourcedFromPrefix = "Sourced from ";

	private RealSeriesLectureLoader lectureLoader;
	private RealLectureInfo courseInfo;
	private LectureStepsController lecturePlayer;
	private Curriculum lectureData;
	private NestedScrollView nestedScroll;
	private SurfaceView videoSurface;
	/**
	 * One-based page number for the board requests: getQuestions(true) resets it to 1, and
	 * setQuestions raises it by one each time an item is added to a non-empty list.
	 */
	private int page;
	/**
	 * Remembers the day last picked in selectedDay; initLectureView reads it back only when
	 * GO_TO_LAST_PLAYED_VIDEO was set.
	 */
	private LectureProgressStore playingTracker;
	private LectureItemPreferences listHelper;

	public static final String EXTRA_MP3_DOWNLOAD_YN = "MP3_DOWNLOAD_YN";
	/**
	 * Subdirectory of the app's external files dir that clearRecordFiles empties on every
	 * curriculum response and on destroy.
	 */
	public static final String DEFAULT_RECORD_FILE_DIR = "record_file";
	private String seq;
	private String prdSeq;
	/**
	 * The default is overwritten by the intent extra in onCreate and restored to "1" only when
	 * that extra is null.
	 */
	private String prdGrpSeq = "1";
	private String prdType;
	private String title;
	private String titleForSave;
	private int totalCount, doneCount;
	private double ratio;
	private String cateSeq;
	private String stopAble;
	private String qnaAble;
	private String mp3DownloadYn;
	private String searchType;
	private String keyword;
	private LinearLayout searchLayout;
	private RelativeLayout classLayout, topBar;
	private LinearLayout txtLayout, imgLayout;
	private TextView[] tabTexts;
	private ImageView[] tabImages;
	private ImageView teacherImage, writeImage, descBackground;
	private ListView[] tabLists;
	private TextView descTitle;
	private LinearLayout descSubTitle, curriculumArea;
	private TextView pdfDownload;
	private TextView descTxt1, descTxt2, descTxt3, contentsTopDay, contentsTopTitle, writeText, sourcedFrom;
	private TextView filter1Text, filter2Text, filter3Text;
	private EditText keywordInput;
	private TextView emptyText;
	private LinearLayout imgsLayout, topLayout, contentsArea, contentsLayout;
	private LinearLayout dayListLayout;
	private ListView dayList;
	private DayListAdapter dayAdapter;
	private BoardAdapter[] questionAdapters;
	/**
	 * Index 0 to 3 into tabTexts, tabImages, tabLists and questionAdapters; setQuestions and
	 * getQuestions act on whichever slot it points to.
	 */
	private int currentTab = 0;

	private boolean firstFocus = true;
	/**
	 * Size of every per-tab array; the layout supplies exactly four tab texts, images and lists.
	 */
	private final int tabCount = 4;
	private boolean clickedFullBtn;

	/**
	 * Captured after lecturePlayer.start so that returning to portrait shows curriculumArea only
	 * if it was visible when the curriculum was loaded.
	 */
	private boolean curriculumVisible;

	/**
	 * -1 means no pending material download; openDownloadedFile ignores every completion broadcast
	 * whose id differs from this value.
	 */
	private long downloadId = -1;
	private int startCourseNo;
	private int startState = 1;
	private String downloadUrl;
	private DownloadManager downloadManager;
	/**
	 * Passed to lecturePlayer.landScreen on rotation to landscape; selectedDay resets it to 1.
	 */
	private int fullPosition = 1;

	/**
	 * Scroll offset saved on entering landscape and restored after the portrait layout is rebuilt.
	 */
	private int savedScrollY = 0;

	private boolean goToLastPlayedVideo;

	// audio contents list
	public static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
	/**
	 * Stays null outside audio mode; in audio mode an empty list makes tab 3 show the loading GIF.
	 */
	private ArrayList<AudioContentsSummary> subjectList = null;
	private SubjectListAdapter audioContentsAdapter;

	private Button sortButton, continuousPlayButton;

	/**
	 * The sort button toggles between these two modes, and subjectComparator reads sortMode on
	 * every comparison.
	 */
	private static final int MENU_SORT_SERIAL = 0;
	private static final int MENU_SORT_ASCENDING = 1;
	private int sortMode = MENU_SORT_SERIAL;

	private boolean audioContents = false; //AudioContents 여부
	private LinearLayout audioEmptyLayout;
	private ImageView warningImage;

	/**
	 * When greater than zero, loadSubjects requests subjects by these product values instead of
	 * the room's prdSeq and seq.
	 */
	private int productPrdSeq = 0;
	private int productSeq = 0;

	/**
	 * Enabled at the end of onCreate and disabled in onDestroy.
	 */
	private OrientationEventListener orientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screen capture
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_real_lecture);
		ButterKnife.bind(this);

		// download manager
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);


		// Applies the regular app font to the whole content view before individual views get their
		// own typefaces.
		AppUtils.setGlobalFont(((ViewGroup) this.findViewById(android.R.id.content)), AppUtils.m_regular);

		Intent data = getIntent();
		seq = data.getStringExtra("SEQ");
		prdSeq = data.getStringExtra("PRD_SEQ");
		prdGrpSeq = data.getStringExtra("PRD_GRP_SEQ");
		prdType = data.getStringExtra("PRD_TYPE");
		title = data.getStringExtra("TITLE");
		totalCount = data.getIntExtra("TOTAL", 0);
		doneCount = data.getIntExtra("DONE", 0);
		ratio = data.getDoubleExtra("RATIO", 0.00);
		mp3DownloadYn = data.getStringExtra(EXTRA_MP3_DOWNLOAD_YN);
		cateSeq = data.getStringExtra("CATE_A_SEQ");
		stopAble = data.getStringExtra("STOP_ABLE_YN");
		qnaAble = data.getStringExtra("QNA_ABLE_YN");
		goToLastPlayedVideo = data.getBooleanExtra("GO_TO_LAST_PLAYED_VIDEO", false);

		// Only the value 1 turns on audio mode; a missing extra reads as 0.
		int is_audio_contents = data.getIntExtra("IS_AUDIO_CONTENTS", 0);
		if (is_audio_contents == 1) {
			audioContents = true;
		} else {
			audioContents = false;
		}
		productPrdSeq = data.getIntExtra("PRODUCT_PRD_SEQ", 0);
		productSeq = data.getIntExtra("PRODUCT_SEQ", 0);

		// set current lecture seq
		AppPreferences.setPref(this, "G_BRATETIX_OSEQ", seq);

		// A missing group extra falls back to "1" before the "34" checks, which compare it with
		// equals.
		if (prdGrpSeq == null) {
			prdGrpSeq = "1";
		}

		// Both a product type of "34" and a group value of "34" map the group to "2", which is the
		// value later given to courseInfo.
		if (prdType.equals("34")) {
			prdGrpSeq = "2";
		}

		if (prdGrpSeq.equals("34")) {
			prdGrpSeq = "2";
		}

		// Must run before the tab visibility checks because it fills tabTexts; it also ends in
		// initLectureView, which sends the first curriculum request.
		initViews();
		initScreenSize();


		// Only an explicit "N" hides the Q&A tab; a missing extra leaves it visible.
		if (qnaAble != null && qnaAble.equals("N")) {
			tabTexts[1].setVisibility(View.GONE);
		} else {
			tabTexts[1].setVisibility(View.VISIBLE);
		}


		//add record tab for audio contents
		if (audioContents) {  //AudioContents
			tabTexts[3].setVisibility(View.VISIBLE);
		} else {
			tabTexts[3].setVisibility(View.GONE);
		}

		// with auto-rotate on, hand the orientation back to the user when the device turns
		orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			// Each flag records that the other orientation has been seen since the last hand-back,
			// so orientation is released only after a real turn in either direction.
			boolean landscapeSeen;
			boolean portraitSeen;

			@Override
			public void onOrientationChanged(int it) {
				// no rotation handling for audio contents
				if (audioContents) {
					return;
				}

				// Stays 0 when the auto-rotate setting cannot be read, so sensor readings are then
				// ignored.
				int auto = 0;
				try {
					auto = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
				} catch (Settings.SettingNotFoundException e) {
				}
				if (auto == 1) {
					// Readings from 315 to 359 and from 0 to 44 degrees count as portrait; for
					// example 10 degrees after a landscape reading releases the orientation to
					// SCREEN_ORIENTATION_USER unless the screen is locked. The unknown reading -1
					// also satisfies the below-45 test.
					if (it >= 315 || it < 45) {
						portraitSeen = true;
						if (landscapeSeen) {
							if (!isLock()) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
							}
							landscapeSeen = false;
						}
					}
					// Readings from 45 to 134 and from 225 to 314 count as landscape; 135 to 224
					// matches neither range and changes nothing.
					if ((it >= 225 && it < 315) || (it >= 45 && it < 135)) {
						landscapeSeen = true;
						if (portraitSeen) {
							if (!isLock()) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
							}
							portraitSeen = false;
						}
					}
				}
			}
		};
		orientationListener.enable();

		//get audio contents
		loadSubjects();
	}

	/**
	 * Builds courseInfo from the extras, creates the loader, progress store, steps controller and
	 * item preferences, binds the lecture views, and sends the first curriculum request.
	 */
	private void initLectureView() {
		// 0 when the extra is absent; it is passed as the course number of the first request.
		startCourseNo = getIntent().getIntExtra("START_COURSE_NO", 0);
		courseInfo = new RealLectureInfo();
		courseInfo.setoSeq(seq);
		courseInfo.setDone(doneCount);
		courseInfo.setmMp3DownloadYn(mp3DownloadYn);
		courseInfo.setPrdGrpSeq(prdGrpSeq);
		courseInfo.setPrdSeq(prdSeq);
		courseInfo.setPrdType(prdType);
		courseInfo.setRatio(ratio);
		courseInfo.setTitle(title);
		courseInfo.setTitleForSave(titleForSave);
		courseInfo.setTotal(totalCount);

		lectureLoader = new RealSeriesLectureLoader(this, this);
		playingTracker = new LectureProgressStore(this);
		descBackground = (ImageView) findViewById(R.id.desc_bg);
		teacherImage = (ImageView) findViewById(R.id.teacher);
		descTitle = (TextView) findViewById(R.id.desc_title);
		descSubTitle = (LinearLayout) findViewById(R.id.desc_sub_title);

		//for audio contents
		if (audioContents) {   //AudioContents
			descTitle.setVisibility(View.INVISIBLE);
			descSubTitle.setVisibility(View.INVISIBLE);
		}
		pdfDownload = (TextView) findViewById(R.id.pdf_download);
		descTxt1 = (TextView) findViewById(R.id.desc_txt_1);
		descTxt2 = (TextView) findViewById(R.id.desc_txt_2);
		descTxt3 = (TextView) findViewById(R.id.desc_txt_3);
		contentsTopDay = (TextView) findViewById(R.id.contents_top_day);
		contentsTopTitle = (TextView) findViewById(R.id.contents_top_title);
		sourcedFrom = (TextView) findViewById(R.id.sourced_from);
		dayListLayout = (LinearLayout) findViewById(R.id.backgroud_day_list);
		dayList = (ListView) findViewById(R.id.day_list);
		curriculumArea = (LinearLayout) findViewById(R.id.curriculum_area);
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		imgsLayout = (LinearLayout) findViewById(R.id.ll_imgs);
		contentsLayout = (LinearLayout) findViewById(R.id.contents);
		contentsArea = (LinearLayout) findViewById(R.id.contents_area);

		// The activity is passed three times because it implements the several listener roles the
		// controller calls back into.
		lecturePlayer = new LectureStepsController(this, this, this, audioContents);
		listHelper = new LectureItemPreferences(this);

		videoSurface = (SurfaceView) findViewById(R.id.surface_view);
		nestedScroll = (NestedScrollView) findViewById(R.id.nested_scroll_view);
		scrollMarginAdjuster = new ScrollMarginAdjuster(this, dayList);
		nestedScroll.setOnScrollChangeListener(scrollMarginAdjuster);

		// seq and prdSeq must be numeric strings here; Integer.parseInt throws on null or
		// non-numeric input.
		int s = Integer.parseInt(seq);
		int p = Integer.parseInt(prdSeq);
		int c = startCourseNo;
		// The saved module of the last played day is requested only when asked for; otherwise 0 is
		// sent as the module value.
		int m = goToLastPlayedVideo ? playingTracker.getPlayingNow(s, p) : 0;
		// Stops any playback and asks the loader; the result arrives in responseMyRoomReal.
		myRoomRealRequest(s, p, m, c);

		applyTextStyles();


		videoSurface = (SurfaceView) findViewById(R.id.surface_view);
	}

	/**
	 * Destroys any previous holder first so that only one recognizer exists; its results always go
	 * to currentFragment, which startASR and stopASR set.
	 */
	private void createRecognizer() {
		destroyRecognizer();
		speechRecognizer = SpeechRecognizerHolder.createVRHolder(this, null);
		speechRecognizer.setRecognitionListener(new SpeechResultListener() {

			@Override
			public void onStartRecognizing() {
			}

			@Override
			public void onStopRecognizing() {
			}

			@Override
			public void onSpeechRecognized(String resultText, boolean partial_result) {
				// The ASR button is reset before the text is forwarded; for an ExpressionFragment
				// switchAsr(false) also calls its onClick(null).
				switchAsr(false);

				// Only the two known fragment types receive results; any other current fragment
				// gets nothing.
				if (currentFragment instanceof ExpressionFragment) {
					((ExpressionFragment) currentFragment).shootAnswer(resultText, partial_result, true);
				} else if (currentFragment instanceof RealTrainingPopupContentFragment) {
					((RealTrainingPopupContentFragment) currentFragment).shootAnswer(resultText, partial_result,
							true, false);
				}
			}

			@Override
			public void onReadyForSpeech() {
			}

			// The error string is delivered through the same shootAnswer path as a final result,
			// with the training popup's last flag set to true to mark it as an error.
			@Override
			public void onError(String RESULT_ERROR) {
				switchAsr(false);
				if (currentFragment instanceof ExpressionFragment) {
					((ExpressionFragment) currentFragment).shootAnswer(RESULT_ERROR, false, true);
				} else if (currentFragment instanceof RealTrainingPopupContentFragment) {
					((RealTrainingPopupContentFragment) currentFragment).shootAnswer(RESULT_ERROR, false, true,
							true);
				}
			}
		});
	}


	/**
	 * audioEmptyLayout exists only in audio mode, hence the null check.
	 */
	private void hideAudioEmptyLayout() {
		if (audioEmptyLayout != null) {
			audioEmptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Tab 0 gets the no-lecture text, tab 1 the no-Q&A text, and every other tab the no-review
	 * text; all four lists are then hidden so only the message shows.
	 */
	private void showEmptyMessage() {
		if (currentTab == 0) {
			emptyText.setText("강좌가 없습니다.");
		} else if (currentTab == 1) {
			emptyText.setText("학습 Q&A가 없습니다. 학습에 궁금한 부분이 있으시면 질문해주세요.");
		} else {
			emptyText.setText("수강후기가 없습니다. 강의에 대해 후기를 남겨주세요.");
		}
		emptyText.setVisibility(View.VISIBLE);

		for (int i = 0; i < tabCount; i++) {
			tabLists[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Registered in onResume for ACTION_DOWNLOAD_COMPLETE; the id defaults to 0 when missing, and
	 * opening is posted 100 ms later on the main thread.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openDownloadedFile(downloadId);
				}
			}, 100);
		}
	};


	/**
	 * Acts only when completedId equals the id saved by doDownload. From Android Q it copies the
	 * finished file into the document tree the user granted, unless a file with that name already
	 * exists there, and opens it; before Q it opens the file at the DownloadUtil path.
	 */
	private void openDownloadedFile(long completedId) {
		Cursor cursor;
		DownloadManager.Query query;
		if (downloadId != -1 && downloadId == completedId) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				query = new DownloadManager.Query();
				query.setFilterById(completedId);
				cursor = downloadManager.query(query);
				// An empty cursor, meaning the download no longer exists, ends the method without
				// action.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
					int status = cursor.getInt(columnIndex);

					// Only STATUS_SUCCESSFUL is handled; failed, paused or pending downloads do
					// nothing.
					switch (status) {
						case DownloadManager.STATUS_SUCCESSFUL:
							String temp = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							String imsi = Uri.parse(temp).getPath();

							// documentTreeUri is set only by the permission callback in
							// askDownload; without it nothing is copied or opened.
							if (documentTreeUri == null) {
								return;
							}

							File tempFile = new File(imsi);
							Uri path;
							// FileProvider is used from Android N on, where file URIs may not be
							// exposed to other apps; here the URI only supplies the MIME type.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								path = FileProvider.getUriForFile(context, "kr.co.pelvatix.mobile.provider", tempFile);
							} else {
								path = Uri.fromFile(tempFile);
							}


							// Takes the text after the last slash, for example
							// ".../Download/note.pdf" gives "note.pdf", which is the name looked
							// up in the document tree.
							int index = imsi.lastIndexOf("/");
							String fName = imsi.substring((index + 1), imsi.length());
							String fileType = FileUtil.getMimeType(path.toString());


							// An existing document with the same name is opened as is; otherwise a
							// new one is created from the local file at imsi.
							DocumentFile ve = FileUtil.isExistFileInDocument(context, documentTreeUri, fName);
							if (ve == null) {
								DocumentFile createFile = FileUtil.createFileInDocument(context, documentTreeUri, fName, fileType, imsi);
								// A failed copy shows a toast and stops before any open attempt.
								if (createFile == null) {
									showToast(getString(R.string.file_download_string02));
									return;
								}


								try {
									FileIntents.openFile(RealLectureActivity.this, createFile.getUri(), createFile.getType());
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {

								try {
									FileIntents.openFile(RealLectureActivity.this, ve.getUri(), ve.getType());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}


							break;
					}
				}
			} else {
				// Before Q the file is expected at the path DownloadUtil derives from downloadUrl;
				// a missing file is ignored.
				File file = DownloadUtil.getFilePath(downloadUrl, "");
				if (file.exists()) {
					try {
						FileIntents.openFile(RealLectureActivity.this, file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private ScrollView scrollView;


	/**
	 * Binds the top bar, the per-tab arrays, the audio header and the filter and search views,
	 * then calls initLectureView, so all lecture views exist once onCreate continues.
	 */
	private void initViews() {
		topBar = (RelativeLayout) findViewById(R.id.bar_above);

		txtLayout = (LinearLayout) findViewById(R.id.ll_txts);
		imgLayout = (LinearLayout) findViewById(R.id.ll_imgs);
		scrollView = (ScrollView) findViewById(R.id.sv);

		TextView titleTv = (TextView) findViewById(R.id.txt_title);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleTv.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		titleTv.setText(title);

		ImageView backBtn = (ImageView) findViewById(R.id.img_back);
		backBtn.setOnClickListener(clickListener);

		writeImage = (ImageView) findViewById(R.id.img_write);
		writeImage.setOnClickListener(clickListener);

		// Board adapter slots start empty; getQuestions(true) fills the slot of the current tab.
		questionAdapters = new BoardAdapter[tabCount];
		tabTexts = new TextView[tabCount];
		tabImages = new ImageView[tabCount];
		tabLists = new ListView[tabCount];

		tabTexts[0] = (TextView) findViewById(R.id.txt_1);
		tabTexts[1] = (TextView) findViewById(R.id.txt_2);
		tabTexts[2] = (TextView) findViewById(R.id.txt_3);

		//Audio Contents
		tabTexts[3] = (TextView) findViewById(R.id.txt_4);

		tabImages[0] = (ImageView) findViewById(R.id.img_1);
		tabImages[1] = (ImageView) findViewById(R.id.img_2);
		tabImages[2] = (ImageView) findViewById(R.id.img_3);

		//Audio Contents
		tabImages[3] = (ImageView) findViewById(R.id.img_4);

		tabLists[0] = (ListView) findViewById(R.id.list_1);
		tabLists[1] = (ListView) findViewById(R.id.list_2);
		tabLists[2] = (ListView) findViewById(R.id.list_3);

		//Audio Contents
		tabLists[3] = (ListView) findViewById(R.id.list_4);

		//Audio Contents Record List (Control Layout)
		if (audioContents) {
			View headerView = getLayoutInflater().inflate(R.layout.audio_contents_play_list_header_view, null);  //header

			sortButton = (Button) headerView.findViewById(R.id.btn_sort_menu);
			sortButton.setOnClickListener(clickListener);
			continuousPlayButton = (Button) headerView.findViewById(R.id.btn_continuous_play);  //header
			continuousPlayButton.setOnClickListener(clickListener);
			continuousPlayButton.setVisibility(View.INVISIBLE);
			// The header is added before setAdapter, which older Android ListView versions
			// require.
			tabLists[3].addHeaderView(headerView);

			audioEmptyLayout = (LinearLayout) findViewById(R.id.andio_contents_empty_layout);
			warningImage = (ImageView) findViewById(R.id.iv_waning);
			audioEmptyLayout.setVisibility(View.GONE);

			// A subject tap starts play type 1, which fetches every medium in that subject; the
			// getter calls before it discard their results.
			audioContentsAdapter = new SubjectListAdapter(context, new SubjectListAdapter.OnSubjectClickListener() {
				@Override
				public void onClickSubject(AudioContentsSummary item, int position) {
					item.getValue_oseq();
					item.getValue_index();
					item.getValue_level();
					item.getValue_title();

					goAudioPlayLIstActivity(item, null, null, 1);
				}
			});

			tabLists[3].setAdapter(audioContentsAdapter);
		}


		// Every tab gets the same text size and click listener; only tabs 0 to 2 lose their list
		// divider, so the subject list keeps the default one.
		for (int i = 0; i < tabCount; i++) {
			tabTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tabTexts[i].setOnClickListener(clickListener);
			if (i != 3) {
				tabLists[i].setDivider(null);
			}
		}

		writeText = (TextView) findViewById(R.id.txt_write);
		writeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		writeText.setTypeface(AppUtils.m_regular);
		writeText.setOnClickListener(clickListener);

		emptyText = (TextView) findViewById(R.id.txt_empty);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		emptyText.setTypeface(AppUtils.m_medium, Typeface.BOLD);

		filter1Text = (TextView) findViewById(R.id.txt_s1);
		filter1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		filter1Text.setOnClickListener(clickListener);

		filter2Text = (TextView) findViewById(R.id.txt_s2);
		filter2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		filter2Text.setOnClickListener(clickListener);

		filter3Text = (TextView) findViewById(R.id.txt_s3);
		filter3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		filter3Text.setOnClickListener(clickListener);

		// keywordInput is still null at this point, so this initial call only sets the filter and
		// never starts a search.
		selectFilter("2");

		TextView search = (TextView) findViewById(R.id.txt_search);
		search.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		search.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		search.setOnClickListener(clickListener);

		keywordInput = (EditText) findViewById(R.id.input_keyword);
		keywordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// Enter and IME search or done actions on the keyword box reach onEditorAction.
		keywordInput.setOnEditorActionListener(this);

		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		classLayout = (RelativeLayout) findViewById(R.id.ll_class);

		initLectureView();
	}

	/**
	 * Clears subjectList and refills it from the server. With productPrdSeq at 0 the room's prdSeq
	 * and seq are sent; with productPrdSeq at, say, 12 the product values are sent instead.
	 */
	private void loadSubjects() {
		if (audioContents == false)
			return;

		if (subjectList == null) {
			subjectList = new ArrayList<AudioContentsSummary>();
		}
		subjectList.clear();

		String prdSeq = "";
		String oSeq = "";
		if (productPrdSeq <= 0) {
			prdSeq = this.prdSeq;    //Room Prod Seq
			oSeq = this.seq;        //Lecture Item Seq
		} else {
			prdSeq = String.valueOf(productPrdSeq);    //Product Prod Seq
			oSeq = String.valueOf(productSeq);        //Product Seq
		}

		RestClient.LectureApi.requestSubjectList(this, prdSeq, oSeq, new RestClient.ResultCallback() {

			@Override
			public void error(String msg) {
				super.error(msg);
			}

			@Override
			public void execute(JSONObject response) {

				try {
					Gson gson = new Gson();
					// A parse failure or a null subject list throws into the catch below, leaving
					// the list empty so tab 3 keeps showing the loading GIF.
					SubjectListResponse subject = gson.fromJson(response.toString(), SubjectListResponse.class);

					subjectList.addAll(subject.getValue_subject_list());

					if (audioContentsAdapter != null) {
						audioContentsAdapter.setList(subjectList);
					}
					// Changes only the tab-3 empty layout, so a response that arrives while
					// another tab is showing has no visible effect there.
					updateEmptyState();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Hides the keyboard, stores the keyword and reloads the current board from page 1;
	 * getQuestions adds the keyword only on the Q&A tab.
	 */
	private void search(String k) {
		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
		keyword = k;
		getQuestions(true);
	}

	/**
	 * Sends the result and ignores the response.
	 */
	private void sendTrainingResult(int lectureSeq, int courseNo, int startTime, int endTime, String url, String assImg) {
		RestClient.VoiceRecordApi.trainingResult(this, new RestClient.ResultCallback() {
			@Override
			public void execute(JSONObject response) {
			}
		}, lectureSeq, courseNo, startTime, endTime, url, assImg);
	}

	/**
	 * Tab 0 is selected without stopping playback, while tabs 1 to 3 stop all step fragments and
	 * audio first.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_sort_menu:
					// Sorting toggles only when there is at least one subject; the label is
					// switched to the string for the new mode before the list is re-sorted.
					if (subjectList != null && subjectList.size() > 0) {
						if (sortMode == MENU_SORT_SERIAL) {
							sortMode = MENU_SORT_ASCENDING;
							sortButton.setText(getString(R.string.audio_contents_room_activity_string05));
						} else {
							sortMode = MENU_SORT_SERIAL;
							sortButton.setText(getString(R.string.audio_contents_room_activity_string06));
						}
						sortSubjects();
					}
				break;
				case R.id.btn_continuous_play:
					// Play type 2 matches neither fetch branch, so the call only clears the shared
					// play list and stores the type.
					goAudioPlayLIstActivity(null, null, null, 2);
				break;
				case R.id.txt_1:
					selectTab(0);
					break;
				case R.id.txt_2:
					allStopOrPause();
					selectTab(1);
					break;
				case R.id.txt_3:
					allStopOrPause();
					selectTab(2);
					break;

				//Audio Contents
				case R.id.txt_4:
					allStopOrPause();
					selectTab(3);
					break;
				case R.id.img_back:
					// RESULT_OK is set only when the activity was started with request code 1002
					// in the extra; otherwise the result is left unset.
					if (getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1) == 1002) {
						setResult(Activity.RESULT_OK);
					}
					finish();
					break;
				case R.id.img_write:
				case R.id.txt_write:
					// The write screen opens in QNA mode from tab 1 and in EPILOGUE mode from any
					// other tab.
					Intent newIntent = new Intent(RealLectureActivity.this, WriteActivity.class);
					newIntent.putExtra("MODE", currentTab == 1 ? "QNA" : "EPILOGUE");
					newIntent.putExtra("PRD_SEQ", prdSeq);
					startActivity(newIntent);
					break;
				// The three filter buttons map to search types "2", "3" and "4", which are sent as
				// stype on the Q&A request.
				case R.id.txt_s1:
					selectFilter("2");
					break;
				case R.id.txt_s2:
					selectFilter("3");
					break;
				case R.id.txt_s3:
					selectFilter("4");
					break;
				case R.id.txt_search:
					search(keywordInput.getText().toString().trim());
					break;
				case R.id.txt_file_manager:
					FileIntents.openFileManager(RealLectureActivity.this);
					break;
			}
		}
	};
	private ObjectAnimator warningAnimator;

	/**
	 * Colours the chosen tab, then sets which of write icon, class layout and search bar show.
	 * Tabs 1 and 2 reload their board from page 1, and tabs 0 and 3 show only their own list.
	 */
	private void selectTab(int index) {
		currentTab = index;

		for (int i = 0; i < tabCount; i++) {
			if (index == i) {
				tabTexts[i].setTextColor(Color.parseColor("#FFeec03c"));
				tabImages[i].setBackgroundColor(Color.parseColor("#FFfedd76"));
			} else {
				tabTexts[i].setTextColor(Color.parseColor("#FF323232"));
				tabImages[i].setBackgroundColor(Color.parseColor("#FFececec"));
			}
		}

		writeText.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		if (index == 0) {
			writeImage.setVisibility(View.GONE);
			classLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);

			for (int i = 0; i < tabCount; i++) {
				if (i == currentTab) {
					tabLists[i].setVisibility(View.VISIBLE);
				} else {
					tabLists[i].setVisibility(View.GONE);
				}
			}
		} else if (index == 1) {
			writeImage.setVisibility(View.VISIBLE);
			classLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);

			getQuestions(true);
		} else if (index == 2) {
			writeImage.setVisibility(View.VISIBLE);
			classLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);

			getQuestions(true);
		} else if (index == 3) {    //AudioContents Record List

			writeImage.setVisibility(View.GONE);
			classLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);

			for (int i = 0; i < tabCount; i++) {
				if (i == index) {
					tabLists[i].setVisibility(View.VISIBLE);
				} else {
					tabLists[i].setVisibility(View.GONE);
				}
			}

			tabLists[3].setSelection(0);
		}

		// List 0 ends hidden for every index, including tab 0, where classLayout is the visible
		// part.
		updateEmptyState();
		tabLists[0].setVisibility(View.GONE);
	}

	/**
	 * The chosen filter gets white text on its yellow border drawable and the other two get yellow
	 * text on white ones; any type other than "2" or "3" selects the third filter.
	 */
	private void selectFilter(String type) {
		searchType = type;

		if (type.equals("2")) {
			filter3Text.setTextColor(Color.parseColor("#FFeec03c"));
			filter2Text.setTextColor(Color.parseColor("#FFeec03c"));
			filter1Text.setTextColor(Color.WHITE);

			filter3Text.setBackgroundResource(R.drawable.right_border_white);
			filter2Text.setBackgroundResource(R.drawable.center_border_white);
			filter1Text.setBackgroundResource(R.drawable.left_border_yellow);

		} else if (type.equals("3")) {
			filter3Text.setTextColor(Color.parseColor("#FFeec03c"));
			filter1Text.setTextColor(Color.parseColor("#FFeec03c"));
			filter2Text.setTextColor(Color.WHITE);

			filter3Text.setBackgroundResource(R.drawable.right_border_white);
			filter2Text.setBackgroundResource(R.drawable.center_border_yellow);
			filter1Text.setBackgroundResource(R.drawable.left_border_white);

		} else {
			filter2Text.setTextColor(Color.parseColor("#FFeec03c"));
			filter1Text.setTextColor(Color.parseColor("#FFeec03c"));
			filter3Text.setTextColor(Color.WHITE);

			filter3Text.setBackgroundResource(R.drawable.right_border_yellow);
			filter2Text.setBackgroundResource(R.drawable.center_border_white);
			filter1Text.setBackgroundResource(R.drawable.left_border_white);
		}

		// Changing the filter re-runs the search at once when the keyword box holds text.
		if (keywordInput != null) {
			String temp = keywordInput.getText().toString().trim();
			if (temp != null && !temp.equals("")) {
				search(temp);
			}
		}
	}

	/**
	 * true means recognition has started and the fragment's button is turned off; false turns it
	 * back on, and for an ExpressionFragment also triggers its onClick(null).
	 */
	private void switchAsr(boolean b) {
		if (currentFragment instanceof ExpressionFragment) {
			ExpressionFragment ef = (ExpressionFragment) currentFragment;
			if (b) {
				ef.switchAsrButton(false);
			} else {
				ef.switchAsrButton(true);
				ef.onClick(null);
			}
		} else if (currentFragment instanceof RealTrainingPopupContentFragment) {
			RealTrainingPopupContentFragment tf = (RealTrainingPopupContentFragment) currentFragment;
			if (b) {
				tf.switchAsrButton(false);
			} else {
				tf.switchAsrButton(true);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String k = keywordInput.getText().toString().trim();
		// Both halves must hold: a key-down event or a search or done action, and the Enter key or
		// a search or done action. A hardware Enter key-down passes; an Enter key-up passes only
		// when actionId is search or done.
		if (
				((event != null && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) && ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)) {
			search(k);
		}
		// Returning false leaves the event unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

	private void applyTextStyles() {
		descTitle.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		descTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		SpannableString spanString = new SpannableString("전체 리얼 노트");
		// Underlines the whole link label so the PDF download looks clickable.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		pdfDownload.setText(spanString);
		pdfDownload.setTypeface(AppUtils.m_regular);
		pdfDownload.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		descTxt1.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		descTxt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

		descTxt2.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		descTxt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

		descTxt3.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		descTxt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

		contentsTopDay.setTypeface(AppUtils.m_regular);
		contentsTopDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		contentsTopTitle.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		contentsTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		sourcedFrom.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		sourcedFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	}

	///////////////////////////////////////////
	// asr
	///////////////////////////////////////////
	private SpeechRecognizerHolder speechRecognizer;
	/**
	 * Request code for the system recognizer activity started by startSpeechRecognition;
	 * onActivityResult passes every result to the superclass.
	 */
	private static final int REQUEST_CODE_RECOGNITION = 1;

	@Override
	public void startASR(Fragment f, String hint, String runTime, String recorderFileName, boolean skipAudioPlayer) {
		currentFragment = f;
		// The fragment's ASR button is switched off only when recognition actually started.
		if (speechRecognizer.startRecognizing(hint)) {
			switchAsr(true);
		}
	}

	public void startSpeechRecognition() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Asks the system recognizer to also return the captured audio in AMR format.
		intent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
		intent.putExtra("android.speech.extra.GET_AUDIO", true);
		startActivityForResult(intent, REQUEST_CODE_RECOGNITION);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void stopASR(Fragment f, boolean ui) {
		currentFragment = f;
		if (speechRecognizer == null) {
			return;
		}
		if (ui) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					speechRecognizer.stopRecognizing();
				}
			});
		} else {
			speechRecognizer.stopRecognizing();
		}
	}

	private void startRecognizer() {
		createRecognizer();
	}

	private void stopRecognizer() {
		destroyRecognizer();
	}

	private void destroyRecognizer() {
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Recognizer lifetime follows the started state: built here, destroyed in onStop.
		startRecognizer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopRecognizer();
	}


	public SurfaceView surfaceView() {
		return videoSurface;
	}

	@Override
	public void stopAllAudio() {
		AudioPlayerHolder.getInstance().stop();
		List<Fragment> fList = (List<Fragment>) getSupportFragmentManager().getFragments();
		for (Fragment f : fList) {
			if (f instanceof StepPlayFragment) {
				StepPlayFragment playFragment = (StepPlayFragment) f;
				playFragment.stopPlay();
			}
		}

	}

	@Override
	public void notifyASRResultData(int id, int startPosition, String resultFilePath) {
		lecturePlayer.notifyListenRecordResultData(id, startPosition, resultFilePath);
		sendTrainingResult(lectureData.getLectureInfo().getmSeq(), lectureData.getLectureInfo().getoSeq(), id, startPosition,
				"", resultFilePath);
	}

	@Override
	public void askDownload(Context context, final String url) {
		// Ignores calls within 800 ms of the last accepted one; two taps 500 ms apart open only
		// one prompt.
		if (SystemClock.elapsedRealtime() - this.lastClickTime < 800) {
			return;
		}
		this.lastClickTime = SystemClock.elapsedRealtime();

		downloadUrl = url;

		// From Android Q the temporary folder is emptied and the user must grant a document tree;
		// the granted URI is saved for openDownloadedFile. An existing file of the same name is
		// opened, otherwise the download popup is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			String documentPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "DownloadMaterialsTemp";
			FileUtil.setDirEmpty(documentPath);


			getDocumentTreePermission(new PublicFolderPermissionListener() {
				@Override
				public void onCompletedPermissionPublicFolder(Uri uri) {

					String fileName = FileUtil.getFileName(url.trim());


					documentTreeUri = uri;


					DocumentFile documentFile = FileUtil.isExistFileInDocument(RealLectureActivity.this.context, documentTreeUri, fileName);
					if (documentFile != null) {
						try {
							FileIntents.openFile(RealLectureActivity.this.context, documentFile.getUri(), documentFile.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						RealLecturePopupUtils.downloadInfo(RealLectureActivity.this.context);
					}


				}
			});
		}else{
			// Before Q the target path comes from the URL alone; an existing file is opened
			// directly instead of downloading again.
			File file = DownloadUtil.getFilePath(url, "");
			if (file.exists()) {
				try {
					FileIntents.openFile(this.context, file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				RealLecturePopupUtils.downloadInfo(this.context);
			}
		}
	}

	public void askDownload(String url) {
		askDownload(context, url);
	}

	/**
	 * Adds delta to the current bottom margin, so repeated calls accumulate, and scrolls by scroll
	 * so the area above the record dialog stays in view.
	 */
	public void beforeShowRecordDialog(int delta, int scroll) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.contentsArea.getLayoutParams();
		lp.bottomMargin += delta;
		this.contentsArea.setLayoutParams(lp);
		// need scroll
		this.nestedScroll.setScrollY(this.nestedScroll.getScrollY() + scroll);
	}

	/**
	 * Sets the margin back to 0 instead of subtracting, so one call undoes any number of
	 * beforeShowRecordDialog calls.
	 */
	public void afterDismissRecordDialog() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.contentsArea.getLayoutParams();
		lp.bottomMargin = 0;
		this.contentsArea.setLayoutParams(lp);
	}

	public void doDownload() {
		// The returned id is kept so the completion receiver can recognise this download.
		downloadId = DownloadUtil.downloadFileAndReturnReferenceId(this, downloadUrl, "");
	}

	public void doDownloadAll() {
		// downloadUrl is read as a comma-separated list; "a.mp3,b.mp3" gives two saveMp3 calls,
		// and StringTokenizer yields no empty tokens for doubled commas. These ids are not stored
		// in downloadId.
		StringTokenizer st = new StringTokenizer(downloadUrl, ",");

		while (st.hasMoreTokens()) {
			String url = st.nextToken();
			DownloadUtil.saveMp3(this, url, "");
		}
	}

	@Override
	protected void onDestroy() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
		// Recorded files do not outlive the activity.
		clearRecordFiles();
		super.onDestroy();
	}

	/**
	 * The directory comes from getExternalFilesDir; when list returns null the loop is skipped,
	 * and mkdir recreates the directory if it is missing.
	 */
	private void clearRecordFiles() {
		// clear record files and reset the preference stored under each file name
		File dir = getExternalFilesDir(DEFAULT_RECORD_FILE_DIR);
		String filepath = dir.getAbsolutePath();
		dir = new File(filepath);
		String[] files = dir.list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String fName = files[i];
				File toDelete = new File(filepath + "/" + fName);
				if (toDelete.exists()) toDelete.delete();
				// Each file name doubles as a preference key whose int value is reset to 0
				// together with the file.
				AppPreferences.setPrefInt(this, fName, 0);
			}
		}
		if (!dir.exists()) dir.mkdir();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping keep-screen-on lets the device sleep while the activity is paused.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		stopAllAudio();

		AudioPlayerHolder.getInstance().stop();
		// Paired with the registerReceiver call in onResume.
		unregisterReceiver(downloadReceiver);

		// The warning animation is ended if it is running so it does not carry on while paused.
		if (warningAnimator != null && warningAnimator.isStarted()) {
			warningAnimator.end();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// seq is re-read from the preference written in onCreate, so whatever last wrote
		// G_BRATETIX_OSEQ decides seq after every resume.
		seq = AppPreferences.getPref(this, "G_BRATETIX_OSEQ");
		// Tabs 1 to 3 reload only when G_DONT_RESUME has been set to false, since a missing
		// preference reads as true; tab 0 is always reselected.
		if (currentTab != 0) {
			if (!AppPreferences.getPrefBooleanDefaultTrue(this, "G_DONT_RESUME")) {
				selectTab(currentTab);
			}
		} else {
			selectTab(currentTab);
		}
		RealLecturePopupUtils.initPopup(this);

		// download manager
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered on every resume and removed on every pause, so completions that arrive while
		// paused are not seen.
		registerReceiver(downloadReceiver, intentFilter);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstFocus) {
			firstFocus = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			savedScrollY = nestedScroll.getScrollY();
			lecturePlayer.landScreen(fullPosition);
			topBar.setVisibility(View.GONE);
			txtLayout.setVisibility(View.GONE);
			imgLayout.setVisibility(View.GONE);
			dayListLayout.setVisibility(View.GONE);
			dayList.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			imgsLayout.setVisibility(View.GONE);
			curriculumArea.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.description_area)).setVisibility(View.GONE);
			sourcedFrom.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentsLayout.getLayoutParams();
			lp.topMargin = 0;
			lp.leftMargin = 0;
			contentsLayout.setLayoutParams(lp);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			lecturePlayer.portraitScreen();
			topBar.setVisibility(View.VISIBLE);
			txtLayout.setVisibility(View.VISIBLE);
			imgLayout.setVisibility(View.VISIBLE);
			dayListLayout.setVisibility(View.VISIBLE);
			dayList.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams listLp = (RelativeLayout.LayoutParams) dayList.getLayoutParams();
			// The day list height is set back to MATCH_PARENT whenever the screen returns to
			// portrait.
			listLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			dayList.setLayoutParams(listLp);
			topLayout.setVisibility(View.VISIBLE);
			imgsLayout.setVisibility(View.VISIBLE);
			if (curriculumVisible) {
				curriculumArea.setVisibility(View.VISIBLE);
			}
			((RelativeLayout) findViewById(R.id.description_area)).setVisibility(View.VISIBLE);
			sourcedFrom.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentsLayout.getLayoutParams();
			lp.topMargin = (int) AppUtils.convertDpToPixel(34.0f, this);
			lp.leftMargin = (int) AppUtils.convertDpToPixel(45.0f, this);
			contentsLayout.setLayoutParams(lp);
			// restore the scroll position once the portrait layout is applied
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					nestedScroll.setScrollY(savedScrollY);
				}
			}, 100);
		}
	}

	public String getLectureTitle() {
		return title;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isClickedFullBtn() {
		return clickedFullBtn;
	}

	public void setFullPosition(int p) {
		fullPosition = p;
	}

	public int getFullPosition() {
		return fullPosition;
	}

	@Override
	public void pauseAllBratetix() {
		Collection<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment f : fragments) {
			if (f instanceof StepFragment2) {
				((StepFragment2) f).pause();
			}
		}
	}

	@Override
	public void allStopOrPause() {
		// -1 is passed as the excepted position, so no step fragment is spared; the overload below
		// lets one position keep playing.
		pauseOrStopAllBratetix(-1);
		stopAllAudio();
	}

	@Override
	public void allStopOrPause(int exceptIndex) {
		pauseOrStopAllBratetix(exceptIndex);
		stopAllAudio();
	}

	@Override
	public void pauseOrStopAllBratetix(int position) {
		Collection<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment f : fragments) {
			if (f instanceof StepFragment2) {
				((StepFragment2) f).stop(position);
			}
		}
	}

	@Override
	public void requestMyRoomReal() {
	}

	public void myRoomRealRequest(TeacherInfo teacherInfo) {
		// Starts from module 0 of the teacher's course, after stopping all playback.
		allStopOrPause();
		lectureLoader.request(this, teacherInfo.getTeacherOSeq(), teacherInfo.getTeacherPrdSeq(), 0,
				teacherInfo.getCourseNum());
	}

	public void myRoomRealRequest(int oSeq, int prdSeq, int mSeq, int courseNo) {
		allStopOrPause();
		lectureLoader.request(this, oSeq, prdSeq, mSeq, courseNo);
	}

	@Override
	public void onBackPressed() {

		// While loading is true the back key only shows a wait dialog; the activity finishes only
		// when loading is false.
		if (isLoading()) {

			new AlertDialog.Builder(this).setTitle("Loading ...").setMessage("Please wait")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false).show();
			return;
		} else {
			super.onBackPressed();
		}


	}

	/**
	 * Clears old recordings, stores the data and starts the controller, then reads the curriculum
	 * visibility the controller left. The PDF link appears only for a URL that is not null, blank
	 * or the literal "null". The day list is rebuilt with the row whose module matches the
	 * lecture's current module selected, and the header, images and source line are filled.
	 */
	@Override
	public void responseMyRoomReal(Curriculum lectureData) {
		clearRecordFiles();
		this.lectureData = lectureData;
		lecturePlayer.start(lectureData, cateSeq, scrollMarginAdjuster);
		curriculumVisible = curriculumArea.getVisibility() == (View.VISIBLE);
		final String url = lectureData.getExplain().getExplainFullPdfUrl();
		if (url == null || url.trim().isEmpty() || url.equals("") || url.equals("null")) {

			pdfDownload.setVisibility(View.GONE);
		} else {

			pdfDownload.setVisibility(View.VISIBLE);
			pdfDownload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					askDownload(url);
				}
			});
		}

		lectureData.getLastDay();
		dayAdapter = new DayListAdapter(this, lectureData.getDayList(), dayList, this);
		dayList.setAdapter(dayAdapter);
		dayAdapter.notifyDataSetChanged();
		int mseq = lectureData.getLectureInfo().getPrdMseq();
		// Selects only the first day whose module value equals the lecture's current one; no match
		// leaves the list at its default position.
		for (int i = 0; i < lectureData.getDayList().size(); i++) {
			LectureDay day = lectureData.getDayList().get(i);
			int mSeq = day.getmSeq();
			if (mseq == mSeq) {
				dayList.setSelection(i);
				break;
			}
		}

		String text = lectureData.getLectureInfo().getIntroImgAlt();
		// The intro alt text must not be null. Three words fill one view each; four words put the
		// last two together, so "A B C D" gives "A", "B", "C D". Any other count leaves the views
		// unchanged.
		String[] texts = text.split(" ");
		if (texts.length == 3) {
			descTxt1.setText(texts[0]);
			descTxt2.setText(texts[1]);
			descTxt3.setText(texts[2]);
		} else if (texts.length == 4) {
			descTxt1.setText(texts[0]);
			descTxt2.setText(texts[1]);
			descTxt3.setText(texts[2] + " " + texts[3]);
		}

		List<LectureDay> curriculum = lectureData.getDayList();
		// If several days are marked selected, the last one's label and name end up shown.
		for (LectureDay day : curriculum) {
			if (day.isSelect()) {
				contentsTopDay.setText(day.topDay());
				contentsTopTitle.setText(day.getModuleName());
			}
		}

		lectureData.getLectureInfo().getoSeq();
		lectureData.getLectureInfo().getPrdSeq();
		lectureData.getLectureInfo().getmSeq();
		String pdtName = lectureData.getLectureInfo().getPdtinfoName();

		((TextView) findViewById(R.id.txt_title)).setText(pdtName);

		descTitle.setText(pdtName);
		String img = lectureData.getLectureInfo().getIntroImg();
		String bgImg = lectureData.getLectureInfo().getBannerImg();
		// The banner loads only for a non-empty URL; the teacher image is loaded without that
		// check.
		if (bgImg != null && bgImg.length() > 0) {
			Picasso.with(this).load(bgImg).into(descBackground);
		}

		if (audioContents) {   //AudioContents
			teacherImage.setBackgroundResource(R.drawable.icon_audiocontents_record);
		} else {
			Picasso.with(this).load(img).transform(new CircleTransform()).into(teacherImage);
		}

		String srcUrl = lectureData.getLectureInfo().getSourceUrl();
		// The source line is hidden for null, empty, a single space or the literal "null".
		if (srcUrl == null || srcUrl.equals("") || srcUrl.equals(" ") || srcUrl.equals("null")) {
			sourcedFrom.setVisibility(View.GONE);
		} else {
			sourcedFrom.setVisibility(View.VISIBLE);
			sourcedFrom.setText(sourcedFromPrefix + lectureData.getLectureInfo().getSourceUrl());
		}

		//AudioContents List Adapter Notify
		if (audioContentsAdapter != null && audioContents) {
			audioContentsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Time of the last accepted askDownload call, used for the 800 ms guard.
	 */
	private long lastClickTime = 0;
	/**
	 * Fragment that last called startASR or stopASR; recognizer results and button switches go
	 * only to it.
	 */
	private Fragment currentFragment;

	@Override
	public void afterChangeActiveTeacher(Curriculum lectureData, TeacherInfo teacherInfo) {
	}

	/**
	 * Resets fullPosition, stops playback, scrolls to the top, removes every top-level fragment in
	 * one transaction, records the day as now playing, requests it and forces portrait.
	 */
	@Override
	public void selectedDay(LectureDay day) {
		fullPosition = 1;
		allStopOrPause();

		nestedScroll.setScrollY(0);
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = (List<Fragment>) fragmentManager.getFragments();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment f : fragments) {
			transaction.remove(f);
		}
		// commit schedules the removal rather than running it at once, so the fragments may still
		// be attached when the request below is sent.
		transaction.commit();

		playingTracker.playingNow(day.getoSeq(), day.getPrdSeq(), day.getmSeq());
		int oSeq = day.getoSeq();
		int prdSeq = day.getPrdSeq();
		int mSeq = day.getmSeq();
		int courseNo = day.getCourseNo();
		lectureLoader.request(this, oSeq, prdSeq, mSeq, courseNo);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * The orientation listener reads this, and while it is true rotation is not handed back to the
	 * user.
	 */
	public boolean isLock() {
		return locked;
	}

	public void setQuestions(String item, String type) {
		// Tab 1 accepts only "QNA" or "QUESTIONS2_REALTASK" items, and tab 2 only "EPILOGUE_REALTASK".
		// A mismatched type drops the item and shows the empty message.
		if (currentTab == 1 && !type.equals("QNA") && !type.equals("QUESTIONS2_REALTASK")) {
			showEmptyMessage();
			return;
		}
		if (currentTab == 2 && !type.equals("EPILOGUE_REALTASK")) {
			showEmptyMessage();
			return;
		}

		// The item goes into the adapter created by getQuestions(true); after an add the count is
		// at least one, so in practice the else branch runs.
		questionAdapters[currentTab].add(item);
		questionAdapters[currentTab].notifyDataSetChanged();

		if (questionAdapters[currentTab].getCount() == 0) {
			showEmptyMessage();
		} else {
			emptyText.setVisibility(View.GONE);
			for (int i = 0; i < tabCount; i++) {
				if (i == currentTab) {
					tabLists[i].setVisibility(View.VISIBLE);
				} else {
					tabLists[i].setVisibility(View.GONE);
				}
			}
			page++;
		}
	}

	/**
	 * With init, resets page to 1 and attaches a fresh adapter ("QNA" on tab 1, "EPILOGUE"
	 * otherwise). It then requests one page, and setQuestions checks the type tag against
	 * currentTab. Example: tab 1, page 1, prdSeq "77", keyword "a b", stype "3" gives
	 * "questions.jsp?qtype=2&page=1&prd_seq=77&keyword=a%20b&stype=3".
	 */
	public void getQuestions(boolean init) {
		String url = "";
		if (init) {
			page = 1;

			questionAdapters[currentTab] = null; // clear the array
			if (currentTab == 1) {
				questionAdapters[currentTab] = new BoardAdapter(null, this, "QNA");
			} else {
				questionAdapters[currentTab] = new BoardAdapter(null, this, "EPILOGUE");
			}
			tabLists[currentTab].setAdapter(questionAdapters[currentTab]);
		}

		if (currentTab == 1) {
			url = "questions.jsp?qtype=2&page=" + new Integer(page).toString() + "&prd_seq=" + prdSeq;
			if (keyword != null && !keyword.equals("")) {
				url += "&keyword=" + Uri.encode(keyword) + "&stype=" + searchType;
			}
		} else {
			url = "epilogues.jsp?page=" + new Integer(page).toString() + "&prd_seq=" + prdSeq;
		}

		if (currentTab == 1) {
			ApiTask task = new ApiTask(url, RealLectureActivity.this, "QUESTIONS2_REALTASK");
			task.execute();
		} else {
			// The review request carries the user id string only when the logged-in preference is
			// true.
			if (AppPreferences.getPrefBoolean(this, "G_LOGGED_IN")) {
				url += "&idstr=" + AppUtils.getIdstr(this, true);
			}
			ApiTask task = new ApiTask(url, RealLectureActivity.this, "EPILOGUE_REALTASK");
			task.execute();
		}
	}

	/**
	 * Set through setLoading; while true, onBackPressed refuses to close the activity.
	 */
	private boolean loading = false;

	/**
	 * Searches one level deep, the child fragments of each top-level fragment, and cancels the
	 * lock on each RealPlayFragment found there.
	 */
	public void lockCancelFragments() {
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		for (Fragment f : fragments) {
			FragmentManager cM = f.getChildFragmentManager();
			List<Fragment> childs = cM.getFragments();
			for (Fragment c : childs) {
				if (c instanceof RealPlayFragment) {
					((RealPlayFragment) c).setLockCancel();
				}
			}
		}
	}

	public void setLoading(boolean l) {
		loading = l;
	}

	public void setLoading(String msg, boolean l) {
		loading = l;
	}

	public void setClickedFullBtn(boolean c) {
		clickedFullBtn = c;
	}

	public void setLock(boolean l) {
		locked = l;
	}

	/**
	 * Toggled through setLock and read through isLock by the orientation listener.
	 */
	boolean locked;

	/**
	 * Asks the popup helper to measure the screen before any popup is shown.
	 */
	void initScreenSize() {
		RealLecturePopupUtils.getScreenSize(this);
	}

	public boolean getIsAudioContents() {
		return audioContents;
	}

	/**
	 * Starts the audio room only when ActivityUtil reports no live instance of it, so repeated
	 * plays reuse one player screen.
	 */
	public void goAudioPlayLIstActivity() {
		if ((AudioContentsRoomActivity) ActivityUtil.getActitivtyInstance(AudioContentsRoomActivity.class) == null) {
			Intent intent = new Intent(context, AudioContentsRoomActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Fills the audio contents play list and opens the player.
	 *
	 * @param subject : its media list is played when playType == 1
	 * @param item    : its media is played when playType == 0
	 */
	public void goAudioPlayLIstActivity(AudioContentsSummary subject, RealPlay item, ExpressionItem audioItemRecord, int playType) {


		// The shared play list is always cleared first, so its size checked after a response
		// reflects only what that response queued.
		AudioContentsPlayList.getInstance().removeAllAudioContentsPlayList();
		AudioContentsPlayList.getInstance().setPlayType(playType);
		if (playType == 0) {
			if (item != null) {

				// Play type 0 fetches media info for one item position and queues a single section
				// holding only the first sub lecture of the first lecture group.
				String prdSeq = String.valueOf(item.getPrdSeq());    //Room Prod Seq
				String oSeq = String.valueOf(item.getoSeq());        //Lecture Item Seq
				String mSeq = String.valueOf(item.getmSeq());
				item.getTitle();
				item.getOriginTitle();
				item.getOriginModuleMin();
				item.getOriginModuleSec();
				item.getOriginUrl();


				RestClient.LectureApi.requestMediaInfo(this, prdSeq, oSeq, mSeq, String.valueOf(item.getPosition()), new RestClient.ResultCallback() {

					@Override
					public void error(String msg) {
						super.error(msg);
					}

					@Override
					public void execute(JSONObject response) {
						try {
							Gson gson = new Gson();
							AudioContentsGroup contents = gson.fromJson(response.toString(), AudioContentsGroup.class);

							ArrayList<LectureGroup> lectureList = contents.getValue_lecture_list();

							if (lectureList != null && lectureList.size() > 0) {
								LectureGroup lectureGroup = lectureList.get(0);
								ArrayList<SubLecture> subLectureList = lectureGroup.getValue_sub_lecture_list();
								if (subLectureList != null && subLectureList.size() > 0) {
									SubLecture subLecture = subLectureList.get(0);
									// The server value 1 means the learn condition is met; any
									// other value means it is not.
									boolean sub_satisfied_learn_condition = subLecture.getValue_satisfied_learn_condition() == 1 ? true : false;
									ArrayList<SubAudioContentsItem> subAudioContentsList = new ArrayList<SubAudioContentsItem>();
									SubAudioContentsItem subAudioContentsItem = new SubAudioContentsItem(0, 0, contents.getValue_title(), subLecture.getValue_title(), subLecture.getValue_sub_title(), contents.getValue_prd_seq() + "", contents.getValue_oseq() + "", lectureGroup.getValue_mseq() + "", subLecture.getValue_position(), subLecture.getValue_media_key(), subLecture.getValue_duration(), subLecture.getValue_thumbnail_url(), sub_satisfied_learn_condition, null, null);
									subAudioContentsItem.is_audio = true;
									subAudioContentsList.add(subAudioContentsItem);
									AudioContentsSection audioContentsSection = new AudioContentsSection(0, contents.getValue_level(), contents.getValue_title(), contents.getValue_prd_seq() + "", contents.getValue_oseq() + "", contents.getValue_lecture_size(), contents.getValue_voice_list_size(), contents.getValue_rectangle_teacher_image_url(), subAudioContentsList);
									AudioContentsPlayList.getInstance().addAudioContentsPlayListItem(audioContentsSection);
								}
							}
							if (AudioContentsPlayList.getInstance().getAudioContentsPlayList().size() > 0) {

								// On mobile data with the data-warning preference on, a
								// confirmation alert is shown instead of opening the player
								// directly.
								boolean alertPermission = AppPreferences.getPrefBoolean(RealLectureActivity.this.context, "G_DATA_WARNING");
								boolean networkStatus = BratetixUtils.isMobile(RealLectureActivity.this.context);
								if (networkStatus && alertPermission) {
									RealLecturePopupUtils.playAudioContentsAlert();
								} else {

									goAudioPlayLIstActivity();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			}

		} else if (playType == 1) {
			if (subject != null) {

				// Play type 1 fetches every medium in the subject and flattens all lecture groups
				// into one section.
				String prdSeq = String.valueOf(subject.getValue_prd_seq());    //Room Prod Seq
				String oSeq = String.valueOf(subject.getValue_oseq());        //Lecture Item Seq
				RestClient.LectureApi.requestMediaListInSubject(this, prdSeq, oSeq, new RestClient.ResultCallback() {

					@Override
					public void error(String msg) {
						super.error(msg);
					}

					@Override
					public void execute(JSONObject response) {
						try {
							Gson gson = new Gson();
							AudioContentsGroup contents = gson.fromJson(response.toString(), AudioContentsGroup.class);

							ArrayList<LectureGroup> lectureList = contents.getValue_lecture_list();
							ArrayList<SubAudioContentsItem> subAudioContentsList = new ArrayList<SubAudioContentsItem>();
							AudioContentsSection audioContentsSection = new AudioContentsSection(0, contents.getValue_level(), contents.getValue_title(), contents.getValue_prd_seq() + "", contents.getValue_oseq() + "", contents.getValue_lecture_size(), contents.getValue_voice_list_size(), contents.getValue_rectangle_teacher_image_url(), null);
							if (lectureList != null) {
								// Each item stores its index in the play list. A section is queued
								// only if at least one sub lecture was collected.
								for (int ix = 0; ix < lectureList.size(); ix++) {
									LectureGroup lectureGroup = lectureList.get(ix);
									ArrayList<SubLecture> subLectureList = lectureGroup.getValue_sub_lecture_list();
									if (subLectureList != null) {
										for (int iy = 0; iy < subLectureList.size(); iy++) {
											SubLecture subLecture = subLectureList.get(iy);
											boolean sub_satisfied_learn_condition = subLecture.getValue_satisfied_learn_condition() == 1 ? true : false;
											// The second argument is the running list size, so two
											// groups with two and one sub lectures give indices 0,
											// 1 and 2.
											SubAudioContentsItem subAudioContentsItem = new SubAudioContentsItem(0, subAudioContentsList.size(), contents.getValue_title(), subLecture.getValue_title(), subLecture.getValue_sub_title(), contents.getValue_prd_seq() + "", contents.getValue_oseq() + "", lectureGroup.getValue_mseq() + "", subLecture.getValue_position(), subLecture.getValue_media_key(), subLecture.getValue_duration(), subLecture.getValue_thumbnail_url(), sub_satisfied_learn_condition, null, null);
											subAudioContentsItem.is_audio = true;
											subAudioContentsList.add(subAudioContentsItem);
										}
									}
								}
								if (subAudioContentsList.size() > 0) {

									audioContentsSection.subAudioContentsList = subAudioContentsList;
									AudioContentsPlayList.getInstance().addAudioContentsPlayListItem(audioContentsSection);
								}
							}
							if (AudioContentsPlayList.getInstance().getAudioContentsPlayList().size() > 0) {
								boolean alertPermission = AppPreferences.getPrefBoolean(RealLectureActivity.this.context, "G_DATA_WARNING");
								boolean networkStatus = BratetixUtils.isMobile(RealLectureActivity.this.context);
								if (networkStatus && alertPermission) {
									RealLecturePopupUtils.playAudioContentsAlert();
								} else {

									goAudioPlayLIstActivity();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		}

	}


	/**
	 * Shows the empty layout with an animated GIF from raw resources; nothing happens outside
	 * audio mode, where the layout is null.
	 */
	private void showLoadingGif() {
		if (audioEmptyLayout != null) {
			audioEmptyLayout.setVisibility(View.VISIBLE);
			Glide.with(warningImage.getContext()).asGif().load(Integer.valueOf(R.raw.icon_audiocontents_record_loading)).into(warningImage);
		}
	}

	/**
	 * Only tab 3 can show the loading layout: a null or empty subject list shows it, anything else
	 * hides it, as does every other tab.
	 */
	private void updateEmptyState() {
		if (currentTab == 3) {
			if (subjectList == null || (subjectList != null && subjectList.size() == 0)) {
				showLoadingGif();
			} else hideAudioEmptyLayout();
		} else {
			hideAudioEmptyLayout();
		}

	}

	/**
	 * Sorts subjectList in place with the current sortMode and refreshes the adapter.
	 */
	private void sortSubjects() {
		if (subjectList != null) {
			Collections.sort(subjectList, subjectComparator);
			if (audioContentsAdapter != null)
				audioContentsAdapter.notifyDataSetChanged();
		}
	}

	private Comparator<AudioContentsSummary> subjectComparator = new Comparator<AudioContentsSummary>() {

		@Override
		public int compare(AudioContentsSummary arg0, AudioContentsSummary arg1) {
			// Serial mode orders by index ascending, so 3, 1, 2 becomes 1, 2, 3; the other mode
			// orders by level text ignoring case, and a null level on the left side throws.
			if (sortMode == MENU_SORT_SERIAL) {
				int idx1 = arg0.getValue_index();
				int idx2 = arg1.getValue_index();

				if (idx1 < idx2) {
					return -1;
				} else if (idx1 == idx2) {
					return 0;
				} else {
					return 1;
				}
			} else {
				String title1 = arg0.getValue_level();
				String title2 = arg1.getValue_level();
				return title1.compareToIgnoreCase(title2);
			}
		}
	};

	/**
	 * Granted document tree from askDownload on Android Q and later; openDownloadedFile needs it
	 * to copy the finished file.
	 */
	private Uri documentTreeUri = null;

}
