/*
 * Keeps one process-wide application object. On creation it opens the greenDAO database, builds a
 * single DaoSession, hands that session to LearningDataManager, and then initialises the Kakao
 * SDK. Static accessors expose the instance and the application context. The instance is null
 * until the constructor runs, and the context is null until onCreate runs. A static flag records
 * whether the media player is open, and isForeground reports whether this process is at foreground
 * importance.
 */
package kr.co.pelvatix.mobile;

import android.app.ActivityManager;
import android.content.Context;

import com.kakao.auth.KakaoSDK;

import java.util.List;

import kr.co.pelvatix.mobile.auth.KakaoAdapterConfig;
import kr.co.pelvatix.mobile.greendao.DaoMaster;
import kr.co.pelvatix.mobile.greendao.DaoSession;
import kr.co.pelvatix.mobile.greendao.DbOpenHelper;
import kr.co.pelvatix.mobile.greendao.LearningDataManager;

public class AppApplication extends androidx.multidex.MultiDexApplication {

    private static final String logTag = AppApplication.class.getSimpleName();
    private static AppApplication instance;
    /**
     * Boxed static flag, read and written only through the two static accessors below, with no
     * synchronisation.
     */
    private static Boolean openedBratetixMedia = false;

    private DaoSession daoSession;

    private static Context appContext = null;

    public static Context getAppContext() {
        return appContext;
    }


    /**
     * 생성자
     */
    public AppApplication() {
        instance = this;
    }

    /**
     * 클래스 인스턴스 얻기
     */
    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * Looks up this process's entry by pid in the running-process list and stops at the first
     * match; returns false when the list is null, when no entry has this pid, or when the matching
     * entry has any importance other than IMPORTANCE_FOREGROUND.
     */
    public static boolean isForeground(Context context) {

        // 애플리케이션 pid 얻기
        int i_pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();

        boolean b_result = false;

        if ( appProcessInfoList != null ) {

            for (ActivityManager.RunningAppProcessInfo process : appProcessInfoList) {

                // 프로세스 pid 값 체크
                if ( process.pid == i_pid ) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        b_result = true;
                    }
                    break;
                }
            }
        }

        return b_result;
    }

    /**
     * 콜러스 미디어 플레이어 구동 여부
     */
    public static boolean isOpenedBratetixMedia() {
        return openedBratetixMedia;
    }

    /**
     * 콜러스 미디어 플레이어 구동 여부 설정
     */
    public static void setOpenedBratetixMedia(boolean opened) {
        openedBratetixMedia = opened;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * DaoSession 객체를 반환
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;

        // 데이터베이스 핼퍼 생성
        DbOpenHelper dbHelper = new DbOpenHelper(this, "pelvatix_mobile_db");

        // OpenHelper 에서 쓰기모드로 읽기
        org.greenrobot.greendao.database.Database db = dbHelper.getWritableDb();

        // 스키마를 이용해 데이터를 읽기위한 DaoMaster 생성
        DaoMaster daoMaster = new DaoMaster(db);

        // DaoSession 추가
        daoSession = daoMaster.newSession();

        // LearningDataManager receives the same session held in daoSession, so both share one
        // identity cache over the one writable database.
        LearningDataManager.getInstance().setDaoSession(this, daoSession);

        KakaoSDK.init(new KakaoAdapterConfig());
    }

    @Override
    public void onTerminate() {

        // 데이터베이스 세션 삭제
        if ( daoSession != null ) {
            // Android calls onTerminate only in emulated processes, so this cache clear can't be
            // relied on to run on a device.
            daoSession.clear();
        }

        super.onTerminate();
    }

}
