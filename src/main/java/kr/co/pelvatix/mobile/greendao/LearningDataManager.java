/*
 * Keeps a single shared store, built on greenDAO, for user rows, their LMSData records and their
 * last-played audio positions. setDaoSession must run before any other method, because every DAO
 * field stays null until then. Users are looked up by Idnum, and both add methods create a user
 * row when none matches. Each write goes through a DAO and also keeps the user's cached to-many
 * list in step. The reads walk that cached list and hand back a match or a copy.
 */
package kr.co.pelvatix.mobile.greendao;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LearningDataManager {

    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static LearningDataManager instance;

    private Context context = null;
    private LMSDataDao lmsDataDao;
    private AudioContentsLastDataDao audioContentsLastDataDao;
    private UserDao userDao;

    private LearningDataManager() {}

    /**
     * Synchronized so that two threads making the first call still end up with one instance.
     */
    public static synchronized LearningDataManager getInstance() {
        if(instance == null) {
            instance = new LearningDataManager();
        }
        return instance;
    }

    /**
     * Pulls the three DAOs out of the session. Until this runs, every query and write below has no
     * DAO to call.
     */
    public void setDaoSession(Context context, DaoSession daoSession) {
        this.context  = context;
        this.userDao = daoSession.getUserDao();
        this.lmsDataDao = daoSession.getLMSDataDao();
        this.audioContentsLastDataDao = daoSession.getAudioContentsLastDataDao();
    }

    private UserEntity findUserByIdnum(String userId) {
        // unique() returns null when no user has this Idnum, and callers use that null to decide
        // whether to create the user.
        UserEntity entity = userDao.queryBuilder().where(UserDao.Properties.Idnum.eq(userId)).build().unique();
        return entity;
    }

    /**
     * 재생 목록 종류별 마지막 재생 정보를 갱신하고, 기존 정보가 없으면 새로 추가한다.
     */
    public void addAudioContentLastSubLecture(String user_id, AudioContentLastData data) {

        // Inserting the new user gives it a row id, so user.getId() below is filled in before it
        // is copied into data.
        UserEntity user = findUserByIdnum(user_id);
        // 존재하지 않으면, 새로 생성하여 넣어준다.
        if (user == null) {
            user = new UserEntity();
            user.setIdnum(user_id);
            user.setCreated_at(System.currentTimeMillis());
            userDao.insert(user);
        }

        data.setUser_id(user.getId());

        AudioContentLastData last_data = null;
        // The type decides the match key. "all_index" and "all_level" keep one record per user for
        // that type. "one" keeps one record per (prd_seq, oseq) pair, so ("10","3") and ("10","4")
        // are stored as two separate rows.
        String play_list_type = data.getPlay_list_type();

        // For a user who already has an "all_index" row, the first such row in the cached list is
        // updated in place and no new row is added.
        if(play_list_type.equals("all_index")) {
            if(user.getAudioContentsLastDataList() != null && user.getAudioContentsLastDataList().size() > 0) {
                List<AudioContentLastData> list = user.getAudioContentsLastDataList();
                for (int i = 0; i < list.size(); i++) {
                    AudioContentLastData tmp = list.get(i);
                    if (tmp.getPlay_list_type().equals("all_index")) {
                        last_data = tmp;
                        break;
                    }
                }
            }

            if(last_data != null) {
                // For the whole-list types every position field is overwritten, including prd_seq
                // and oseq, because the row follows whatever item was played last.
                last_data.setPrd_seq(data.getPrd_seq());
                last_data.setOseq(data.getOseq());
                last_data.setMseq(data.getMseq());
                last_data.setPosition(data.getPosition());
                last_data.setKey(data.getKey());
                audioContentsLastDataDao.update(last_data);
                return;
            }
        }
        else if(play_list_type.equals("all_level")) {
            if(user.getAudioContentsLastDataList() != null && user.getAudioContentsLastDataList().size() > 0) {
                List<AudioContentLastData> list = user.getAudioContentsLastDataList();
                for (int i = 0; i < list.size(); i++) {
                    AudioContentLastData tmp = list.get(i);
                    if (tmp.getPlay_list_type().equals("all_level")) {
                        last_data = tmp;
                        break;
                    }
                }
            }

            if(last_data != null) {
                last_data.setPrd_seq(data.getPrd_seq());
                last_data.setOseq(data.getOseq());
                last_data.setMseq(data.getMseq());
                last_data.setPosition(data.getPosition());
                last_data.setKey(data.getKey());
                audioContentsLastDataDao.update(last_data);
                return;
            }
        }
        else if(play_list_type.equals("one")) {

            if(user.getAudioContentsLastDataList() != null && user.getAudioContentsLastDataList().size() > 0) {
                List<AudioContentLastData> list = user.getAudioContentsLastDataList();
                for (int i = 0; i < list.size(); i++) {
                    AudioContentLastData tmp = list.get(i);
                    if (tmp.getPlay_list_type().equals("one")) {
                        // Both prd_seq and oseq must be equal. A row with the same prd_seq but
                        // another oseq does not match and leads to an insert below.
                        if ((tmp.getPrd_seq().equals(data.getPrd_seq())) &&
                                (tmp.getOseq().equals(data.getOseq())))
                        {
                            last_data = tmp;
                            break;
                        }
                    }
                }
            }

            if(last_data != null) {
                // prd_seq and oseq are the match key here, so only mseq, position and key change.
                last_data.setMseq(data.getMseq());
                last_data.setPosition(data.getPosition());
                last_data.setKey(data.getKey());
                audioContentsLastDataDao.update(last_data);
                return;
            }
        }
        else {
            // Any other type stores nothing, although a user row may already have been created
            // above.
            return;
        }

        // 여기서는 어떤 데이터건 새로 추가되는 경우임
        audioContentsLastDataDao.insert(data);
        // Resetting right after the add drops the cached list, so the next
        // getAudioContentsLastDataList reloads it from the database.
        user.getAudioContentsLastDataList().add(data);
        user.resetAudioContentsLastDataList();
    }

    public long getCount() {
        // Counts user rows only, not LMS or audio rows.
        long count = userDao.count();
        return count;
    }

    /**
     * Always inserts, with no check for an equal existing record, so calling it twice stores two
     * rows.
     */
    public void addLMSData(String userId, LMSData object) {
        UserEntity user = findUserByIdnum(userId);
        if (user == null) {
            user = new UserEntity();
            user.setIdnum(userId);
            user.setCreated_at(System.currentTimeMillis());
            userDao.insert(user);
        }

        // Links the record to the user's row id, which exists even for a user created just above.
        object.setUser_id(user.getId());

        lmsDataDao.insert(object);
        // greendao 에서는 내부 리스트에 추가해 놓고 갱신해야 함
        user.getLmsDataList().add(object);
        user.resetLmsDataList();
    }

    public void deleteLMSData(String userId, LMSData object) {
        // Nothing is deleted when the user is unknown. The delete goes by the object's key, and
        // the list removal goes by equals on the cached entries.
        UserEntity user = userDao.queryBuilder().where(UserDao.Properties.Idnum.eq(userId)).build().unique();
        if (user != null) {
            lmsDataDao.delete(object);
            user.getLmsDataList().remove(object);
            user.resetLmsDataList();
        }
    }

    /**
     * prd_seq and oseq matter only for "one". For the whole-list types the first row of that type
     * is returned. Returns null for an unknown user, an unknown type or no match.
     */
    public AudioContentLastData getAudioContentLastSubLecture(String user_id, String prd_seq, String oseq, String play_list_type) {
        AudioContentLastData last_data = null;
        UserEntity user = findUserByIdnum(user_id);
        if (user != null) {
            if(play_list_type.equals("all_index")) {
                if(user.getAudioContentsLastDataList() != null && user.getAudioContentsLastDataList().size() > 0) {
                    List<AudioContentLastData> list = user.getAudioContentsLastDataList();
                    for (int i = 0; i < list.size(); i++) {
                        AudioContentLastData tmp = list.get(i);
                        if (tmp.getPlay_list_type().equals("all_index")) {
                            last_data = tmp;
                            return last_data;
                        }
                    }
                }
            }
            else if(play_list_type.equals("all_level")) {
                if(user.getAudioContentsLastDataList() != null && user.getAudioContentsLastDataList().size() > 0) {
                    List<AudioContentLastData> list = user.getAudioContentsLastDataList();
                    for (int i = 0; i < list.size(); i++) {
                        AudioContentLastData tmp = list.get(i);
                        if (tmp.getPlay_list_type().equals("all_level")) {
                            last_data = tmp;
                            return last_data;
                        }
                    }
                }
            }
            else if(play_list_type.equals("one")) {
                if(user.getAudioContentsLastDataList() != null && user.getAudioContentsLastDataList().size() > 0) {
                    List<AudioContentLastData> list = user.getAudioContentsLastDataList();
                    for (int i = 0; i < list.size(); i++) {
                        AudioContentLastData tmp = list.get(i);
                        if (tmp.getPlay_list_type().equals("one")) {
                            if ((tmp.getPrd_seq().equals(prd_seq)) &&
                                    (tmp.getOseq().equals(oseq)))
                            {
                                last_data = tmp;
                                return last_data;
                            }
                        }
                    }
                }
            }
        }

        return last_data;
    }

    public List<AudioContentLastData> getAudioContentsLastDataList(String userId) {
        List<AudioContentLastData> list = new ArrayList<>();
        UserEntity user = userDao.queryBuilder().where(UserDao.Properties.Idnum.eq(userId)).build().unique();

        if (user != null) {
            // Copies into a fresh list and then resets the cache, so the caller gets a list that
            // later DAO changes won't touch, and the next access reloads it.
            list.addAll(user.getAudioContentsLastDataList());
            user.resetAudioContentsLastDataList();
        }

        return list;
    }

    public List<LMSData> getLMSDataList(String userId) {
        List<LMSData> list = new ArrayList<>();
        UserEntity user = userDao.queryBuilder().where(UserDao.Properties.Idnum.eq(userId)).build().unique();

        if (user != null) {
            // Returns an empty list for an unknown user. Unlike the audio list, the cached LMS
            // list is not reset here.
            list.addAll(user.getLmsDataList());
        }

        return list;
    }

    public ArrayList<LMSData> getLMSDataListForSend(String userId, String val1, String val2, String val3) {
        ArrayList<LMSData> list = new ArrayList<>();
        UserEntity user = userDao.queryBuilder().where(UserDao.Properties.Idnum.eq(userId)).build().unique();
        int i;

        if (user != null && user.getLmsDataList() != null && user.getLmsDataList().size() > 0) {
            List<LMSData> lmsList = user.getLmsDataList();
            for (i = 0; i < lmsList.size(); i++) {
                LMSData lmsData = lmsList.get(i);
                // All three values must be equal. With val1="a", val2="b", val3="c", a record
                // holding "a","b","d" is left out.
                if (lmsData.getUval1().equals(val1)
                        && lmsData.getUval2().equals(val2)
                        && lmsData.getUval3().equals(val3))
                {
                    list.add(lmsData);
                }
            }
        }

        return list;
    }

}
