/*
 * Holds one listening exercise: a lecture, a day and a list of sentence entries, with soundNumber
 * acting as a cursor that picks the current sentence. createFragment hands the record to
 * ListenRecordFragment, which stores it in a Bundle as a Serializable, so every field, including
 * SoundData, must stay serializable. getCopyWithSoundNumber makes records that share the same list
 * but point at other sentences, while each keeps the index it was first built with. SoundData
 * carries one sentence's texts, audio URL and speech recognition result, which the fragment
 * updates in place.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenRecord implements Serializable, FragmentFactory {

    private static final long serialVersionUID = 1L;

    /**
     * Index into soundDataArrayList. Nothing checks its range, so getCurrentSoundData and toString
     * throw IndexOutOfBoundsException when it falls outside the list.
     */
    private int soundNumber;
    /**
     * Starts equal to the constructor's soundNumber. The fragment compares speech results against
     * it to decide whether its own icon should change.
     */
    private int originalSoundNumber;
    private LectureInfo lectureInfo;
    private LectureDay day;

    /**
     * Stored by reference: copies from getCopyWithSoundNumber share this same list, so a SoundData
     * change made through one record is seen through all of them.
     */
    private ArrayList<SoundData> soundDataArrayList;

    public ListenRecord(int soundNumber,
                        LectureInfo info,
                        LectureDay day,
                        ArrayList<SoundData> soundDataArrayList) {
        this.soundNumber = soundNumber;
        this.originalSoundNumber = soundNumber;
        this.lectureInfo = info;
        this.day = day;
        this.soundDataArrayList = soundDataArrayList;
    }

    @Override
    public Fragment createFragment() {
        return ListenRecordFragment.newInstance(this);
    }

    public int getAllSoundSize() {
        return soundDataArrayList.size();
    }

    /**
     * The copy is built with originalSoundNumber rather than the current soundNumber, so it keeps
     * the source's original index. Example: a record created at 2 with soundNumber later set to 3,
     * copied with 5, gives soundNumber 5 and originalSoundNumber 2, over the same list instance.
     */
    public ListenRecord getCopyWithSoundNumber(int soundNumber) {
        ListenRecord copy = new ListenRecord(originalSoundNumber, lectureInfo, day, soundDataArrayList);
        copy.setSoundNumber(soundNumber);
        return copy;
    }

    public SoundData getCurrentSoundData() {
        // Reads the entry at the cursor, so the result changes whenever setSoundNumber moves it.
        return soundDataArrayList.get(soundNumber);
    }

    public LectureDay getDay() {
        return day;
    }

    public LectureInfo getLectureInfo() {
        return lectureInfo;
    }

    public int getOriginalSoundNumber() {
        return originalSoundNumber;
    }

    /**
     * Looks up by list position, not by SoundData.no.
     */
    public SoundData getSoundData(int soundNumber) {
        return soundDataArrayList.get(soundNumber);
    }

    public ArrayList<SoundData> getSoundDataArrayList() {
        return soundDataArrayList;
    }

    public int getSoundNumber() {
        return soundNumber;
    }

    public void setDay(LectureDay day) {
        this.day = day;
    }

    public void setLectureInfo(LectureInfo lectureInfo) {
        this.lectureInfo = lectureInfo;
    }

    public void setOriginalSoundNumber(int originalSoundNumber) {
        this.originalSoundNumber = originalSoundNumber;
    }

    public void setSoundDataArrayList(ArrayList<SoundData> soundDataArrayList) {
        this.soundDataArrayList = soundDataArrayList;
    }

    public void setSoundNumber(int soundNumber) {
        this.soundNumber = soundNumber;
    }

    @Override
    public String toString() {
        // Calls getCurrentSoundData, so printing a record with an out-of-range soundNumber or a
        // null list throws instead of returning text.
        return "ListenRecord{" +
                "soundNumber=" + soundNumber +
                ", lectureInfo=" + lectureInfo +
                ", day='" + day + '\'' +
                ", soundData='" + getCurrentSoundData().toString() + '\'' +
                '}';
    }

    /**
     * One sentence of the exercise. Its speech fields are mutable so the fragment can record a
     * recognition result on the shared instance.
     */
    public static class SoundData implements Serializable {

        private String explainMp3Url;
        private String explainEnglishText;
        private String explainKoreanText;
        /**
         * Sentence number, used by the fragment in the recording file name, so it differs from the
         * record's list index.
         */
        private int no;

        /**
         * Values for speechStatus. The fragment shows the correct face only for SPEECH_CORRECT and
         * the wrong face for SPEECH_WRONG, SPEECH_ERROR and any other value except
         * SPEECH_NEVER_TRIED.
         */
        public static final int SPEECH_NEVER_TRIED = 0;
        public static final int SPEECH_CORRECT = 1;
        public static final int SPEECH_WRONG = 2;
        public static final int SPEECH_ERROR = 3;

        /**
         * These defaults are replaced by the constructor, which sets all three speech fields from
         * its arguments.
         */
        private int speechStatus = SPEECH_NEVER_TRIED;
        private String speechText = "";
        private String speechUrl = "";

        public SoundData(int no,
                         String explainMp3Url,
                         String explainEnglishText,
                         String explainKoreanText,
                         int speechStatus,
                         String speechText,
                         String speechUrl) {
            this.no = no;
            this.explainMp3Url = explainMp3Url;
            this.explainEnglishText = explainEnglishText;
            this.explainKoreanText = explainKoreanText;
            this.speechStatus = speechStatus;
            this.speechText = speechText;
            this.speechUrl = speechUrl;
        }

        public String getExplainEnglishText() {
            return explainEnglishText;
        }

        public String getExplainKoreanText() {
            return explainKoreanText;
        }

        public String getExplainMp3Url() {
            return explainMp3Url;
        }

        public int getNo() {
            return no;
        }

        public int getSpeechStatus() {
            return speechStatus;
        }

        public String getSpeechText() {
            return speechText;
        }

        public String getSpeechUrl() {
            return speechUrl;
        }

        public void setExplainEnglishText(String explainEnglishText) {
            this.explainEnglishText = explainEnglishText;
        }

        public void setExplainKoreanText(String explainKoreanText) {
            this.explainKoreanText = explainKoreanText;
        }

        public void setExplainMp3Url(String explainMp3Url) {
            this.explainMp3Url = explainMp3Url;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public void setSpeechStatus(int speechStatus) {
            this.speechStatus = speechStatus;
        }

        public void setSpeechText(String speechText) {
            this.speechText = speechText;
        }

        public void setSpeechUrl(String speechUrl) {
            this.speechUrl = speechUrl;
        }

        @Override
        public String toString() {
            // Prints no under the soundNumber label, and leaves the speech fields out.
            return "ListenRecord{" +
                    "soundNumber=" + no +
                    ", explainMp3Url='" + explainMp3Url + '\'' +
                    ", explainEnglishText='" + explainEnglishText + '\'' +
                    ", explainKoreanText='" + explainKoreanText + '\'' +
                    '}';
        }
    }

}
