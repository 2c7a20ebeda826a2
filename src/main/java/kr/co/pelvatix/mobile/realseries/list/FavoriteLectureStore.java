/*
 * Keeps lists of favorite lecture seqs in AppPreferences, one list per tfSeq, stored under
 * "favorite_lecture_list_" followed by that tfSeq. Add and remove read the whole list, change it
 * in memory, write it back through setFavoriteLecutreList, and then log the result.
 */
package kr.co.pelvatix.mobile.realseries.list;

import android.content.Context;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.Logger;

public class FavoriteLectureStore {
    private Context context;
    private final String tag = FavoriteLectureStore.class.getSimpleName();

    public FavoriteLectureStore(Context context) {
        this.context = context;
    }

    private void logLectureList(String tfSeq, ArrayList<String> lectures) {
        // Example: for tfSeq "7" with saved ["3", "5"], the message is "favorite_lecture_list_7 :
        // 3, 5, " with a trailing separator.
        StringBuilder message = new StringBuilder("favorite_lecture_list_" + tfSeq + " : ");
        if (lectures == null) {
            Logger.debug(this.tag, "Empty Favorite lecture list !!");
        } else {
            for (String lectureSeq : lectures) {
                message.append(lectureSeq);
                message.append(", ");
            }
            Logger.debug(this.tag, message.toString());
        }
    }

    public void addFavoriteLecture(String tfSeq, String seq) {
        ArrayList<String> favoriteLectures = getFavoriteLectureList(tfSeq);
        // An already saved seq is not added again, so add keeps entries unique and writes nothing
        // when the seq is present.
        if (favoriteLectures.indexOf(seq) < 0) {
            favoriteLectures.add(seq);
            setFavoriteLecutreList(tfSeq, favoriteLectures);
        }

        logLectureList(tfSeq, favoriteLectures);
    }

    public ArrayList<String> getFavoriteLectureList(String tfSeq) {
        ArrayList<String> favoriteLectures = AppPreferences.getPrefArray(context, "favorite_lecture_list_" + tfSeq);
        // A missing list comes back as a new empty list, so add, remove and isExist can work
        // without null checks.
        if (favoriteLectures == null) {
            return new ArrayList<String>();
        } else {
            return favoriteLectures;
        }
    }

    public boolean isExist(String tfSeq, String seq) {
        ArrayList<String> favoriteLectures = getFavoriteLectureList(tfSeq);

        return favoriteLectures.indexOf(seq) > -1;
    }

    public void removeFavoriteLecture(String tfSeq, String seq) {
        ArrayList<String> favoriteLectures = getFavoriteLectureList(tfSeq);
        if (favoriteLectures.indexOf(seq) > -1) {
            // remove(Object) drops the first equal string, which is the only one when entries were
            // added through addFavoriteLecture.
            favoriteLectures.remove(seq);
            setFavoriteLecutreList(tfSeq, favoriteLectures);
        }

        logLectureList(tfSeq, favoriteLectures);
    }

    public void setFavoriteLecutreList(String tfSeq, ArrayList<String> favoriteLectures) {
        AppPreferences.setPrefArray(context, "favorite_lecture_list_" + tfSeq, favoriteLectures);
    }
}
