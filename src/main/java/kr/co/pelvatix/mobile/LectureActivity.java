/*
 * Shows one lecture package as three tabs: a class list with a video player, and two paged boards
 * (Q&A and epilogues) loaded through ApiTask. Playback takes two steps: bratetix stores the chosen
 * item and requests a key with an ApiTask tagged "BRATETIX", and doBratetix takes such a key
 * reply, builds the media URL and starts BratetixUtils. When a video completes, playNextVideo
 * walks each ContentItem's key1, key2 and key3 to find the next media; askPlayVideoContinuously
 * offers it and doPlayVideoContinuously plays it. Material downloads use DownloadManager, with
 * downloadReceiver (registered from onResume to onPause) passing finished ids to
 * onDownloadComplete. The loading flag, bratetixKey and the next* fields are the shared state that
 * ties these steps together.
 */
package kr.co.pelvatix.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import kr.co.pelvatix.mobile.PlayFragment.PlayCallback;
import kr.co.pelvatix.mobile.adapter.BoardAdapter;
import kr.co.pelvatix.mobile.adapter.ClassAdapter;
import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.base.PublicFolderPermissionListener;
import kr.co.pelvatix.mobile.kollusdownload.manager.BratetixDownloadManager;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.network.RestClient.ResultCallback;
import kr.co.pelvatix.mobile.network.model.ContentList;
import kr.co.pelvatix.mobile.network.model.ContentList.Category;
import kr.co.pelvatix.mobile.network.model.ContentList.ContentItem;
import kr.co.pelvatix.mobile.network.progress.ProgressInfo.PlayPosition;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.DownloadUtil;
import kr.co.pelvatix.mobile.util.FileUtil;
import kr.co.pelvatix.mobile.util.FileIntents;
import kr.co.pelvatix.mobile.util.BratetixUtils;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.FragmentUtil;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.realseries.lecture.ProgressAreaView;

import org.json.JSONObject;

public class LectureActivity extends BaseActivity implements TextView.OnEditorActionListener {

	/**
	 * Intent extra checked by the back button: when it holds 1002, the activity sets RESULT_OK
	 * before finishing.
	 */
	public static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
	/**
	 * Same key as the literal that onCreate reads into mp3DownloadYn, which is then handed to
	 * every ClassAdapter.
	 */
	public static final String EXTRA_MP3_DOWNLOAD_YN = "MP3_DOWNLOAD_YN";

	// 타이틀
	private String title;
	// 토탈
	private int total;
	/**
	 * Count of finished classes, shown as done/total by updateProgress. It starts from the intent
	 * and is replaced by every class-list reply in setClasses.
	 */
	private int done;
	// 비율
	private double ratio;
	// prd_seq
	private String prdSeq;
	// prd_type
	private String prdType;
	/**
	 * Sent to myRoom and ClassAdapter. onCreate overwrites this default with the intent value,
	 * falls back to "1" on null, and maps a prdType or group of "34" to "2".
	 */
	private String prdGrpSeq = "1";
	// MP3 다운로드 가능 상태
	private String mp3DownloadYn;
	private String cateASeq;
	// 일시정지 가능 상태
	private String stopAbleYn;
	// Q&A 사용 가능 여부
	private String qnaAbleYn;
	// 강좌 seq
	private String lectureSeq;
	// 첫 포커스 여부 (진행률 최초 표시)
	private boolean firstFocus = true;

	private final boolean reserved = false;

	// 지난번에 재생된 수강기록을 보여줄 것인지 로직 수행 여부
	private boolean lastVideoResumed = false;
	// MP3 연속 재생용
	private long playStartTime = -1;
	/**
	 * Index in downloadPaths of the audio file last opened with request code 101; -1 means none.
	 * openDownloadedFile sets it to 0 and onActivityResult advances it. playStartTime records when
	 * that file was opened, for the 3-second check in onActivityResult.
	 */
	private int playIndex = -1;

	/**
	 * Background colour for the selected row in the category dropdown; darkTextColor is the text
	 * colour for the other rows.
	 */
	private static final int yellowColor = Color.parseColor("#FFffd232");
	private static final int darkTextColor = Color.parseColor("#FF171717");

	// 컨트롤 박스
	private RelativeLayout barAbove;
	/**
	 * barAbove, txtsLayout and imgsLayout are hidden by setFullScreen(true) and shown again by
	 * setFullScreen(false).
	 */
	private LinearLayout txtsLayout;
	private LinearLayout imgsLayout;
	/**
	 * Scrolled by scrollToPosition to bring the selected class into view.
	 */
	private ScrollView scrollView;

	private TextView movText;
	private ImageView writeButton;
	private TextView writeText;
	private TextView infoText;
	private TextView s1Text;
	private TextView s2Text;
	private TextView s3Text;

	private LinearLayout progressLayout;
	/**
	 * Created on first need by clickedPlayVideo and reused afterwards, getting a new area list
	 * each time.
	 */
	private ProgressAreaView areaListView;

	// 탭
	private int currentTab;
	/**
	 * Tab indexes into tabTexts, tabImages, tabLists and questionAdapters; the third tab, the
	 * epilogue board, is written as the literal 2 throughout.
	 */
	private final static int TAB_PLAY = 0;
	private final static int TAB_QNA = 1;

	// 탭 버튼
	private TextView[] tabTexts;
	private ImageView[] tabImages;

	// 리스트 엘리먼트
	private ListView[] tabLists;
	/**
	 * Replaced by a new adapter on every setClasses call and null before the first reply.
	 * playNextVideo, scrollToPosition and the download-all buttons read items from it.
	 */
	private ClassAdapter lectureAdapter;
	/**
	 * One board adapter per tab index; getQuestions(true) replaces the current tab's entry and
	 * setQuestions appends pages to it.
	 */
	private BoardAdapter[] questionAdapters;

	// 레이아웃 엘리먼트
	private LinearLayout classLayout;
	private LinearLayout categoryLayout;
	private LinearLayout infoLayout;
	private LinearLayout barLayout;
	private LinearLayout barLayout2;
	private LinearLayout category2Layout;
	// tab2
	private LinearLayout searchLayout;
	/**
	 * Static flag: when set at a class-list reply, loadLectureClasses resumes the last played
	 * video from preferences once, then clears the flag.
	 */
	public static boolean sIsLastPlayedVideo = false;
	private RelativeLayout playFragmentWrap;
	private LinearLayout fragmentLayout;
	private TextView emptyText;
	private TextView cat1Text;
	private TextView cat2Text;
	private TextView ratioText;
	private TextView countText;

	private Spinner categorySpinner;
	/**
	 * Filled by setupCategorySpinner; its selection is copied into cat2Text and sets
	 * categoryFilter.
	 */
	private Spinner category2Spinner;
	private EditText keywordInput;

	/**
	 * Category names from the first class-list reply, with an added entry at index 0 that stands
	 * for no filter.
	 */
	private String[] categoryNames;
	/**
	 * Replaced by fragmentReplace each time a video is shown; null until then, so every use checks
	 * it first.
	 */
	private PlayFragment playerFragment = null;
	private OrientationEventListener orientationEventListener;

