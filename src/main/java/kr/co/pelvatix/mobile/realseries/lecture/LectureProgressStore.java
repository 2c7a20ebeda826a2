package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Stores per-lecture progress in the "playing_check" preferences file. Keys are built by replacing
 * the {…} placeholders with numbers, for example complete_3_12_5.
 */
public class LectureProgressStore {
    private final String tag = LectureProgressStore.class.getSimpleName();

    private Context context;

    private final String playingCheckPrefName = "playing_check";

    private final String completeValue = "COMPLETE";

    private final String lastDayKeyTemplate = "last_day_{oSeq}_{prdSeq}";

    private final String completeKeyTemplate = "complete_{oSeq}_{prdSeq}_{mSeq}";

    private final String playingNowKeyTemplate = "playing_now_{oSeq}_{prdSeq}";

    /* //////////////////////////
     * constructor
     *///////////////////////////
    public LectureProgressStore(Context context) {
        this.context = context;
    }

    /* //////////////////////////
     * private methods
     *///////////////////////////
    /**
     * complete flag key
     * @param oSeq int
     * @param prdSeq int ( 강의코드 )
     * @param mSeq int ( 화 )
     * @return String
     */
    private String completeKey(int oSeq, int prdSeq, int mSeq) {
        String keyString = completeKeyTemplate.replace("{oSeq}", String.valueOf(oSeq))
                                              .replace("{prdSeq}", String.valueOf(prdSeq))
                                              .replace("{mSeq}", String.valueOf(mSeq));
        return keyString;
    }

    /**
     * 현재수강 위치 key 생성
     * @param oSeq int
     * @param prdSeq int
     * @return
     */
    private String playingNowKey(int oSeq, int prdSeq) {
        String keyString = playingNowKeyTemplate.replace("{oSeq}", String.valueOf(oSeq))
                                                .replace("{prdSeq}", String.valueOf(prdSeq));
        return keyString;
    }

    /* //////////////////////////
     * public methods
     *///////////////////////////
    /**
     * 시청여부 체크
     * @param keyList 수강비율 key
     * @return
     */
    public boolean checkNextMove(List<String> keyList, LectureInfo currentPosition) {
        // Stays true only if every key reaches 85 percent. An empty list leaves it true, and a key
        // that was never saved reads 0, which blocks the move.
        boolean nextDay = true;

        for (String key : keyList) {
            int percentage = getPercentage(key);
            if (percentage < 85) {
                nextDay = false;
            }
        }

        // The current position is written in both branches. On success the episode is marked
        // complete and the position moves to the next mSeq.
        if (nextDay) {
            complete(currentPosition.getoSeq(), currentPosition.getPrdSeq(), currentPosition.getmSeq());
            playingNow(currentPosition.getoSeq(), currentPosition.getPrdSeq(), currentPosition.getNextMSeq());
        } else {
            playingNow(currentPosition.getoSeq(), currentPosition.getPrdSeq(), currentPosition.getmSeq());
        }

        return nextDay;
    }

    /**
     * 수강완료 저장
     * @param oSeq int
     * @param prdSeq int ( 강의코드 )
     * @param mSeq int ( 화 )
     */
    public void complete(int oSeq, int prdSeq, int mSeq) {
        putPrefString(completeKey(oSeq, prdSeq, mSeq), completeValue);
    }

    /**
     * SharedPreferences key 생성 ( '{oSeq}', '{prdSeq}' 치환 )
     * @param keyTemplate String
     * @param oSeq int 기관코드
     * @param prdSeq int 강좌코드
     * @return String
     */
    public String getKey(String keyTemplate, int oSeq, int prdSeq) {
        // A placeholder missing from the template is simply not replaced. One that is never filled
        // stays in the key as literal text.
        String keyString = keyTemplate.replace("{oSeq}", String.valueOf(oSeq))
                                      .replace("{prdSeq}", String.valueOf(prdSeq));
        return keyString;
    }
    public String getKey(String keyTemplate, int oSeq, int prdSeq, int mSeq) {
        String keyString = keyTemplate.replace("{oSeq}", String.valueOf(oSeq))
                                      .replace("{prdSeq}", String.valueOf(prdSeq))
                                      .replace("{mSeq}", String.valueOf(mSeq));
        return keyString;
    }

