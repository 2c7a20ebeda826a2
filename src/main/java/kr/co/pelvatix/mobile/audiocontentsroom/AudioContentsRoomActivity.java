/*
 * Shows audio sections as a two-level list whose groups stay expanded, and drives the shared
 * MediaPlayManager to play their items, either at once (playType 0) or starting from the last
 * saved item (playType 1). onCreate copies the sections from the AudioContentsPlayList singleton,
 * links every item into a prev/next chain and a flat list, builds the views, then selects and
 * scrolls to the starting item. Only after that does it set up the player, so the adapter and
 * flatSubItems exist before the player gets its listener. Player callbacks (progress, completion,
 * automatic advance, sleep-timer ticks) update item fields and redraw the adapter, while clicks
 * and dialogs call back into the player. From onCreate until onDestroy the screen holds a Wi-Fi
 * lock and a partial wake lock and keeps the display on; onDestroy also saves the resume point and
 * finishes the player.
 */
package kr.co.pelvatix.mobile.audiocontentsroom;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.sdk.media.MediaPlayer;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.audiocontentsroom.adapter.AudioContentsExpandableAdapter;
import kr.co.pelvatix.mobile.audiocontentsroom.dialog.PlayTimeChangeDialog;
import kr.co.pelvatix.mobile.audiocontentsroom.dialog.PlayTimeSettingDialog;
import kr.co.pelvatix.mobile.audiocontentsroom.dialog.SimpleDialog;
import kr.co.pelvatix.mobile.audiocontentsroom.model.AudioContentsPlayList;
import kr.co.pelvatix.mobile.audiocontentsroom.model.AudioContentsSection;
import kr.co.pelvatix.mobile.audiocontentsroom.model.LearningProgress;
import kr.co.pelvatix.mobile.audiocontentsroom.model.SubAudioContentsItem;
import kr.co.pelvatix.mobile.audiocontentsroom.player.MediaPlayManager;
import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.greendao.AudioContentLastData;
import kr.co.pelvatix.mobile.greendao.LearningDataManager;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.DisplayUtil;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;

import org.json.JSONObject;

/**
 * Handles its own button clicks through onClick. The context and activity fields it uses, and the
 * popup and progress hooks it overrides near the end, come from BaseActivity.
 */
