/*
 * Saves per-lecture flags and texts in the private SharedPreferences file "lecture_item". Each
 * value sits under a key built by putting oSeq and prdSeq into the placeholders of a format
 * string. Each get and save pair shares one format, so a value is read back only with the same
 * oSeq and prdSeq it was saved with. Reads fall back to false or an empty string when nothing is
 * saved, and each write is committed synchronously.
 */
package kr.co.pelvatix.mobile.realseries.list;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.pelvatix.mobile.realseries.lecture.LectureProgressStore;

public class LectureItemPreferences {
    private final String tag = LectureProgressStore.class.getSimpleName();
    private final String prefsName = "lecture_item";
    private Context context;
    private SharedPreferences prefs;
    /**
     * getKey fills the {oSeq} and {prdSeq} placeholders; the distinct prefixes keep the four kinds
     * of value apart for the same pair.
     */
    private final String comingSoonKeyFormat = "is_coming_soon_{oSeq}_{prdSeq}";
    private final String listeningKeyFormat = "is_listening_{oSeq}_{prdSeq}";
    private final String titleKeyFormat = "title_{oSeq}_{prdSeq}";
    private final String moduleSpecialKeyFormat = "module_special_{oSeq}_{prdSeq}";

    public LectureItemPreferences(Context context)
    {
        this.context = context;
        this.prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

    }

    private boolean readBoolean(String key)
    {
        return this.prefs.getBoolean(key, false);
    }

    private String readString(String key)
    {
        return this.prefs.getString(key, "");
    }

    private void writeBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editer = this.prefs.edit();
        editer.putBoolean(key, value);
        // commit writes before returning, so a read right after sees the new value, but the
        // calling thread waits for the disk write.
        editer.commit();
    }

    private void writeString(String key, String value)
    {
        SharedPreferences.Editor editer = this.prefs.edit();
        editer.putString(key, value);
        editer.commit();
    }

    /**
     * Example: titleKeyFormat with oSeq 12 and prdSeq 345 gives "title_12_345"; the underscore
     * between the numbers keeps pairs such as 1 and 23 apart from 12 and 3.
     */
    public String getKey(String keyFormat, int oSeq, int prdSeq)
    {
        return keyFormat
                .replace("{oSeq}", String.valueOf(oSeq))
                .replace("{prdSeq}", String.valueOf(prdSeq));
    }

    /* 서비스 예정 여부 */
    public boolean getLectureIsComingSoon(int oSeq, int prdSeq)
    {
        return this.readBoolean(this.getKey(this.comingSoonKeyFormat, oSeq, prdSeq));
    }

    public void saveLectureIsComingSoon(int oSeq, int prdSeq, String isComingSoon)
    {
        // Only the exact string "Y" saves true and any other value saves false; a null argument
        // throws at equals before anything is written.
        this.writeBoolean(this.getKey(this.comingSoonKeyFormat, oSeq, prdSeq), (isComingSoon.equals("Y") ? true : false));
    }

    /* 청취 여부 */
    public boolean getLectureIsListening(int oSeq, int prdSeq)
    {
        return this.readBoolean(this.getKey(this.listeningKeyFormat, oSeq, prdSeq));
    }

    public void saveLectureIsListening(int oSeq, int prdSeq, boolean isListening)
    {
        this.writeBoolean(this.getKey(this.listeningKeyFormat, oSeq, prdSeq), isListening);
    }

    /* 강좌 명칭 */
    public String getLectureTitle(int oSeq, int prdSeq)
    {
        return this.readString(this.getKey(this.titleKeyFormat, oSeq, prdSeq));
    }

    public void saveLectureTitle(int oSeq, int prdSeq, String title)
    {
        this.writeString(this.getKey(this.titleKeyFormat, oSeq, prdSeq), title);
    }

    public String getLecutreModuleSpecial(int oSeq, int prdSeq)
    {
        return this.readString(this.getKey(this.moduleSpecialKeyFormat, oSeq, prdSeq));
    }

    public void saveLectureModuleSpecial(int oSeq, int prdSeq, String moduleSpecial)
    {
        this.writeString(this.getKey(this.moduleSpecialKeyFormat, oSeq, prdSeq), moduleSpecial);
    }
}