    /**
     * 마지막 수강 위치 얻기
     * @param oSeq int 기관코드
     * @param prdSeq int 강좌코드
     * @return int
     */
    public int getLastDayPosition(int oSeq, int prdSeq) {
        // Returns 0 when nothing has been saved yet.
        return getPrefInt(getKey(lastDayKeyTemplate, oSeq, prdSeq));
    }

    /**
     * 수강비율 얻기
     * @param key String
     * @return int
     */
    public int getPercentage(String key) {
        return getPrefInt(key);
    }

    /**
     * 현재수강 위치  얻기
     * @param oSeq int
     * @param prdSeq int ( 강의코드 )
     * @return int
     */
    public int getPlayingNow(int oSeq, int prdSeq) {
        return getPrefInt(playingNowKey(oSeq, prdSeq));
    }

    /**
     * 수강상태 얻기
     * @param oSeq int
     * @param prdSeq int ( 강의코드 )
     * @param mSeq int ( 화 )
     * @return boolean
     */
    public boolean isComplete(int oSeq, int prdSeq, int mSeq) {
        String value = getPrefString(completeKey(oSeq, prdSeq, mSeq));
        // A key that was never saved reads as "", so this returns false instead of throwing.
        return  value.equals(completeValue);
    }

    /**
     * 현재 재생중인 화 여부
     * @param oSeq int
     * @param prdSeq int ( 강의코드 )
     * @param mSeq int ( 화 )
     * @return boolean
     */
    public boolean isPlayingNow(int oSeq, int prdSeq, int mSeq) {
        // getPlayingNow returns 0 when no position is saved, so an mSeq of 0 matches in that case.
        return getPlayingNow(oSeq, prdSeq) == mSeq;
    }

    /**
     * 수강비율 저장
     * @param key String
     * @param percent int ( 0 ~ 100 )
     */
    public void percentage(String key, int percent) {
        int currentPercent = getPercentage(key);
        // The stored percentage only rises. A lower or equal value leaves it unchanged, so
        // rewatching never lowers progress.
        if (currentPercent < percent) {
            putPrefInt(key, percent);
        }
    }

    /**
     * 현재수강 위치  저장
     * @param oSeq int
     * @param prdSeq int ( 강의코드 )
     * @param mSeq int ( 화 )
     */
    public void playingNow(int oSeq, int prdSeq, int mSeq) {
        putPrefInt(playingNowKey(oSeq, prdSeq), mSeq);
    }

    /**
     * 마지막 플레이 위치 저장
     * @param oSeq int 기관코드
     * @param prdSeq int
     * @param mSeq int 화
     */
    public void saveLastDayPosition(int oSeq, int prdSeq, int mSeq) {
        // Kept under a separate key from playingNow, so writing one never changes the other.
        putPrefInt(getKey(lastDayKeyTemplate, oSeq, prdSeq), mSeq);
    }

    /* //////////////////////////
    * SharedPreferences utility methods
    *///////////////////////////
    // get methods
    private String getPrefString(String key) {
        SharedPreferences prefs = this.context.getSharedPreferences(playingCheckPrefName, Context.MODE_PRIVATE);
        String value = prefs.getString(key, "");
        return value;
    }
    private int getPrefInt(String key) {
        SharedPreferences prefs = this.context.getSharedPreferences(playingCheckPrefName, Context.MODE_PRIVATE);
        int value = prefs.getInt(key, 0);
        return value;
    }

    // put methods
    private void putPrefString(String key, String value) {
        SharedPreferences prefs = this.context.getSharedPreferences(playingCheckPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putString(key, value);
        // commit writes synchronously, so a read right after this call sees the new value.
        editPrefs.commit();
    }
    private void putPrefInt(String key, int value) {
        SharedPreferences prefs = this.context.getSharedPreferences(playingCheckPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putInt(key, value);
        editPrefs.commit();
    }
}
