package kr.co.pelvatix.mobile.greendao;

import java.util.List;

/**
 * Entity mapped to table "USER_ENTITY": one app user, found by idnum, owning the learning logs and
 * the audio last-played rows (to-many, loaded lazily and cached until reset).
 */
public class UserEntity {

    private Long id;
    private String idnum;
    private long created_at;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<AudioContentLastData> audioContentsLastDataList;
    private List<LMSData> lmsDataList;

    public UserEntity() {
    }

    public UserEntity(Long id, String idnum, long created_at) {
        this.id = id;
        this.idnum = idnum;
        this.created_at = created_at;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<AudioContentLastData> getAudioContentsLastDataList() {
        if (audioContentsLastDataList == null) {
            List<AudioContentLastData> listNew = daoSession.getAudioContentsLastDataDao()._queryUser_AudioContentsLastDataList(id);
            synchronized (this) {
                if (audioContentsLastDataList == null) {
                    audioContentsLastDataList = listNew;
                }
            }
        }
        return audioContentsLastDataList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAudioContentsLastDataList() {
        audioContentsLastDataList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<LMSData> getLmsDataList() {
        if (lmsDataList == null) {
            List<LMSData> listNew = daoSession.getLMSDataDao()._queryUser_LmsDataList(id);
            synchronized (this) {
                if (lmsDataList == null) {
                    lmsDataList = listNew;
                }
            }
        }
        return lmsDataList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLmsDataList() {
        lmsDataList = null;
    }
}