public class AudioContentsRoomActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout top_layout = null;
    private LinearLayout play_time_setting_layout = null;
    private LinearLayout play_time_running_layout = null;
    private TextView play_time_text = null;

    /**
     * Holds the process-wide instance from MediaPlayManager.getInstance() and is set only in
     * initPlayer. It is null before that, which is why the callbacks and click handlers check it
     * first.
     */
    private MediaPlayManager audioPlayer = null;
    private RelativeLayout video_view_layout = null;
    private WifiManager.WifiLock wifiLock = null;

    private Button set_play_time_button = null;
    private Button change_play_time_button = null;

    // 엑티비티가 일시정지 중인지 여부.
    private boolean paused = false;
    /**
     * Acquired in onCreate together with wifiLock and released in onDestroy, but only if it is
     * still held.
     */
    private PowerManager.WakeLock wakeLock = null;


    private ExpandableListView expandableListView = null;
    private AudioContentsExpandableAdapter contentsAdapter = null;
    private ArrayList<AudioContentsSection> audioContentsList = null; // 섹션 리스트
    /**
     * Filled by linkSubItems in display order, section by section and child by child. The same
     * list is handed to playMediaContents as the playlist.
     */
    private ArrayList<SubAudioContentsItem> flatSubItems = null; // 섹션의 모든 엘리먼트 리스트
    private int playType = 0; // 0: 바로 듣기, 1: 이어듣기.

    /**
     * Both values are updated from onScroll. onProgress uses them to redraw the adapter only when
     * the playing row is on screen.
     */
    private int firstVisibleIndex = 0;
    private int visibleCount = 0;


    // 리프레시 레이아웃
    private LinearLayout refresh_layout = null;
    private ImageView refresh_image = null;
    private Animation refresh_animation = null;
    /**
     * One 0 to 720 degree turn every 1200 ms, so the image makes two full turns per 1.2 s and
     * restarts indefinitely.
     */
    private final int refreshDurationMs = 1200; // animation duration
    private Interpolator interpolator = new LinearInterpolator();

    private ImageView playPauseButton = null;

    private boolean initialScrollPending = true; // 초기 진입 시점에만 스크롤 되도록....

    // 마지막으로 엑티비티가 종료되었을 때 선택되었던 그룹의 인덱스, 이어듣기의 경우에만 의미가 있음. 
    private int lastGroupIndex = 0;
    /**
     * Child index within lastGroupIndex. Both stay 0 when nothing saved matches, so the first
     * child of the first group is chosen.
     */
    private int lastChildIndex = 0;

    /**
     * Switches between the sleep-timer setting row and the running countdown row, and arms or
     * disarms the player's timer. Index 0 to 3 maps to 10, 20, 30 and 60 minutes; for example
     * index 2 shows "30:00" and passes 1800 seconds. Any other index with show true leaves the
     * text unchanged and passes 0 seconds. The index is stored in selected_play_time_index so the
     * setting dialog reopens on that choice; callers pass -1 when hiding.
     */
    private void showPlayTimerRunning(boolean show, int playTimeIndex) {
        // Returns early if initViews has not run yet, because the layouts used below would still
        // be null.
        if (play_time_running_layout==null)
            return;

        selected_play_time_index = playTimeIndex;

        if (show) {
            play_time_running_layout.setVisibility(View.VISIBLE);
            play_time_setting_layout.setVisibility(View.GONE);

            int timeSecond = 0;
            if (playTimeIndex==0)       { play_time_text.setText("10:00"); timeSecond = 10*60; }
            else if (playTimeIndex==1)  { play_time_text.setText("20:00"); timeSecond = 20*60; }
            else if (playTimeIndex==2)  { play_time_text.setText("30:00"); timeSecond = 30*60; }
            else if (playTimeIndex==3)  { play_time_text.setText("60:00"); timeSecond = 60*60; }

            if (audioPlayer!=null)
                audioPlayer.setPlayTimerTask(show, timeSecond);

        } else {
            play_time_running_layout.setVisibility(View.GONE);
            play_time_setting_layout.setVisibility(View.VISIBLE);
            if (audioPlayer!=null)
                audioPlayer.setPlayTimerTask(false, 0);
        }
    }

    /**
     * Receives callbacks from the player. last_progress holds the last progress value drawn, so
     * repeated identical values cause no redraw.
     */
    private MediaPlayManager.PlayerListener playerListener = new MediaPlayManager.PlayerListener() {
        private int last_progress = -1;
        @Override
        public void onLMS(String prd_seq, String oseq, String mseq) {
        }

        @Override public void onVideoSurfaceCreated(SurfaceHolder holder, int flag) {}
        @Override public void onVideoSurfaceChanged(SurfaceHolder holder, int flag, int width, int height) {
        }
        @Override public void onVideoSurfaceDestroyed(SurfaceHolder holder, int flag) {}
        @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}

        // Updates are posted with runOnUiThread so that views are only touched on the UI thread.
        // While the screen is visible, every tick updates the countdown text. While paused, only
        // the completing tick is applied: it resets the timer row, marks the item as stopped and
        // redraws the list.
        @Override
        public void onPlayTimerUpdated(SubAudioContentsItem item, String text, boolean completed) {
            if (play_time_text==null || isFinishing())
                return;

            if (!paused) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        play_time_text.setText(text);
                        if (completed) {
                            showPlayTimerRunning(false, -1);
                            if (item!=null) {
                                item.is_playing = false;
                            }
                            if (contentsAdapter != null) {
                                contentsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else {
                // A completion that arrives while paused is still applied, so the timer row is
                // already reset when the screen comes back.
                if (completed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            play_time_text.setText(text);
                            showPlayTimerRunning(false, -1);
                            if (item!=null) {
                                item.is_playing = false;
                            }
                            if (contentsAdapter != null) {
                                contentsAdapter.notifyDataSetChanged();
                            }
                            // paused is read again inside the runnable because the screen may have
                            // resumed before it runs. The notification player is refreshed only
                            // while the screen is still hidden.
                            if (paused) {
                                if (audioPlayer!=null)
                                    audioPlayer.updateNotificationPlayer();
                            }
                        }
                    });
                }
            }
        }

        // Called when the player moves on to another item by itself. It clears the finished item's
        // playing flag, then highlights the new item and scrolls to it using its group index
        // (parentIndex) and child index (index).
        @Override
        public void onChangedPlayItemAutomatically(SubAudioContentsItem played_item, SubAudioContentsItem current_item) {
            if (audioPlayer == null || isFinishing())
                return;

            if (played_item!=null && current_item!=null && contentsAdapter!=null) {
                played_item.is_playing = false;

                AudioContentsRoomActivity.this.selectAndScrollToChild(current_item.parentIndex, current_item.index);
            }
        }

        // In immediate mode the play button goes back to its not-selected state and the item is
        // marked stopped. In resume mode is_playing is left as it is. In both modes the row is
        // drawn as fully played. If the item has not yet met its learning condition, the server is
        // asked for its progress rate.
        @Override
        public void onCompletion(final SubAudioContentsItem item) {
            if (audioPlayer == null || isFinishing())
                return;

            if (playType == 0) {
                if (playPauseButton.isSelected()) {
                    playPauseButton.setSelected(false);
                }
                item.is_playing = false;
            }

            // duration is in seconds and progress in milliseconds, hence the factor of 1000. For
            // example, a 245 s item gets progress 245000, so its row shows as complete.
            item.progress = item.duration * 1000;

            if (contentsAdapter!=null) {
                contentsAdapter.notifyDataSetChanged();
            }

            if (!item.is_satisfied_learn_condition) {
                RestClient.LectureApi.requestMediaProgressRate(AudioContentsRoomActivity.this, item.prd_seq, item.oseq, item.mseq, String.valueOf(item.position), new RestClient.ResultCallback() {
                    @Override
                    public void execute(final JSONObject result) {

                        try {
                            LearningProgress learningProgress = new com.google.gson.Gson().fromJson(result.toString(), LearningProgress.class);
                            learningProgress.getValue_prd_seq();
                            learningProgress.getValue_oseq();
                            learningProgress.getValue_mseq();
                            learningProgress.getValue_position();

                            // Only the value 1 counts as satisfied. Any other value, or a parse
                            // failure caught below, leaves the flag false, so the request is sent
                            // again the next time this item completes.
                            if (learningProgress.getValue_satisfied_learn_condition() == 1) {
                                if (contentsAdapter!=null && flatSubItems!=null && !isFinishing()) {
                                    // 진도율이 변경된 것을 표시하기 위해서 값 업데이트한다.
                                    for (int i = 0; i < flatSubItems.size(); i++) {
                                        SubAudioContentsItem subItem = (SubAudioContentsItem) flatSubItems.get(i);
                                        // The first entry in flatSubItems that equals the
                                        // completed item gets the flag, and the list is redrawn
                                        // once after the loop.
                                        if (subItem.equals(item)) {
                                            subItem.is_satisfied_learn_condition = true;
                                            break;
                                        }
                                    }
                                    contentsAdapter.notifyDataSetChanged();
                                }
                            }

                        } catch (Exception e) {
                            Logger.debug("AudioContentsRoomActivity, mIAudioPlayServiceCB, onCompletion, Exception~!");
                            e.printStackTrace();
                        }

                    }
                });
            }

        }

        // key names the media being reported. It matches the current item when it equals the
        // item's key or starts with it. Both playing and paused states store progress and sync the
        // button, but only a new, non-negative value that differs from last_progress is stored.
        @Override
        public void onProgress(String key, int progress, int duration) {
            if (audioPlayer==null || isFinishing())
                return;

            if (!paused) {
                SubAudioContentsItem selected_item = audioPlayer.getCurPlayingChileItem();

                if (audioPlayer.isPlaying() || audioPlayer.isPause()) {
                    if (progress>=0 && selected_item!=null && progress!=last_progress && (selected_item.key.equals(key) || key.startsWith(selected_item.key))) {
                        // 현재 재생 또는 일시정지 상태인 데이터에 대해서, 값이 변경됐을 경우에만 화면 업데이트한다.
                        selected_item.progress = progress;
                        // Converts the item to its flat row in the list, which only holds because
                        // every group is kept expanded. Each group before and including this one
                        // adds a header row, and numbering_desc_index counts the children before
                        // it. For example, parentIndex 2 and numbering_desc_index 7 give 2 + 1 + 7
                        // = 10, since 3 headers and 7 earlier children come before it.
                        int pos = selected_item.parentIndex + 1 + selected_item.numbering_desc_index;
                        // The visible rows run from firstVisibleIndex to firstVisibleIndex +
                        // visibleCount - 1. For example, first 8 and count 6 cover rows 8 to 13,
                        // so row 10 is redrawn and row 15 is not.
                        if (pos >= firstVisibleIndex && pos <=(firstVisibleIndex+visibleCount-1)) {
                            if (contentsAdapter!=null) {
                                contentsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Updated only after an accepted value, so a value equal to the last one
                        // drawn is skipped on the next callback.
                        last_progress = progress;
                    }

                    // 재생 상태에 따라서 pause, play 아이콘 변경한다....
                    if (playPauseButton != null) {
                        // The play button is selected while playing and not selected while paused.
                        // It is only changed when it differs, so most callbacks leave it alone.
                        if (audioPlayer.isPlaying()) {
                            if (!playPauseButton.isSelected()) {
                                playPauseButton.setSelected(true);
                            }
                        } else if (audioPlayer.isPause()) {
                            if (playPauseButton.isSelected()) {
                                playPauseButton.setSelected(false);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Finds the views and wires up the click handlers. It must run after linkSubItems, because the
     * adapter is built over audioContentsList, and after playType is read, because top_layout
     * depends on it. The rotation animation is built here but only started by showProgressDialog.
     */
    private void initViews() {
        video_view_layout = (RelativeLayout)findViewById(R.id.video_view_layout);

        play_time_setting_layout = (LinearLayout)findViewById(R.id.play_time_setting_layout);
        play_time_setting_layout.setVisibility(View.VISIBLE);
        play_time_running_layout = (LinearLayout)findViewById(R.id.play_time_running_layout);
        play_time_running_layout.setVisibility(View.GONE);
        play_time_text = (TextView)findViewById(R.id.play_time);

        change_play_time_button = (Button)findViewById(R.id.btn_change_play_time);
        change_play_time_button.setOnClickListener(this);

        top_layout = (LinearLayout)findViewById(R.id.top_layout);
        // The sleep-timer row is only offered in resume mode.
        if (playType == 0) {
            top_layout.setVisibility(View.GONE);
        } else {
            top_layout.setVisibility(View.VISIBLE);
        }

        set_play_time_button = (Button)findViewById(R.id.btn_set_play_time);
        set_play_time_button.setOnClickListener(this);

        View bottom_layout = findViewById(R.id.bottom_layout);
        bottom_layout.setOnClickListener(this);

        findViewById(R.id.rew).setOnClickListener(this);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(this);
        findViewById(R.id.ff).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);

        refresh_layout = (LinearLayout)findViewById(R.id.ll_refresh);
        refresh_layout.setVisibility(View.GONE);
        refresh_image = (ImageView)findViewById(R.id.img_refresh);
        refresh_image.setScaleType(ImageView.ScaleType.MATRIX);
        // imageview rotate animation 만들기. 720도
        refresh_animation = new RotateAnimation(0.0f, 720.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refresh_animation.setInterpolator(new LinearInterpolator());
        refresh_animation.setDuration(refreshDurationMs);
        refresh_animation.setRepeatCount(Animation.INFINITE);
        refresh_animation.setRepeatMode(Animation.RESTART);


        expandableListView = (ExpandableListView)findViewById(R.id.expandableListView);
        View footerView = getLayoutInflater().inflate(R.layout.audio_contents_play_list_footer_view, null);
        expandableListView.addFooterView(footerView);
        contentsAdapter = new AudioContentsExpandableAdapter(context, audioContentsList, itemSelectedListener);
        expandableListView.setAdapter(contentsAdapter);

        // Returning true consumes the group click, so a tap always expands and never collapses.
        // This keeps the flat row arithmetic in onProgress valid.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, final View view, int groupPosition, long l) {
                // 무조건 펼친다....
                expandableListView.expandGroup(groupPosition);
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandachleListView, View view, int groupPosition, int childPosition, long l) {
                // Turns the group and child position into a flat row index so the row can be
                // marked as checked. Returning false leaves the click unconsumed.
                int position = expandachleListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                expandachleListView.setItemChecked(position, true);
                return false;
            }
        });
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
                visibleCount = visibleItemCount;

                // The first scroll callback that reports visible rows marks the initial scroll as
                // done.
                if (visibleItemCount>0 && initialScrollPending) {
                    initialScrollPending = false;
                }
            }
        });
    }

    /**
     * Works only in resume mode with a current item. It stores that item's prd_seq, oseq, mseq,
     * position and key under the user id from AppUtils.getIdnum with list type "one".
     * getLastPlayedLecture reads it back using the same id and type.
     */
    private void saveLastPlayedLecture() {
        if (audioPlayer==null || playType != 1)
            return;

        SubAudioContentsItem selected_item = audioPlayer.getCurPlayingChileItem();
        if (selected_item!=null) {
            String idnum = AppUtils.getIdnum(context, false);
            AudioContentLastData last_data = new AudioContentLastData();
            last_data.setPlay_list_type("one");
            last_data.setPrd_seq(selected_item.prd_seq);
            last_data.setOseq(selected_item.oseq);
            last_data.setMseq(selected_item.mseq);
            last_data.setPosition(selected_item.position);
            last_data.setKey(selected_item.key);
            LearningDataManager.getInstance().addAudioContentLastSubLecture(idnum, last_data);
        }
    }

    /**
     * Places the target child about half a screen below the top. visible_child_count is how many
     * 84dp rows fit in half the display height, minus one. The list is told to select a child that
     * many rows earlier, and the adapter gets the original index back for its highlight. For
     * example, a 1920 px display with 84dp at 252 px gives 1920 / 2 / 252 = 3, minus 1 = 2; child
     * 5 is passed as 3 to the list and as 5 to setSelectEffect.
     */
    private void selectAndScrollToChild(int parent_position, int child_position) {
        int visible_child_count = DisplayUtil.getDisplayHeight(context)/2/DisplayUtil.getPixelFromDp(context, 84.0f) - 1;
        child_position = (child_position - visible_child_count);
        expandableListView.setSelectedChild(parent_position, child_position, true);
        contentsAdapter.setSelectEffect(parent_position, child_position+visible_child_count);
    }

    /**
     * Appends every child to flatSubItems, gives each one a running number across all sections,
     * and links it to its neighbours. At the start of a section an item links to the last item of
     * the previous section, and at the end to the first item of the next. Section indices wrap
     * around, so the chain is circular. For example, with A[a1,a2] and B[b1]: a1.prev = b1,
     * a2.next = b1, b1.prev = a2 and b1.next = a1. An empty neighbouring section leaves that link
     * null rather than skipping ahead. Because it appends, it expects a freshly created
     * flatSubItems.
     */
    private void linkSubItems() {
        int desc_index = 0;
        for (int s_index = 0; s_index < audioContentsList.size(); s_index++) {
            AudioContentsSection audioContentsSection = audioContentsList.get(s_index);
            ArrayList<SubAudioContentsItem> sub_list = audioContentsSection.subAudioContentsList;
            if (sub_list!=null && sub_list.size()>0) {
                flatSubItems.addAll(sub_list);
            }

            AudioContentsSection prev_section = null;
            AudioContentsSection next_section = null;
            // With a single section, both prev_section and next_section are that section itself,
            // so its last item links forward to its first item.
            if (s_index == 0) {
                prev_section = audioContentsList.get(audioContentsList.size()-1);
            } else if ((s_index-1) >= 0) {
                prev_section = audioContentsList.get((s_index-1));
            }

            if (s_index == (audioContentsList.size()-1)) {
                next_section = audioContentsList.get(0);
            } else if (s_index < (audioContentsList.size()-1)) {
                next_section = audioContentsList.get((s_index+1));
            }


            // 해당 섹션의 새부 항목들...
            for (int sub_index = 0; sub_index < sub_list.size(); sub_index++) {
                SubAudioContentsItem item = sub_list.get(sub_index);
                item.numbering_desc_index = desc_index++; // 넘버링에 사용되는 실제 장수 정보, 동영상 포함

                SubAudioContentsItem prev_sub_item = null;
                SubAudioContentsItem next_sub_item = null;
                if ((sub_index-1)>=0)  prev_sub_item = sub_list.get((sub_index-1));
                if (sub_index<(sub_list.size()-1)) next_sub_item = sub_list.get((sub_index+1));

                if (prev_sub_item==null) {
                    // 현재 아이템 위에 아이템이 없는 경우에, 이전 섹션이 존재하는지 체크한다.
                    // 이전 섹션이 존재하면, 그 섹션의 맨 마지막 항목과 링크 한다.
                    if (prev_section != null && prev_section.subAudioContentsList!=null && prev_section.subAudioContentsList.size()>0) {
                        prev_sub_item = prev_section.subAudioContentsList.get(prev_section.subAudioContentsList.size()-1);
                        item.prevSubAudioContentsItem = prev_sub_item;
                    } else {
                        item.prevSubAudioContentsItem = null;
                    }
                } else { item.prevSubAudioContentsItem = prev_sub_item; }

                if (next_sub_item != null) {
                    item.nextSubAudioContentsItem = next_sub_item;
                } else {
                    if (next_section!=null && next_section.subAudioContentsList!=null && next_section.subAudioContentsList.size()>0) {
                        item.nextSubAudioContentsItem = next_section.subAudioContentsList.get(0);
                    } else {
                        item.nextSubAudioContentsItem = null;
                    }
                }

            }
        }
    }

    /**
     * Kept so that showPlayTimeDialog does not open a second dialog while one is showing.
     */
    private PlayTimeSettingDialog play_time_dialog = null;
    /**
     * -1 means no duration has been chosen. showPlayTimerRunning overwrites it and the setting
     * dialog opens on this choice.
     */
    private int selected_play_time_index = -1;

    private PlayTimeChangeDialog play_end_time_dialog = null;
    /**
     * Opened from the change button while the timer runs, and shows the player's end time.
     * Choosing option 0 cancels the timer and restores the setting row. Choosing option 1 closes
     * this dialog and opens the duration picker. Any other position leaves the dialog open.
     */
    private void showPlayEndTimeDialog() {
        if (play_end_time_dialog==null || !play_end_time_dialog.isShowing()) {
            play_end_time_dialog = new PlayTimeChangeDialog(context);
            play_end_time_dialog.setPlayEndTimeDesc(audioPlayer.getPlayEndTime());
            play_end_time_dialog.setPositive(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = play_end_time_dialog.getPosition();
                    if (position==0) {
                        play_end_time_dialog.dismiss();
                        showPlayTimerRunning(false, -1);
                    } else if (position==1) {
                        play_end_time_dialog.dismiss();
                        showPlayTimeDialog();
                    }
                }
            });
            play_end_time_dialog.setNegative(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_end_time_dialog.dismiss();
                }
            });
            play_end_time_dialog.show();
        }
    }

    /**
     * Opens on the last chosen duration. Confirm only acts when a position of 0 or more is
     * selected, and otherwise leaves the dialog open. The timer then starts through
     * showPlayTimerRunning.
     */
    private void showPlayTimeDialog() {
        if (play_time_dialog==null || !play_time_dialog.isShowing()) {
            play_time_dialog = new PlayTimeSettingDialog(context);
            play_time_dialog.setPosition(selected_play_time_index);
            play_time_dialog.setPositive(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = play_time_dialog.getPosition();
                    if (position>=0) {
                        play_time_dialog.dismiss();
                        showPlayTimerRunning(true, position);
                    }
                }
            });
            play_time_dialog.setNegative(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play_time_dialog.dismiss();
                }
            });
            play_time_dialog.show();
        }
    }


    /**
     * Used by initPlayer and stopMediaContentsService so that setup and finish of the shared
     * player do not interleave.
     */
    private final Object lock = new Object();
    /**
     * Gets the singleton, sets the play type before init, hands over the video layout with empty
     * service callbacks, then attaches this activity and playerListener. onCreate calls it only
     * after the list and adapter exist, so callbacks can find them.
     */
    private void initPlayer() {
        synchronized (lock) {
            audioPlayer = MediaPlayManager.getInstance();
            audioPlayer.setPlayType(playType); // 재생 형태를 가장 먼저 설정한다. 바로듣기, 이어듣기.

            audioPlayer.init(AudioContentsRoomActivity.this.video_view_layout, new MediaPlayManager.ServiceCallback() {
                @Override
                public void onServiceConnected() {
                }

                @Override
                public void onServiceDisconnected() {
                }
            });
            audioPlayer.setActivity((BaseActivity) activity);
            audioPlayer.setListener(playerListener);
        }
    }

    /**
     * Does nothing unless the player is in a playback state. A playing player is paused; a paused
     * or completed one is started again. The button's selected state follows what the player call
     * returns rather than the intended state. The list is redrawn afterwards so the row's playing
     * state is shown.
     */
    private void togglePlayPause() {
        if (audioPlayer!=null && audioPlayer.isInPlaybackState()) {

            if (audioPlayer.isPlaying()) {  // 재생 중일때만
                // This local holds the result of the pause call; the activity's paused field is
                // not changed here.
                boolean paused = audioPlayer.pauseMedia();
                if (paused) {
                    playPauseButton.setSelected(false);
                } else {
                    playPauseButton.setSelected(true);
                }
            } else if (audioPlayer.isPause() || audioPlayer.isCompleted()) {
                boolean started = audioPlayer.playMedia(); // 일시정지 에서 시작되야 함으로, 현재 설정된 값이 아닌 값으로 재생 시키는 것이 의미가 없음.
                if (!started) {
                    playPauseButton.setSelected(false);
                } else {
                    playPauseButton.setSelected(true);
                }
            }

            if (contentsAdapter != null) {
                contentsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Finishes the shared player under the same lock used by initPlayer. onDestroy calls it.
     */
    public void stopMediaContentsService() {
        synchronized (lock) {
            if (audioPlayer != null) {
                audioPlayer.finish();
            }
        }
    }

    /**
     * Asks for confirmation only while the player is playing or preparing. In any other case,
     * including when no player exists yet, the screen closes normally.
     */
    @Override
    public void onBackPressed() {
        boolean show_popup = false;
        if (audioPlayer!=null) {
            if (audioPlayer.isPlaying() || audioPlayer.isPreparing()) {
                show_popup = true;
            } else {
                show_popup = false;
            }
        }

        if (show_popup) {
            showPopupForFinish(getString(R.string.audio_contents_room_activity_string14));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by the adapter when a row is chosen. Choosing only a section does nothing. For a
     * child, it is compared with the adapter's selected child on prd_seq, oseq, mseq, position and
     * key. The same item starts playback (last argument true) only when nothing is loaded or
     * playing. A different item is played at once (last argument false) and scrolled into view. If
     * the adapter has no selected child, nothing happens.
     */
    private AudioContentsExpandableAdapter.OnItemSelectedListener itemSelectedListener = new AudioContentsExpandableAdapter.OnItemSelectedListener() {
        @Override
        public void selectedItem(AudioContentsSection section, SubAudioContentsItem item) {
            if (section==null && item==null)
                return;

            if (section!=null && item==null) {

            } else if (section!=null && item!=null) {
                SubAudioContentsItem selectedChildItem = contentsAdapter.getSelectedChildItem();
                if (selectedChildItem!=null) {
                    if (item.prd_seq.equals(selectedChildItem.prd_seq) && item.oseq.equals(selectedChildItem.oseq) && item.mseq.equals(selectedChildItem.mseq) && item.position==selectedChildItem.position && item.key.equals(selectedChildItem.key)) {
                        // 같은 것을 선택한 경우에는, 재생 중인 항목이 없을 때만 재생을 시작한다....
                        if (!audioPlayer.isInPlaybackState() && audioPlayer.getCurPlayingChileItem()==null) {
                            audioPlayer.playMediaContents(flatSubItems, item, true);
                        }
                    } else {
                        // 다른 것을 선택한 경우에는, 해당 아이템을 시작한다.
                        if (audioPlayer!=null) {
                            audioPlayer.playMediaContents(flatSubItems, item, false);
                            selectAndScrollToChild(item.parentIndex, item.index);
                        }
                    }
                }
            }
        }
    };

    /**
     * Shared by showPopupForFinish and showResumeDialog, so neither of them opens while the other
     * one is showing.
     */
    private SimpleDialog finishDialog = null;

    /**
     * Each click is dispatched by view id; any id not listed falls to default and is ignored.
     */
    @Override
    public void onClick(final View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_set_play_time: {
                showPlayTimeDialog();
                break;
            }

            case R.id.btn_change_play_time: {
                showPlayEndTimeDialog();
                break;
            }

            case R.id.play_pause: {
                if (audioPlayer!=null) {
                    // In immediate mode, play/pause always only toggles; starting playback happens
                    // in onCreate.
                    if (playType == 0) {
                        togglePlayPause();

                    } else if (playType == 1) {

                        // In resume mode with nothing loaded, playback starts from the adapter's
                        // selected child over the whole flat list. If nothing is current and
                        // nothing is selected, the tap does nothing.
                        if (!audioPlayer.isInPlaybackState()) {

                            if (audioPlayer.getCurPlayingChileItem() == null) {
                                SubAudioContentsItem selectedChildItem = contentsAdapter.getSelectedChildItem();
                                if (selectedChildItem != null) {
                                    audioPlayer.playMediaContents(flatSubItems, selectedChildItem, true);
                                }
                            }
                        } else {
                            togglePlayPause();
                        }
                    }
                }
                break;
            }

            case R.id.img_back: {
                onBackPressed();
                break;
            }

            // progress is in milliseconds, so this steps back 10 s. A step that would go below 0
            // is ignored: at 7000 ms nothing happens rather than seeking to 0. The row is redrawn
            // before the seek.
            case R.id.rew: {
                if (audioPlayer!=null && audioPlayer.getCurPlayingChileItem()!=null) {
                    long pos = audioPlayer.getCurPlayingChileItem().progress;
                    pos -= 10000;
                    if (pos>=0) {
                        audioPlayer.getCurPlayingChileItem().progress = pos;
                        contentsAdapter.notifyDataSetChanged();
                        audioPlayer.seekTo(((int) pos));
                    }
                }
                break;
            }

            // Steps forward 10 s, capped by duration in seconds times 1000. For example, with a
            // 120 s item at 115000 ms the target 125000 exceeds 120000, so the tap is ignored.
            case R.id.ff: {
                if (audioPlayer!=null && audioPlayer.getCurPlayingChileItem()!=null) {
                    long pos = audioPlayer.getCurPlayingChileItem().progress;
                    pos += 10000;
                    if (pos<=(audioPlayer.getCurPlayingChileItem().duration*1000)) {
                        audioPlayer.getCurPlayingChileItem().progress = pos;
                        contentsAdapter.notifyDataSetChanged();
                        audioPlayer.seekTo(((int) pos));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The resume point is saved before the player is finished, because saveLastPlayedLecture reads
     * the current item from the player.
     */
    @Override
    protected void onDestroy() {
        // 마지막으로 진입했었던 강의를 저장한다... 이어듣기인 경우에만
        saveLastPlayedLecture();

        // Finishing the player here ends playback together with the screen. The locks below are
        // released only if they are still held.
        stopMediaContentsService();

        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();
        }

        if (wifiLock != null) {
            if (wifiLock.isHeld())
                wifiLock.release();
        }

        super.onDestroy();
    }

    /**
     * Clears paused so that timer ticks and progress callbacks update the views again, then tells
     * the player the screen is back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        PopupUtils.initPopup(activity);

        paused = false;

        if (audioPlayer != null) {
            audioPlayer.resumeActivity();
        }
    }

    /**
     * Sets paused so that player callbacks mostly skip view updates. The player is told about the
     * pause only when the screen is not finishing, since onDestroy will finish it anyway.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        if (audioPlayer != null && !this.isFinishing()) {
            audioPlayer.pauseActivity();
        }
    }

    /**
     * Runs in order: take the locks, read the play type, build and link the lists, build the
     * views, expand every group, find the resume point, select it, set up the player, and in
     * immediate mode start playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A high-performance Wi-Fi lock keeps the Wi-Fi radio fully active while held.
        wifiLock = ((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Pelvatix:MainActivityWifilockTag");
        wifiLock.acquire();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running even after the display turns off.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pelvatix:MainActivityWakelockTag");
        wakeLock.acquire();

        setContentView(R.layout.activity_audio_contents_room);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The play type comes from the same singleton as the sections; only 0 and 1 continue past
        // the check below.
        playType = AudioContentsPlayList.getInstance().getPlayType();
        Logger.debug("AudioContentsRoomActivity, onCreate, mPlayType = " + playType);

        // 예외 상황이 발생한 경우에 엑티비티를 종료시킨다.
        if (playType != 0 && playType != 1) {
            finish();
            return;
        }

        // 2. 초기화 단계
        audioContentsList = new ArrayList<AudioContentsSection>();
        // flatSubItems must exist before linkSubItems, which appends to it.
        flatSubItems = new ArrayList<SubAudioContentsItem>();
        audioContentsList.addAll(AudioContentsPlayList.getInstance().getAudioContentsPlayList());
        linkSubItems();

        initViews(); // Init UI

        // 모든 그룹들을 펼친다.
        for (int i = 0; i < audioContentsList.size(); i++) {
            // Every group is expanded so that flat row positions match the arithmetic in
            // onProgress.
            expandableListView.expandGroup(i);
        }

        // 3. 이어듣기인 경우, 마의막으로 재생했던 강의 위치 정보 확인하기... 커서위치 읽어오기...
        AudioContentLastData last_data = getLastPlayedLecture();
        if (last_data != null) {
            Logger.debug("AudioContentsRoomActivity, onCreate, last_data\uac00 \uc874\uc7ac\ud569\ub2c8\ub2e4~!");

            // An item matches only when all five identifiers equal the saved ones; the first match
            // wins.
            for (int i = 0; i < flatSubItems.size(); i++) {
                SubAudioContentsItem sub_item = flatSubItems.get(i);
                Logger.debug("AudioContentsRoomActivity, onCreate, [" + i + "], sub_item.prd_seq = " + sub_item.prd_seq + ", sub_item.oseq = " + sub_item.oseq + ", sub_item.mseq = " + sub_item.mseq + ", sub_item.position = " + sub_item.position + ", sub_item.key = " + sub_item.key);
                if (sub_item.prd_seq.equals(last_data.getPrd_seq()) &&
                        sub_item.oseq.equals(last_data.getOseq()) &&
                        sub_item.mseq.equals(last_data.getMseq()) &&
                        sub_item.position == last_data.getPosition() &&
                        sub_item.key.equals(last_data.getKey())) {
                    // The item's group index and child index within that group are passed to
                    // selectAndScrollToChild.
                    lastGroupIndex = sub_item.parentIndex;
                    lastChildIndex = sub_item.index;
                    break;
                }
            }
        }

        // In immediate mode getLastPlayedLecture returns null, so both indices stay 0 and the
        // first child of the first group is selected.
        Logger.debug("AudioContentsRoomActivity, onCreate, last_group_index = " + lastGroupIndex + ", last_child_index = " + lastChildIndex);
        // 4. 해당 위치 선택 및 스크롤  마지막 위치 선택.
        selectAndScrollToChild(lastGroupIndex, lastChildIndex);

        // 5. 플레이어 초기화
        initPlayer();

        // Immediate mode starts playback right away with the adapter's selected child over the
        // whole flat list. Resume mode waits for a tap on a row or on play.
        if (playType == 0) {
            SubAudioContentsItem selected_item = contentsAdapter.getSelectedChildItem();
            audioPlayer.playMediaContents(flatSubItems, selected_item, true);
            // 바로 듣기는 이렇게 시작한다....
        }
    }

    // 이어듣기인 경우 마지막으로 재생했던 강의 정보를 리턴한다.
    private AudioContentLastData getLastPlayedLecture() {
        // Looks up the saved item using the first section's prd_seq and oseq, the user id and list
        // type "one", matching what saveLastPlayedLecture stores. It returns null outside resume
        // mode or when there are no sections.
        AudioContentLastData last_data = null;

        if (audioContentsList!=null && playType==1 && audioContentsList.size()>0) {
            // 이 코드는 이어듣기의 경우에만 동작한다.

            AudioContentsSection section = audioContentsList.get(0);
            String idnum = AppUtils.getIdnum(context, false);
            String playListType = "one";

            last_data = LearningDataManager.getInstance().getAudioContentLastSubLecture(idnum, section.prd_seq, section.oseq, playListType);
        }

        return last_data;
    }

    /**
     * When this is called, the screen simply finishes, which also runs onDestroy.
     */
    @Override
    public void  resetInsideFuncionForMediaPlayService() {
        finish();
    }
    /**
     * Posts to the UI thread so it can be called from any thread.
     */
    public void showNetworkPopup() {
        runOnUiThread(new Runnable() {
            public void run() {
                PopupUtils.playInfo2(context);
            }
        });
    }
    /**
     * Shows the spinning refresh image inline instead of a dialog. The guard skips calls made
     * before initViews.
     */
    @Override public void showProgressDialog() {

        if (refresh_layout==null)
            return;

        refresh_layout.setVisibility(View.VISIBLE);
        refresh_image.startAnimation(refresh_animation);

    }
    /**
     * Cancels both the property animator and the view animation before hiding the layout.
     */
    @Override public void dismissProgressDialog() {

        if (refresh_layout==null)
            return;

        refresh_image.animate().cancel();
        refresh_image.clearAnimation();
        refresh_layout.setVisibility(View.GONE);

    }
    @Override
    public void showPopup(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                PopupUtils.info(msg);
            }
        });
    }
    /**
     * Yes finishes the screen, and onDestroy then stops the player; No and back-cancel only
     * dismiss. Unlike showResumeDialog, this does not post to the UI thread.
     */
    @Override
    public void showPopupForFinish(final String msg) {

        if (finishDialog == null || !finishDialog.isShowing()) {
            finishDialog = new SimpleDialog(context, -1);
            finishDialog.setMessage(msg);
            finishDialog.setPositive(getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            finishDialog.setNegative(getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishDialog.dismiss();
                }
            });
            finishDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finishDialog.dismiss();
                }
            });
            finishDialog.show();
        }
    }
    /**
     * position is in milliseconds and is shown as time after dividing by 1000; for example 95000
     * is passed as 95. The positive button and back-cancel both call playMedia(0). The negative
     * button calls playMedia() with no argument, the same call togglePlayPause uses to restart
     * from pause.
     */
    @Override
    public void showResumeDialog(final MediaPlayManager playManager, final int position) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (finishDialog == null || !finishDialog.isShowing()) {
                    finishDialog = new SimpleDialog(context, Gravity.CENTER);
                    finishDialog.setMessage(String.format(getString(R.string.audio_contents_room_activity_string15), StringUtils.formattingTime(position/1000)));
                    finishDialog.setPositive(getString(R.string.audio_contents_room_activity_string23), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishDialog.dismiss();
                            if (playManager!=null) {
                                playManager.playMedia(0);
                            }
                        }
                    });
                    finishDialog.setNegative(getString(R.string.audio_contents_room_activity_string24), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishDialog.dismiss();
                            if (playManager!=null) {
                                playManager.playMedia();
                            }
                        }
                    });
                    finishDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishDialog.dismiss();
                            if (playManager != null) {
                                playManager.playMedia(0);
                            }
                        }
                    });
                    finishDialog.show();

                }
            }
        });
    }
}