	/**
	 * Key of the media last requested by bratetix. A repeat request with the same key only resumes
	 * the player, and playNextVideo sets the key to null once the next item is chosen.
	 */
	private String bratetixKey;
	private String mediaSeq;
	private String mediaType;
	/**
	 * next* hold the result of playNextVideo's search; askPlayVideoContinuously decides from
	 * nextKey, and doPlayVideoContinuously plays these values.
	 */
	private String nextName = "";
	private String nextKey = "";
	private String nextMseq = "";
	private String nextMediaType = "";
	private int nextIndex;
	/**
	 * Row of the class being played, used as the start of playNextVideo's search and by onReply.
	 */
	private int currentIndex;
	/**
	 * Set by bratetix from its last argument and reported through isOnPlayContinuously.
	 */
	private boolean playingContinuously;
	private boolean refreshing;
	private String videoName;
	/**
	 * One of "2", "3" or "4", set by selectSearchType and sent as stype only when a keyword is
	 * present.
	 */
	private String searchType;
	private String searchKeyword;
	/**
	 * Row highlighted in the category dropdown. categoryFilter is null for row 0, which loads
	 * every class, and otherwise holds the row's name.
	 */
	private int selectedCategory;
	private String categoryFilter;

	/**
	 * 1-based page of the current board; reset by getQuestions(true) and advanced by setQuestions.
	 */
	private int questionPage;

	// 자료 다운로드 url 스트링들 (콤마 구분자)
	private String downloadUrls;
	/**
	 * Reference id of the single download started by doDownload; -1 when none. onDownloadComplete
	 * compares completed ids with it.
	 */
	private long downloadId = -1;
	private DownloadManager downloadManager;
	/**
	 * Parallel to downloadPaths. Each entry is a DownloadManager id or -1 for a file that was
	 * already cached, so both lists stay the same length.
	 */
	private ArrayList<Long> downloadIds = new ArrayList<Long>();
	private ArrayList<String> downloadPaths = new ArrayList<String>();
	/**
	 * Reads the completed id (0 if the extra is absent) and handles it 100 ms later on a Handler.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onDownloadComplete(id);
				}
			}, 100);
		}
	};

	/**
	 * True from bratetix's key request until doBratetix finishes; while true, bratetix only shows
	 * the wait popup.
	 */
	boolean loading = false;
	/**
	 * Set through setLock; while true, the orientation listener leaves the requested orientation
	 * alone.
	 */
	boolean locked = false;

	// 파일 저장용 문서 트리 Uri
	private Uri documentTreeUri = null;

	/**
	 * Flips the tutorial preference on every change, whatever the checked value is.
	 */
	@OnCheckedChanged(R.id.checkbox_no_see_guide)
	public void clickNoSeeGuide(CompoundButton button, boolean checked) {
		AppPreferences.TutorialPreferences.toggleInvisibleeLecture();
	}

	/**
	 * Also called by loadLectureClasses when it resumes the last played video, so the guide does
	 * not cover the player.
	 */
	@OnClick(R.id.text_guide_close)
	public void clickCloseGuide() {
		AppPreferences.TutorialPreferences.sLectureGuideClosed = true;
		findViewById(R.id.layout_lecute_guide).setVisibility(View.GONE);
	}

	/**
	 * Time of the last accepted askDownload call, on the elapsedRealtime clock; calls within 800
	 * ms of it are ignored.
	 */
	private long lastClickTime = 0;

	/**
	 * One listener for every clickable view wired in bindViews, which dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id) {
				case R.id.img_back:
					if (getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1) == 1002) {
						setResult(Activity.RESULT_OK);
					}
					finish();
					break;
				case R.id.txt_1:
					selectTab(TAB_PLAY);
					break;
				case R.id.txt_2:
					selectTab(TAB_QNA);
					break;
				case R.id.txt_3:
					selectTab(2);
					break;
				case R.id.img_write:
				case R.id.txt_write:
					Intent intent = new Intent(LectureActivity.this, WriteActivity.class);
					// The write screen gets mode QNA on the Q&A tab and EPILOGUE on any other tab.
					intent.putExtra("MODE", currentTab == TAB_QNA ? "QNA" : "EPILOGUE");
					intent.putExtra("PRD_SEQ", prdSeq);
					startActivity(intent);
					break;
				case R.id.txt_file_manager:
					FileIntents.openFileManager(LectureActivity.this);
					break;
				case R.id.txt_mp3_all:
					downloadAll(false);
					break;
				case R.id.txt_pdf_all:
					downloadAll(true);
					break;
				case R.id.txt_cat:
					categorySpinner.performClick();
					break;
				case R.id.txt_cat2:
					category2Spinner.performClick();
					break;
				case R.id.txt_s1:
					selectSearchType("2");
					break;
				case R.id.txt_s2:
					selectSearchType("3");
					break;
				case R.id.txt_s3:
					selectSearchType("4");
					break;
				case R.id.txt_search:
					search(keywordInput.getText().toString().trim());
					break;
			}

		}
	};

	/**
	 * Handles both download-all buttons. If any listed file is missing, it only shows
	 * downloadAllInfo with the missing count; if all are cached, it opens the first one. Example:
	 * with urls "a,b,c" and b missing, c ends at 1 and nothing opens. With all three cached,
	 * downloadPaths becomes [a,b,c] and a opens; for audio, that starts the chain continued in
	 * onActivityResult.
	 */
	private void downloadAll(boolean isPdf) {
		if (lectureAdapter.getUrlCount(isPdf) == 0) {
			PopupUtils.info(isPdf ? "현재 강좌에서는\nPDF 파일이 없습니다." : "현재 강좌에서는\nMP3 파일이 없습니다.");
			return;
		}

		// Kept in downloadUrls so doDownloadAll can split the same comma list again.
		downloadUrls = lectureAdapter.getUrls(isPdf);

		StringTokenizer tokenizer = new StringTokenizer(downloadUrls, ",");
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<Long> ids = new ArrayList<Long>();
		File toStart = null;
		int c = 0;
		while (tokenizer.hasMoreTokens()) {
			String eachUrl = tokenizer.nextToken();
			paths.add(eachUrl);
			// A cached file gets the -1 placeholder so ids stays as long as paths, because
			// onActivityResult checks both sizes.
			ids.add(-1l);

			File cachedDownloadFile = DownloadUtil.getFilePath(eachUrl, "");
			if (cachedDownloadFile.exists()) {
				// Only the first url's file is remembered to open; later cached files are reached
				// through the audio chain.
				if (paths.size() == 1) {
					toStart = cachedDownloadFile;
				}
			} else {
				c++;
			}
		}
		if (c > 0) {
			PopupUtils.downloadAllInfo(LectureActivity.this, c);
		} else if (toStart != null) {
			downloadPaths = paths;
			downloadIds = ids;
			playIndex = -1;
			openDownloadedFile(toStart);
		}
	}

