/*
 * Builds one DAO per entity from the master's shared configs. Each config is cloned before its
 * identity scope is set up, so sessions made from the same DaoMaster keep separate caches. The
 * DAOs are registered by entity class so the base session can route generic calls.
 */
package kr.co.pelvatix.mobile.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, all sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig lMSDataDaoConfig;
    private final DaoConfig audioContentsLastDataDaoConfig;

    private final UserDao userDao;
    private final LMSDataDao lMSDataDao;
    private final AudioContentsLastDataDao audioContentsLastDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone means initIdentityScope acts on this session's copy, not on the master's map.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        lMSDataDaoConfig = daoConfigMap.get(LMSDataDao.class).clone();
        lMSDataDaoConfig.initIdentityScope(type);

        audioContentsLastDataDaoConfig = daoConfigMap.get(AudioContentsLastDataDao.class).clone();
        audioContentsLastDataDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        lMSDataDao = new LMSDataDao(lMSDataDaoConfig, this);
        audioContentsLastDataDao = new AudioContentsLastDataDao(audioContentsLastDataDaoConfig, this);

        // Registering by entity class lets AbstractDaoSession's generic insert, load and delete
        // find the right DAO.
        registerDao(UserEntity.class, userDao);
        registerDao(LMSData.class, lMSDataDao);
        registerDao(AudioContentLastData.class, audioContentsLastDataDao);
    }

    /**
     * Empties the cached entities only; rows in the database stay.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        lMSDataDaoConfig.clearIdentityScope();
        audioContentsLastDataDaoConfig.clearIdentityScope();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public LMSDataDao getLMSDataDao() {
        return lMSDataDao;
    }

    public AudioContentsLastDataDao getAudioContentsLastDataDao() {
        return audioContentsLastDataDao;
    }

}
