package kr.co.pelvatix.mobile.lifecycle;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 살아 있는 Activity 목록. 각 Activity 가 onCreate/onPause/onResume/onDestroy 에서 자신을 알린다.
 * onCreate 에서 등록되고 onDestroy 에서 빠지며, 목록은 생성 순서를 지킨다.
 */
public class ActivityRegistry {

	private static final String STATE_CREATE = "CREATE";
	private static final String STATE_PAUSE = "PAUSE";
	private static final String STATE_RESUME = "RESUME";

	private static ActivityRegistry instance;

	// id -> Activity, 생성 순서
	private final LinkedHashMap<String, Activity> activities = new LinkedHashMap<String, Activity>();
	// id -> 마지막 상태
	private final LinkedHashMap<String, String> states = new LinkedHashMap<String, String>();

	private ActivityRegistry() {
	}

	public static synchronized ActivityRegistry getInstance() {
		if (instance == null) {
			instance = new ActivityRegistry();
		}
		return instance;
	}

	/**
	 * 같은 Activity 가 여러 번 알려도(BaseActivity 와 하위 클래스 모두에서) 한 번만 등록되고 순서는 처음 자리를 지킨다.
	 */
	public synchronized void regOnCreateState(Activity activity) {
		String id = idOf(activity);
		activities.put(id, activity);
		states.put(id, STATE_CREATE);
	}

	public synchronized void regOnDestroyState(Activity activity) {
		String id = idOf(activity);
		activities.remove(id);
		states.remove(id);
	}

	public synchronized void regOnPauseState(Activity activity) {
		String id = idOf(activity);
		if (activities.containsKey(id)) {
			states.put(id, STATE_PAUSE);
		}
	}

	public synchronized void regOnResumeState(Activity activity) {
		String id = idOf(activity);
		if (activities.containsKey(id)) {
			states.put(id, STATE_RESUME);
		}
	}

	/**
	 * 살아 있는(생성 후 아직 소멸하지 않은) Activity 의 id, 생성 순서. 마지막이 가장 나중에 만든 Activity 이다.
	 */
	public synchronized String[] getAliveIDs() {
		return activities.keySet().toArray(new String[0]);
	}

	/**
	 * id 의 Activity, 없으면 null.
	 */
	public synchronized Activity getActivity(String id) {
		return activities.get(id);
	}

	// 클래스명@인스턴스 해시, 예) kr.co.pelvatix.mobile.MainActivity@1a2b3c
	private static String idOf(Activity activity) {
		return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
	}
}