	/**
	 * Finds the media after the one that just ended. Within an item, type "1" moves to key2, "2"
	 * to key3, and "3" to the "nextLine" marker, which jumps to the next row; there, key1 is tried
	 * first. Example: at row 4 with type "1", key2 and key3 empty: the marker is reached, row 5's
	 * key1 is used if it is non-empty, else its key2. Past the last row, nextKey is left as
	 * "nextLine" and the name, mseq and index stay those of the current item.
	 */
	private void playNextVideo() {
		String nextName = videoName;
		String nextKey = bratetixKey;
		String nextMseq = mediaSeq;
		String nextMediaType = mediaType;
		int nextIndex = currentIndex;

		if (nextKey == null) {
			nextKey = "";
		}

		// 현재 강좌의 다음 미디어 키를 찾고, 없으면 다음 강좌로 넘어가며 찾는다.
		itemLoop:
		for (int i = currentIndex; i < lectureAdapter.getCount(); i++) {
			ContentItem eachData = lectureAdapter.getItem(i);

			boolean found = false;
			// Only after a jump to a new row; key1 is that row's first media, and an empty key1
			// falls into the key2/key3 walk below.
			if (nextMediaType.equals("1") && nextKey.equals("nextLine")) {
				if (eachData != null) {
					nextKey = eachData.key1;
					found = !nextKey.equals("");
				} else {
					nextKey = "";
				}
			}

			while (!found) {
				if (nextMediaType.equals("1")) {
					if (eachData != null) {
						nextKey = eachData.key2;
					} else {
						nextKey = "";
					}
					nextMediaType = "2";
				} else if (nextMediaType.equals("2")) {
					if (eachData != null) {
						nextKey = eachData.key3;
					} else {
						nextKey = "";
					}
					nextMediaType = "3";
				} else if (nextMediaType.equals("3")) {
					nextKey = "nextLine";
					nextMediaType = "1";
				}
				// An empty key means that slot has no media, so the while loop moves on to the
				// next type.
				if (!nextKey.equals("")) {
					if (!nextKey.equals("nextLine") && eachData != null) {
						found = true;
					} else {
						nextIndex = i;
						continue itemLoop;
					}
				}
			}

			nextName = eachData.name;
			nextMseq = eachData.mseq;
			nextIndex = i;
			break;
		}

		// The search used locals shadowing these fields; they are stored only once the search
		// ends, whether or not it found anything.
		this.nextName = nextName;
		this.nextKey = nextKey;
		this.nextMseq = nextMseq;
		this.nextMediaType = nextMediaType;
		this.nextIndex = nextIndex;

		// This runs before bratetixKey is cleared, so askPlayVideoContinuously can still compare
		// nextKey with the key that just finished.
		if (playerFragment != null && playerFragment.isMediaPlayerDisplaySet()) {
			askPlayVideoContinuously();
		}
		// Clearing the key keeps bratetix from treating the next request as a replay of the current
		// video.
		bratetixKey = null;

		// Reloads the class list with the current category filter, so the list and progress
		// numbers are fetched again after each video.
		loadLectureClasses(false);

	}

	private void logBratetixPlay(final String seq, final String mSeq, String mediaType) {
	}

