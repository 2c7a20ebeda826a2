/*
 * Formats play and record times as minutes:seconds text for display. It also picks one of 17
 * sound-level icons in proportion to playback progress.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import kr.co.pelvatix.mobile.R;

/**
 * Display 시간 관련된 것들의 데이터를 처리
 *
 */
public class PlayTimeFormatter {

    /* 표현식 재생시간 표시 구분자*/
    private final String separator = " / ";
    /* 0초일 경우에 문자열 */
    private final String zeroTime = "0:00";

    private final int secondsPerMinute = 60;
    /**
     * Ordered sound icons. calculateIndex maps progress onto positions 0 to 16 of these 17
     * entries.
     */
    private static int[] soundIcons = new int[] {
            R.drawable.newicon_sound_02,
            R.drawable.newicon_sound_03,
            R.drawable.newicon_sound_04,
            R.drawable.newicon_sound_05,
            R.drawable.newicon_sound_06,
            R.drawable.newicon_sound_07,
            R.drawable.newicon_sound_08,
            R.drawable.newicon_sound_09,
            R.drawable.newicon_sound_10,
            R.drawable.newicon_sound_11,
            R.drawable.newicon_sound_12,
            R.drawable.newicon_sound_13,
            R.drawable.newicon_sound_14,
            R.drawable.newicon_sound_15,
            R.drawable.newicon_sound_16,
            R.drawable.newicon_sound_17,
            R.drawable.newicon_sound_18};
    /*
      Sound 버튼 이미지 인덱스
     */
    public int calculateIndex(int duration, int position) {
        // Scales the 1-based position onto the icon count. With duration 100, position 49 gives
        // 50*17/100 = 8. Position 99 gives 17, which is clamped to 16, the last icon. A zero or
        // negative duration always yields the last icon.
        int index;
        if (duration > 0) {
            index = (position + 1) * soundIcons.length / duration;
            index = soundIcons.length > index ? index : soundIcons.length - 1;
        } else
            index = soundIcons.length - 1;
        return index;
    }

    public String defaultPlayTimeText() {
        return zeroTime; /* 0:00 */
    }
     /*
        표현식의 재생 타임
      */
    public String playTimeText(int seconds) {
        // Appends the separator so a total time can follow, e.g. 81 seconds gives "1:21 / ".
        return recordTimeText(seconds) + separator; /*1:21 / */
    }

    public String readyPlayDefaultTimeText() {
        return "0:00 / ";
    }

    /**
     * Minutes are not wrapped into hours, and seconds are zero-padded to two digits: 81 gives
     * "1:21" and 3700 gives "61:40".
     */
    public String recordTimeText(int seconds) {
        int minute = seconds / secondsPerMinute;
        int second = seconds % secondsPerMinute;
        return String.valueOf(minute) + ":" + (second < 10 ? "0" + String.valueOf(second) : String.valueOf(second));
    }

    /**
     * Sound 아이콘 index를 이용해서 아이콘 값을 얻는다.
     * @param duration 재생 동안
     * @param position 재생 중인 요소
     * @return 아이콘 이미지 리소스 번호
     */
    public int soundIcon(int duration, int position) {
        int index = calculateIndex(duration, position);
        return soundIcons[index];
    }
}