	/**
	 * Chooses the empty message by tab and hides all three lists, leaving only the message.
	 */
	private void showEmptyMessage() {
		if( currentTab == TAB_PLAY )  {
			emptyText.setText("강좌가 없습니다.");
		} else if ( currentTab == TAB_QNA ) {
			emptyText.setText("학습 Q&A가 없습니다.");
		} else {
			emptyText.setText("수강후기가 없습니다.");
		}
		emptyText.setVisibility(View.VISIBLE);
		for ( int i = 0; i < tabTexts.length; i++) {
			tabLists[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Audio is recognised by ".wav" or ".mp3" anywhere in the path. Audio opens with request code
	 * 101 and resets playIndex and playStartTime, so onActivityResult can chain the next file;
	 * anything else opens without a callback. Missing files do nothing, and IOExceptions are only
	 * logged.
	 */
	private void openDownloadedFile(File path) {
		if (path != null && path.exists()) {
			try {
				if (path.toString().contains(".wav") || path.toString().contains(".mp3")) {
					playIndex = 0;
					playStartTime = Calendar.getInstance().getTimeInMillis();
					FileIntents.openFileWithCallback(LectureActivity.this, path, 101);
				} else {
					FileIntents.openFile(LectureActivity.this, path);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles two kinds of completed download. An id matching downloadId is a single material
	 * download; it is opened from the download record on Q and later, or from the cached path
	 * earlier. An id matching the first entry of downloadIds is a batch from doDownloadAll, and
	 * its first file is opened. Ids for later batch entries are ignored here.
	 */
	private void onDownloadComplete(long refId) {
		if (downloadId != -1 && downloadId == refId) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(refId);
				Cursor c = downloadManager.query(query);
				if (c.moveToFirst()) {
					int index = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					// Only a successful download is handled; a failed or missing record leaves the
					// method without a message.
					if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(index)) {
						String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						Uri path = Uri.parse(uriString);
						String stringPath = path.getPath();

						// The document tree comes from askDownload's permission callback; without
						// one, the finished file is not opened.
						if (documentTreeUri == null) {
							return;
						}

						File file = new File(stringPath);
						Uri uri;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							// This Uri is only used to work out the MIME type for the document
							// that may be created below.
							uri = FileProvider.getUriForFile(context, "kr.co.pelvatix.mobile.provider", file);
						} else {
							uri = Uri.fromFile(file);
						}
						// Takes the part after the last '/', e.g. a path ending in "/lesson1.pdf"
						// gives "lesson1.pdf".
						String fileName = stringPath.substring(stringPath.lastIndexOf("/") + 1);
						String mimeType = FileUtil.getMimeType(uri.toString());

						// A document with the same name in the tree is opened as it is. Otherwise
						// a new document is created from the downloaded file, and a toast is shown
						// if that fails.
						androidx.documentfile.provider.DocumentFile documentFile = FileUtil.isExistFileInDocument(context, documentTreeUri, fileName);
						if (documentFile == null) {
							documentFile = FileUtil.createFileInDocument(context, documentTreeUri, fileName, mimeType, stringPath);
							if (documentFile == null) {
								showToast(getString(R.string.file_download_string02));
								return;
							} 
							try {
								FileIntents.openFile(LectureActivity.this, documentFile.getUri(), documentFile.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								FileIntents.openFile(LectureActivity.this, documentFile.getUri(), documentFile.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				// Before Q, the single-download path is derived again from downloadUrls, the same
				// way doDownload named it.
				File path = DownloadUtil.getFilePath(downloadUrls, "");
				if (path.exists()) {
					try {
						FileIntents.openFile(LectureActivity.this, path);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (downloadIds.size() > 0 && downloadIds.get(0) == refId && downloadPaths.size() > 0) {
			File path = DownloadUtil.getFilePath(downloadPaths.get(0), "");
			if (path.exists()) {
				openDownloadedFile(path);
			}
		}
	}

	/**
	 * Requests the class list for the current category. isInitial is passed to setClasses as its
	 * reload flag, so the category spinner is built only from the first reply.
	 */
	private void loadLectureClasses(final boolean isInitial) {
		if (isFinishing()) {
			return;
		}

		// The filter in effect when the request is made, compared with categoryFilter when the
		// reply arrives.
		final String requestedFilter = categoryFilter;
		RestClient.ClassroomApi.myRoom(this, lectureSeq, prdSeq, prdGrpSeq, categoryFilter, new ResultCallback() {
			@Override
			public void execute(JSONObject response) {
				// Requests run in parallel: a reload's reply for a category no longer chosen is dropped.
				if (!isInitial && !TextUtils.equals(requestedFilter, categoryFilter)) {
					return;
				}
				final String jsonString = response.toString();
				ContentList classList = null;

				try {
					classList = new Gson().fromJson(jsonString, ContentList.class);
					setClasses(classList, isInitial);

					// Runs once per activity: lastVideoResumed stops later reloads from restarting
					// the stored video.
					if (sIsLastPlayedVideo && !lastVideoResumed) {
						clickCloseGuide();
						sIsLastPlayedVideo = false;
						lastVideoResumed = true;

						String lastKey = AppPreferences.getPref(LectureActivity.this.activity, "G_LAST_KEY");
						String lastSeq = AppPreferences.getPref(LectureActivity.this.activity, "G_LAST_SEQ");
						String lastPosition = AppPreferences.getPref(LectureActivity.this.activity, "G_LAST_POSITION");

						for (int i = 0; i < lectureAdapter.getCount(); i++) {
							ContentItem item = lectureAdapter.getItem(i);
							// Items are matched on mseq against the stored G_LAST_SEQ; the first
							// match is scrolled to, selected and passed to bratetix with the
							// stored key.
							if (item.mseq.equals(lastSeq)) {
								scrollToPosition(i);
								currentIndex = i;
								bratetix(lastKey, item.name, lastSeq, lastPosition, currentIndex, false);
								break;
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Looks up the views, sets their sizes and typefaces, and attaches clickListener. onCreate
	 * calls it before anything reads these fields.
	 */
	private void bindViews() {
		barAbove = (RelativeLayout) findViewById(R.id.bar_above);

		txtsLayout = (LinearLayout) findViewById(R.id.ll_txts);
		imgsLayout = (LinearLayout) findViewById(R.id.ll_imgs);
		scrollView = (ScrollView) findViewById(R.id.sv);

		TextView titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		titleView.setText(title);

		ImageView eachImageView = (ImageView) findViewById(R.id.img_back);
		eachImageView.setOnClickListener(clickListener);

		writeButton = (ImageView) findViewById(R.id.img_write);
		writeButton.setOnClickListener(clickListener);

		// Three slots to match the three tabs; only getQuestions fills them.
		questionAdapters = new BoardAdapter[3];

		tabTexts = new TextView[3];
		tabImages = new ImageView[3];
		tabLists = new ListView[3];
		tabTexts[0] = (TextView) findViewById(R.id.txt_1);
		tabTexts[1] = (TextView) findViewById(R.id.txt_2);
		tabTexts[2] = (TextView) findViewById(R.id.txt_3);
		tabImages[0] = (ImageView) findViewById(R.id.img_1);
		tabImages[1] = (ImageView) findViewById(R.id.img_2);
		tabImages[2] = (ImageView) findViewById(R.id.img_3);
		tabLists[0] = (ListView) findViewById(R.id.list_1);
		tabLists[1] = (ListView) findViewById(R.id.list_2);
		tabLists[2] = (ListView) findViewById(R.id.list_3);

		for ( int i = 0; i < 3; i++ ) {
			tabTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tabTexts[i].setOnClickListener(clickListener);

			tabLists[i].setDivider(null);
		}

		movText = (TextView) findViewById(R.id.txt_mov);
		movText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

		writeText = (TextView) findViewById(R.id.txt_write);
		writeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		writeText.setTypeface(AppUtils.m_regular);
		writeText.setOnClickListener(clickListener);

		emptyText = (TextView) findViewById(R.id.txt_empty);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		emptyText.setTypeface(AppUtils.m_medium, Typeface.BOLD);

		infoText = (TextView) findViewById(R.id.txt_info);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		infoText.setTypeface(AppUtils.m_medium, Typeface.BOLD);

		cat1Text = (TextView) findViewById(R.id.txt_cat);
		cat1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		cat1Text.setOnClickListener(clickListener);
		cat2Text = (TextView) findViewById(R.id.txt_cat2);
		cat2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		cat2Text.setOnClickListener(clickListener);

		s1Text = (TextView) findViewById(R.id.txt_s1);
		s1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		s1Text.setOnClickListener(clickListener);
		s2Text = (TextView) findViewById(R.id.txt_s2);
		s2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		s2Text.setOnClickListener(clickListener);
		s3Text = (TextView) findViewById(R.id.txt_s3);
		s3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		s3Text.setOnClickListener(clickListener);

		// keywordInput is still null at this point, so selectSearchType only styles the buttons
		// and does not start a search.
		selectSearchType("2");

		TextView txt_search = (TextView) findViewById(R.id.txt_search);
		txt_search.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		txt_search.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		txt_search.setOnClickListener(clickListener);

		keywordInput = (EditText) findViewById(R.id.input_keyword);
		keywordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		keywordInput.setOnEditorActionListener(this);

		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		classLayout = (LinearLayout) findViewById(R.id.ll_class);
		categoryLayout = (LinearLayout) findViewById(R.id.ll_cat);
		category2Layout = (LinearLayout) findViewById(R.id.ll_cat2);
		infoLayout = (LinearLayout) findViewById(R.id.ll_info);
		barLayout = (LinearLayout) findViewById(R.id.ll_bar);
		barLayout2 = (LinearLayout) findViewById(R.id.ll_bar2);

		((TextView) findViewById(R.id.txt_cat0)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		((TextView) findViewById(R.id.txt_cat02)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		((TextView) findViewById(R.id.txt_ratio0)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		ratioText = (TextView) findViewById(R.id.txt_ratio);
		ratioText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		ratioText.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		countText = (TextView) findViewById(R.id.txt_count);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

		TextView mp3AllText = (TextView)findViewById(R.id.txt_mp3_all);
		mp3AllText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mp3AllText.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		mp3AllText.setOnClickListener(clickListener);

		TextView pdfAllText = (TextView)findViewById(R.id.txt_pdf_all);
		pdfAllText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		pdfAllText.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		pdfAllText.setOnClickListener(clickListener);

		findViewById(R.id.txt_file_manager).setOnClickListener(clickListener);
		// The file-manager button is hidden when FileIntents finds no app to open it with.
		if (!FileIntents.existFileManager(this)) {
			findViewById(R.id.txt_file_manager).setVisibility(View.GONE);
		}

		categorySpinner = (Spinner) findViewById(R.id.spinner_cat);
		category2Spinner = (Spinner) findViewById(R.id.spinner_cat2);

		playFragmentWrap = (RelativeLayout) findViewById(R.id.layout_playfragment_wrap);
		fragmentLayout = (LinearLayout) findViewById(R.id.ll_fragment);
	}

	private void pausePlayer() {
		if (playerFragment != null) {
			playerFragment.pauseVideo();
		}
	}

	/**
	 * Hides the soft keyboard, stores the keyword, and reloads the current board from page 1; an
	 * empty keyword loads the board without filtering.
	 */
	private void search(String keyword) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);

		searchKeyword = keyword;
		getQuestions(true);
	}

	/**
	 * Full screen hides the header rows and gives the player the whole height. Otherwise the
	 * player gets 200 dp, e.g. 600 px at density 3.0. The second argument is not read.
	 */
	private void setFullScreen(boolean isFullScreen, boolean d) {
		ViewGroup.LayoutParams params1 = playFragmentWrap.getLayoutParams();
		ViewGroup.LayoutParams params2 = fragmentLayout.getLayoutParams();

		if (isFullScreen) {
			barAbove.setVisibility(View.GONE);
			txtsLayout.setVisibility(View.GONE);
			imgsLayout.setVisibility(View.GONE);
			params1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			barAbove.setVisibility(View.VISIBLE);
			txtsLayout.setVisibility(View.VISIBLE);
			imgsLayout.setVisibility(View.VISIBLE);
			params1.height = Math.round((float) 200 * getResources().getDisplayMetrics().density);
			params2.height = Math.round((float) 200 * getResources().getDisplayMetrics().density);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Recolours the tab buttons and shows the parts of the screen for the chosen tab. Switching to
	 * either board pauses the player and reloads that board from page 1.
	 */
	private void selectTab(int index) {
		currentTab = index;
		for (int i = 0; i < 3; i++) {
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

		if (index == TAB_PLAY) {
			// No empty message is shown before the first class-list reply, while lectureAdapter is
			// still null.
			if (lectureAdapter != null && lectureAdapter.getCount() == 0) {
				emptyText.setText("강좌가 없습니다.");
				emptyText.setVisibility(View.VISIBLE);
			}

			writeButton.setVisibility(View.GONE);

			classLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			for (int i = 0; i < 3; i++) {
				if (i == currentTab) {
					tabLists[i].setVisibility(View.VISIBLE);
				} else {
					tabLists[i].setVisibility(View.GONE);
				}
			}
		} else if (index == TAB_QNA) {
			pausePlayer();
			writeButton.setVisibility(View.VISIBLE);

			classLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);

			getQuestions(true);
		} else if (index == 2) {
			pausePlayer();
			writeButton.setVisibility(View.VISIBLE);

			classLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);

			getQuestions(true);
		}
	}

	/**
	 * Marks the row as selected, then scrolls the outer ScrollView to position × item height, e.g.
	 * row 3 at 120 px gives y = 360. The scroll is posted so it runs after the list redraws.
	 * Positions at or past the list's count are ignored.
	 */
	private void scrollToPosition(final int position) {
		if (tabLists[0].getAdapter().getCount() > position) {
			ClassAdapter.sSelectPosition = position;
			lectureAdapter.notifyDataSetChanged();

			tabLists[0].setSelection(position);

			final int y = position * AppUtils.getItemHeight(tabLists[0], 1);

			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, y);
				}
			});
		}
	}

	/**
	 * Resets the filter to all classes, then installs the dropdown adapter and a listener that
	 * reloads the class list on each selection.
	 */
	private void setupCategorySpinner() {
		selectedCategory = 0;
		categoryFilter = null;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_row, R.id.spinner_item, categoryNames) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// Passing null instead of convertView makes every dropdown row fresh, so colours
				// set for one position never carry over to another.
				View view = super.getDropDownView(position, null, parent);
				TextView textView = (TextView) view.findViewById(R.id.spinner_item);

				textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

				if (parent != null) {
					if (parent instanceof ListView) {
						ListView listView = null;
						try {
							listView = (ListView) parent;
						} catch (Exception e) {
						}
						if (listView != null) {
							listView.setDividerHeight(0);
						}
					}
				}

				if (position == selectedCategory) {
					view.setBackgroundColor(yellowColor);
					textView.setTextColor(Color.WHITE);
				} else {
					view.setBackgroundColor(Color.WHITE);
					textView.setTextColor(darkTextColor);
				}

				parent.setVerticalScrollBarEnabled(false);
				return view;
			}
		};

		category2Spinner.setAdapter(adapter);
		category2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) category2Spinner.getSelectedItem();
				cat2Text.setText(item);

				selectedCategory = position;
				// Row 0 is the added no-filter entry, so it clears the filter instead of sending
				// its name.
				if (position == 0) {
					categoryFilter = null;
				} else {
					categoryFilter = item;
				}

				loadLectureClasses(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Highlights the button for mode "2", "3" or any other value (treated as "4"). It then reruns
	 * the search at once when the keyword box holds text.
	 */
	private void selectSearchType(String mode) {
		searchType = mode;

		if (mode.equals("2")) {
			s1Text.setBackgroundResource(R.drawable.left_border_yellow);
			s2Text.setBackgroundResource(R.drawable.center_border_white);
			s3Text.setBackgroundResource(R.drawable.right_border_white);

			s1Text.setTextColor(Color.WHITE);
			s2Text.setTextColor(Color.parseColor("#FFeec03c"));
			s3Text.setTextColor(Color.parseColor("#FFeec03c"));
		} else if (mode.equals("3")) {
			s3Text.setBackgroundResource(R.drawable.right_border_white);
			s1Text.setBackgroundResource(R.drawable.left_border_white);
			s2Text.setBackgroundResource(R.drawable.center_border_yellow);

			s1Text.setTextColor(Color.parseColor("#FFeec03c"));
			s2Text.setTextColor(Color.WHITE);
			s3Text.setTextColor(Color.parseColor("#FFeec03c"));
		} else {
			s3Text.setBackgroundResource(R.drawable.right_border_yellow);
			s2Text.setBackgroundResource(R.drawable.center_border_white);
			s1Text.setBackgroundResource(R.drawable.left_border_white);

			s1Text.setTextColor(Color.parseColor("#FFeec03c"));
			s2Text.setTextColor(Color.parseColor("#FFeec03c"));
			s3Text.setTextColor(Color.WHITE);
		}

		if (keywordInput != null) {
			String keyword = keywordInput.getText().toString().trim();
			if (keyword != null && !keyword.equals("")) {
				search(keyword);
			}
		}
	}

	/**
	 * Sets the percentage and count text from the ratio, done and total fields, then sizes
	 * barLayout2 to value percent of barLayout's width. Example: width 800 px and value 37.5 give
	 * 300 px. Before layout the width is 0 and the bar is left unchanged, which is why
	 * onWindowFocusChanged calls this on first focus.
	 */
	@SuppressLint("NewApi")
	private void updateProgress(double value) {
		ratioText.setText(new String() + String.format("%.0f%%", ratio));
		countText.setText(new String() + done + "/" + total + "강");
		int w = barLayout.getWidth();

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) barLayout.getLayoutParams();

		// A copy of barLayout's params is used so barLayout2 never shares the same params object.
		if (Build.VERSION.SDK_INT >= 19) {
			params = new FrameLayout.LayoutParams(params);
		} else {
			params = new FrameLayout.LayoutParams(params.width, params.height, params.gravity);
		}

		if (w == 0) {
			return;
		}

		params.width = (int) (w * (value / 100.0));
		barLayout2.setLayoutParams(params);
	}

	/**
	 * Fetches the key and jwt for this media, then hands the built URL to BratetixDownloadManager. A
	 * missing field throws and is only logged, and nothing is queued.
	 */
	public void addBratetixDownload(final String key, final String mSeq, final String mediaType) {
		// The query carries two ids from AppUtils.getIdstr, with true for idnum and false for
		// userid, plus the media key.
		RestClient.NoticeApi.getBratetixMediaKey(this, "get_key.jsp?idnum=" + AppUtils.getIdstr(this, true) + "&userid=" + AppUtils.getIdstr(this, false) + "&key=" + key, new ResultCallback() {
			@Override
			public void execute(JSONObject response) {
				try {
					final JSONObject data = response;
					final String jsonString = data.toString();

					String savedKey = "";
					String jwt = "";
					if (jsonString == null || jsonString.equals("") || jsonString.length() == 0 || jsonString.equals("ERROR") || jsonString.equals("NETWORK_ERROR")) {
						PopupUtils.info("서버와 통신에 문제가 있습니다.\n네트워크 연결상태를 확인하세요.");
						loading = false;
						return;
					} else {
						savedKey = data.getString("key");
						jwt = data.getString("jwt");
					}

					String downloadUrl = StringUtils.makeBratetixMediaUrl(context, savedKey, jwt, mSeq, lectureSeq, mediaType);
					BratetixDownloadManager.getInstance().addRequestDownloadUrl(getApplicationContext(), key, downloadUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Ignores calls within 800 ms of the last accepted one, then keeps urlStr for doDownload. On Q
	 * and later, it empties the temporary folder, asks for a document tree, and opens an existing
	 * document with the file's name or shows downloadInfo. Before Q, it opens the cached file or
	 * shows downloadInfo.
	 */
	public void askDownload(String urlStr) {
		long cl = SystemClock.elapsedRealtime();
		if ((cl - lastClickTime) < 800) {
			return;
		} else {
			lastClickTime = cl;
		}
		downloadUrls = urlStr;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			final String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "DownloadMaterialsTemp";
			FileUtil.setDirEmpty(path);
			getDocumentTreePermission(new PublicFolderPermissionListener() {
				@Override
				public void onCompletedPermissionPublicFolder(Uri uri) {
					String fileNameWithoutExt = FileUtil.getFileName(urlStr.trim());
					// Stored for onDownloadComplete, which writes the finished download into this
					// tree.
					documentTreeUri = uri;

					androidx.documentfile.provider.DocumentFile documentFile = FileUtil.isExistFileInDocument(context, documentTreeUri, fileNameWithoutExt);
					if (documentFile != null) {
						try {
							FileIntents.openFile(context, documentFile.getUri(), documentFile.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						PopupUtils.downloadInfo(context);
					}
				}
			});
		} else {
			File path = DownloadUtil.getFilePath(downloadUrls, "");
			if (path.exists()) {
				try {
					FileIntents.openFile(LectureActivity.this, path);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				PopupUtils.downloadInfo(LectureActivity.this);
			}
		}
	}

	/**
	 * The sequence ends when the search found no key, stopped on the row-change marker, or came
	 * back to the key that just played; only otherwise is continuous play offered.
	 */
	public void askPlayVideoContinuously() {
		if (nextKey.equals("") || nextKey.equals("nextLine") || nextKey.equals(bratetixKey)) {
			PopupUtils.info("마지막 영상이\n종료되었습니다.");
		} else {
			PopupUtils.playVideoContinuously();
		}
	}

	/**
	 * Shows the progress strip only if at least one position has a played duration above 0. The
	 * old child is removed before the shared ProgressAreaView is added again, so it is never added
	 * twice.
	 */
	public void clickedPlayVideo(ArrayList<PlayPosition> positions) {
		if (progressLayout == null) {
			progressLayout = (LinearLayout) findViewById(R.id.layout_progressbar);
		}

		boolean isPlayed = false;
		if (positions != null && positions.size() > 0) {
			for (int i = 0; i < positions.size(); i++) {
				if (positions.get(i).getValue_duration_p() > 0) {
					isPlayed = true;
					break;
				}
			}
		}

		if (isPlayed) {
			progressLayout.setVisibility(View.VISIBLE);
			progressLayout.setBackgroundColor(Color.LTGRAY);
			if (areaListView == null) {
				areaListView = new ProgressAreaView(this);
			}

			areaListView.setAreaList(positions);

			if (progressLayout.getChildCount() > 0) {
				progressLayout.removeAllViews();
			}

			progressLayout.addView(areaListView);
		} else {
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the single download for downloadUrls; onDownloadComplete picks it up by comparing the
	 * returned id.
	 */
	public void doDownload() {
		downloadId = DownloadUtil.downloadFileAndReturnReferenceId(LectureActivity.this, downloadUrls, "");
	}

	/**
	 * Splits downloadUrls again and rebuilds both lists. Cached files get id -1, and the first is
	 * opened at once if cached; missing files are queued. Example: "a,b" with a cached gives ids
	 * [-1, id of b] and opens a. With a missing, onDownloadComplete opens a once its id completes.
	 */
	public void doDownloadAll() {
		StringTokenizer tokenizer = new StringTokenizer(downloadUrls, ",");
		downloadPaths.clear();
		downloadIds.clear();
		playIndex = -1;
		while (tokenizer.hasMoreTokens()) {
			String eachUrl = tokenizer.nextToken();

			downloadPaths.add(eachUrl);

			File cachedDownloadFile = DownloadUtil.getFilePath(eachUrl, "");
			if (cachedDownloadFile.exists()) {
				downloadIds.add(-1l);
				if (downloadPaths.size() == 1) {
					openDownloadedFile(cachedDownloadFile);
				}
			} else {
				long downloadId = DownloadUtil.downloadFileAndReturnReferenceId(LectureActivity.this, eachUrl, "");
				downloadIds.add(downloadId);
			}
		}
	}

	/**
	 * Takes a key reply as JSON text. With a lectureSeq of at least 5 characters and a usable
	 * reply, it keeps the screen on, builds the media URL, starts playback, clears loading and
	 * logs the URL. Any exception, or a shorter lectureSeq, ends in the generic error popup, which
	 * also clears loading.
	 */
	public void doBratetix(String jsonString) {
		if (lectureSeq.length() >= 5) {
			JSONObject json = null;
			String savedKey = "";
			String jwt = "";

			try {
				// A network-error reply shows the connection popup and clears loading, so the next
				// bratetix call is not blocked.
				if (jsonString == null || jsonString.equals("") || jsonString.length() == 0 || jsonString.equals("ERROR") || jsonString.equals("NETWORK_ERROR")) {
					PopupUtils.info("서버와 통신에 문제가 있습니다.\n네트워크 연결상태를 확인하세요.");
					loading = false;
					return;
				}

				json = new JSONObject(jsonString);

				savedKey = json.getString("key");
				savedKey = json.isNull("key") ? savedKey : json.getString("key");
				// A JSON null jwt is passed on to makeBratetixMediaUrl as Java null.
				jwt = json.isNull("jwt") ? null : json.getString("jwt");

				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				String url = StringUtils.makeBratetixMediaUrl(context, savedKey, jwt, mediaSeq, lectureSeq, mediaType);
				BratetixUtils.initBratetix(LectureActivity.this, url, videoName, mediaSeq, lectureSeq, bratetixKey, mediaType, this, null);

				loading = false;

				RestClient.MiscApi.jindoCheckLog(new ResultCallback() {
					@Override
					public void execute(JSONObject response) { }
				}, url);

				logBratetixPlay(lectureSeq, mediaSeq, mediaType);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		PopupUtils.info("오류가 발생하였습니다.\n강의실에 다시 들어와 주세요.");
		PopupUtils.m_pop_done = true;

		loading = false;
	}

	/**
	 * Plays what playNextVideo found, with the continuous flag set; it relies on the next* fields
	 * from that last search.
	 */
	public void doPlayVideoContinuously() {
		scrollToPosition(nextIndex);
		bratetix(nextKey, nextName, nextMseq, nextMediaType, nextIndex, true);
	}

	/**
	 * Asks for a key for the current bratetixKey again without going through bratetix, so the
	 * loading guard and the stored item fields are left as they are.
	 */
	public void doRefreshAndPlayVideo() {
		// Flags the request as a refresh; bratetix clears the flag on the next normal play.
		refreshing = true;
		String url = "get_key.jsp?idnum=" + AppUtils.getIdstr(this, true) + "&userid=" + AppUtils.getIdstr(this, false) + "&key=" + bratetixKey;
		(new ApiTask(url, this, "BRATETIX")).execute();
	}

	/**
	 * Has PopupUtils read this activity's screen size; onCreate calls it right after the views are
	 * bound.
	 */
	void loadScreenSize() {
		PopupUtils.getScreenSize(LectureActivity.this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Creates a new player fragment for the Uri and swaps it into ll_fragment, hiding the old
	 * fragment's controls first. commitAllowingStateLoss lets the swap go ahead even after the
	 * activity state has been saved.
	 */
	public void fragmentReplace(Uri videoUri) {
		fragmentLayout.setVisibility(View.VISIBLE);

		if (playerFragment != null) {
			playerFragment.hideButton();
		}
		new PlayFragment();
		playerFragment = PlayFragment.newInstance(videoUri, true, title, bratetixKey, new PlayCallback() {

			// Holds the key of the video that just completed, because playNextVideo clears
			// bratetixKey; onReply replays it.
			String savedKey;

			@Override
			public void onComplete() {
				savedKey = bratetixKey;
				playNextVideo();
			}

			@Override
			public void onChageSize(boolean isFullscreen) {
				// Entering full screen locks the activity to sensor landscape and leaving locks it
				// to portrait; the orientation listener in onCreate can later release the lock.
				int orientation = isFullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				setRequestedOrientation(orientation);
			}

			@Override
			public void onRefreshClass() {
				loadLectureClasses(false);
			}

			@Override
			public void onReply() {
				bratetix(savedKey, videoName, mediaSeq, mediaType, currentIndex, false);
			}
		});

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.ll_fragment, playerFragment);
		ft.commitAllowingStateLoss();
	}

	public String getLectureTitle() {
		return title;
	}

	/**
	 * With reload, starts a fresh adapter for the current tab at page 1. The Q&A tab queries
	 * questions.jsp with an encoded keyword and stype when a keyword is set; any other tab queries
	 * epilogues.jsp and ignores the keyword. Example: page 3 and prd_seq 77 give
	 * "questions.jsp?qtype=2&page=3&prd_seq=77". The ApiTask tag tells the reply which board it is
	 * for.
	 */
	public void getQuestions(boolean reload) {
		if (reload) {
			questionPage = 1;
			questionAdapters[currentTab] = null;
			if (currentTab == TAB_QNA) {
				questionAdapters[currentTab] = new BoardAdapter(null, LectureActivity.this, "QNA");
			} else {
				questionAdapters[currentTab] = new BoardAdapter(null, LectureActivity.this, "EPILOGUE");
			}
			tabLists[currentTab].setAdapter(questionAdapters[currentTab]);
		}

		String url = "questions.jsp?qtype=2&page=" + new Integer(questionPage).toString() + "&prd_seq=" + prdSeq;
		if (searchKeyword != null && !searchKeyword.equals("")) {
			url += "&keyword=" + Uri.encode(searchKeyword) + "&stype=" + searchType;
		}
		AsyncTask<Void, Void, Void> task = null;
		if (currentTab != TAB_QNA) {
			// The Q&A url built above is replaced completely, so the epilogue board never sends
			// keyword or stype.
			url = "epilogues.jsp?page=" + new Integer(questionPage).toString() + "&prd_seq=" + prdSeq;
			if (AppPreferences.getPrefBoolean(LectureActivity.this, "G_LOGGED_IN")) {
				url += "&idstr=" + AppUtils.getIdstr(LectureActivity.this, true);
			}
			task = new ApiTask(url, LectureActivity.this, "EPILOGUE");
		} else {
			task = new ApiTask(url, LectureActivity.this, "QUESTIONS2");
		}
		task.execute();
	}

	public boolean isLock() {
		return locked;
	}
	
	public boolean isOnPlayContinuously() {
		return playingContinuously;
	}
	
	public boolean isOnPlayRefresh() {
		return refreshing;
	}

	/**
	 * Refuses while a key request is pending or the player reports it is busy. The same key with
	 * an existing player only resumes playback. Any other key stores the item and requests its
	 * key.
	 */
	public void bratetix(String key, String name, String mseq, String mediaType, int index, boolean playContinuously) {
		if (loading) {
			PopupUtils.info("강의 정보를 가져오고 있습니다.\n잠시만 기다려 주세요.");
			return;
		} else if (playerFragment != null && playerFragment.isIng()) {
			PopupUtils.info("강의 정보를 가져오고 있습니다.\n잠시만 기다려 주세요.");
			return;
		}
		if (key.equals(bratetixKey)) {
			if (playerFragment != null) {
				playerFragment.playVideo();
				return;
			}
		}

		// State is stored before the request so the "BRATETIX" response handled in doBratetix plays
		// this item. loading stays true until doBratetix clears it, and any call in between only
		// shows the wait popup.
		playingContinuously = playContinuously;
		refreshing = false;
		loading = true;
		videoName = name;
		bratetixKey = key;
		mediaSeq = mseq;
		this.mediaType = mediaType;
		currentIndex = index;

		(new ApiTask("get_key.jsp?idnum=" + AppUtils.getIdstr(this, true) + "&userid=" + AppUtils.getIdstr(this, false) + "&key=" + key, this, "BRATETIX")).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 is the one openDownloadedFile and this method use for the audio chain.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 101: {
				if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
					int nextPlayIndex = playIndex + 1;
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// A return within 3 seconds of opening the file ends the chain, e.g. returning
					// 2 s after opening does not open the next file, but returning after 5 s does.
					if ((currentTime - playStartTime) < (3 * 1000)) {
						return;
					}
					// The next file must be within both lists and already on disk; otherwise the
					// chain stops and playIndex stays where it was.
					if (downloadIds.size() > nextPlayIndex && downloadPaths.size() > nextPlayIndex) {
						File path = DownloadUtil.getFilePath(downloadPaths.get(nextPlayIndex), "");
						if (path.exists()) {
							try {
								playIndex = nextPlayIndex;
								playStartTime = currentTime;
								FileIntents.openFileWithCallback(LectureActivity.this, path, 101);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * A first back press pauses a playing video and briefly shows its controls. In landscape it
	 * returns to portrait. Only otherwise does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (playerFragment != null && playerFragment.isPlaying()) {
			playerFragment.pauseVideo();
			playerFragment.showButton();
			playerFragment.hideButtonAfterSecond();
			return;
		}

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Layout changes only when FragmentUtil accepts playerFragment; before any video there is
		// no player to resize.
		if (!FragmentUtil.isSafeFragment(playerFragment)) {
			return;
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setFullScreen(false, false);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen(true, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and screen recordings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_lecture);
		ButterKnife.bind(LectureActivity.this);
		downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);

		AppUtils.setGlobalFont((ViewGroup) findViewById(android.R.id.content), AppUtils.m_regular);

		lectureSeq = getIntent().getStringExtra("SEQ");
		// Saved so onResume can restore lectureSeq from preferences.
		AppPreferences.setPref(LectureActivity.this, "G_BRATETIX_OSEQ", lectureSeq);
		// prd_seq
		prdSeq = getIntent().getStringExtra("PRD_SEQ");
		// prd_grp_seq
		prdGrpSeq = getIntent().getStringExtra("PRD_GRP_SEQ");
		if(prdGrpSeq==null) prdGrpSeq = "1";
		// prd_type
		prdType = getIntent().getStringExtra("PRD_TYPE");
		// prdType must be present in the intent, since equals is called on it directly.
		if (prdType.equals("34")) {
			prdGrpSeq = "2";
		}
		if (prdGrpSeq.equals("34")) {
			prdGrpSeq = "2";
		}

		title = getIntent().getStringExtra("TITLE");
		total = getIntent().getIntExtra("TOTAL", 0);
		done = getIntent().getIntExtra("DONE", 0);
		ratio = getIntent().getDoubleExtra("RATIO", 0);
		mp3DownloadYn = getIntent().getStringExtra("MP3_DOWNLOAD_YN");
		cateASeq = getIntent().getStringExtra("CATE_A_SEQ");
		stopAbleYn = getIntent().getStringExtra("STOP_ABLE_YN");
		qnaAbleYn = getIntent().getStringExtra("QNA_ABLE_YN");

		bindViews();

		loadScreenSize();

		if (!AppPreferences.TutorialPreferences.invisibleLecture())
		{
			findViewById(R.id.layout_lecute_guide).setVisibility(View.VISIBLE);
		}

		if(qnaAbleYn != null && qnaAbleYn.equals("N")) {
			tabTexts[1].setVisibility(View.GONE);
		} else {
			tabTexts[1].setVisibility(View.VISIBLE);
		}

		// The reply arrives asynchronously, so the layout changes and the selection reset below
		// happen before setClasses runs.
		loadLectureClasses(true);

		categoryLayout.setVisibility(View.GONE);
		infoLayout.setVisibility(View.GONE);
		// Static selection shared with ClassAdapter; it is reset so a previous screen's
		// highlighted row is not shown.
		ClassAdapter.sSelectPosition = -1;

		// Acts only while system auto-rotate is on and a player exists. Angles of 315 or more, or
		// below 45, count as portrait; 45–135 and 225–315 count as landscape. Crossing from one
		// band to the other, unless locked, switches the requested orientation to USER, releasing
		// a lock set by onChageSize. Example: 350° then 90° releases it on the move into
		// landscape. Angles from 135 to 225 change neither flag.
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

			boolean wasLandscape = false;
			boolean wasPortrait = false;

			@Override
			public void onOrientationChanged(int orientation) {
				boolean rotateOn = false;
				try {
					// A missing setting leaves rotateOn false, so the listener does nothing.
					rotateOn = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1);
				} catch (Settings.SettingNotFoundException snfe) {
				}
				if (rotateOn && playerFragment != null) {
					if (orientation >= 315 || orientation < 45) {
						wasPortrait = true;
						if (wasLandscape) {
							if (!isLock()) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
							}
							wasLandscape = false;
						}
					}
					if (orientation >= 225 && orientation < 315 || orientation >= 45 && orientation < 135) {
						wasLandscape = true;
						if (wasPortrait) {
							if (!isLock()) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
							}
							wasPortrait = false;
						}
					}
				}
			}
		};
		orientationEventListener.enable();

	}

	@Override
	protected void onDestroy() {
		Context eachContext = context;
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String keyword = keywordInput.getText().toString().trim();
		// && binds tighter than ||, so the search runs on an Enter key-down or on the search or
		// done IME actions. Returning false leaves the default editor handling in place.
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
				search(keyword);
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the keep-screen-on flag that doBratetix sets. The receiver is unregistered here
		// and registered again in onResume, so the two calls stay paired.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(downloadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// lectureSeq is restored from the preference saved in onCreate.
		lectureSeq = AppPreferences.getPref(LectureActivity.this, "G_BRATETIX_OSEQ");

		// The play tab is always reselected. A board tab is reselected, which reloads it from page
		// 1, only when G_DONT_RESUME is stored as false; the default is true.
		if (currentTab == TAB_PLAY || !AppPreferences.getPrefBooleanDefaultTrue(LectureActivity.this, "G_DONT_RESUME")) {
			selectTab(currentTab);
		}
		PopupUtils.initPopup(LectureActivity.this);

		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadReceiver, filter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs once, on the first focus, when barLayout has a width so updateProgress can draw the
		// bar.
		if (firstFocus) {
			updateProgress(ratio);
			firstFocus = false;
		}
	}

	/**
	 * Does nothing when no player fragment exists yet; playVideoByNotiController below behaves the
	 * same way.
	 */
	public void pauseVideoByNotiController() {
		if (playerFragment != null) {
			playerFragment.pauseVideoByNotiController();
		}
	}

	public void playVideoByNotiController() {
		if (playerFragment != null) {
			playerFragment.playVideoByNotiController();
		}
	}

	/**
	 * Hides the placeholder text once the player fragment has its own UI.
	 */
	public void removeFragmentDefaultUI() {
		movText.setVisibility(View.GONE);
	}

	/**
	 * Installs a new class adapter and shows either the list or the empty message. The list's
	 * height is set to item height × count, e.g. 120 px × 8 = 960 px, because it sits inside the
	 * ScrollView. Progress numbers are then taken from the reply. On the first load, the category
	 * dropdown is built with an added leading entry, or hidden when the reply has no categories.
	 */
	public void setClasses(final ContentList content, boolean reload) {
		if (isFinishing()) {
			return;
		}

		lectureAdapter = null;
		lectureAdapter = new ClassAdapter(LectureActivity.this, prdGrpSeq, mp3DownloadYn, content.list);

		tabLists[0].setAdapter(lectureAdapter);
		lectureAdapter.notifyDataSetChanged();
		if (lectureAdapter.getCount() == 0) {
			showEmptyMessage();
		} else {
			emptyText.setVisibility(View.GONE);
			for ( int i = 0; i < 3; i++) {
				if ( i == currentTab ) {
					tabLists[i].setVisibility(View.VISIBLE);
				} else {
					tabLists[i].setVisibility(View.GONE);
				}
			}
			// 클래스 출력시에 사이즈를 명시적 정해주어야함.

			final int itemHeight = AppUtils.getItemHeight(tabLists[0], 1);
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLists[0].getLayoutParams();
			params.height = itemHeight * lectureAdapter.getCount();
		}

		try {
			// Errors from here on, such as a reply without categories, are only logged; the list
			// above is already shown.
			ratio = content.ratio;
			total = content.total;
			done = content.done;

			updateProgress(ratio);

			if (reload) {
				if (content.categories.size() == 0) {
					category2Layout.setVisibility(View.GONE);
				} else {
					// The added entry goes into the reply's own category list at index 0, which
					// setupCategorySpinner treats as no filter.
					content.categories.add(0, new Category("전체"));
					categoryNames = new String[content.categories.size()];
					for (int i = 0; i < content.categories.size(); i++) {
						categoryNames[i] = content.categories.get(i).name;
					}
					category2Layout.setVisibility(View.VISIBLE);
					setupCategorySpinner();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read through isLock by the orientation listener.
	 */
	public void setLock(boolean lock) {
		locked = lock;
	}

	/**
	 * Appends one page to the current tab's board. questionPage advances whenever the adapter
	 * holds any rows afterwards, even if this page added none; an adapter with no rows shows the
	 * empty message instead.
	 */
	public void setQuestions(String jsonString) {
		questionAdapters[currentTab].add(jsonString);
		questionAdapters[currentTab].notifyDataSetChanged();

		if (questionAdapters[currentTab].getCount() == 0) {
			showEmptyMessage();
		} else {
			emptyText.setVisibility(View.GONE);
			for ( int i = 0; i < 3; i++) {
				if ( i == currentTab ) {
					tabLists[i].setVisibility(View.VISIBLE);
				} else {
					tabLists[i].setVisibility(View.GONE);
				}
			}
			questionPage++;
		}
	}
}
