package kr.co.pelvatix.mobile.util;

import android.app.Activity;

import java.util.ArrayList;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.lifecycle.ActivityRegistry;

/**
 * Activity Utility
 */
public class ActivityUtil {
	
	/**
	 * 종료 중이 아닌 Activity만 추출한다. 
	 * @return Alive activities
	 */
	public static ArrayList<Activity> filterAliveActivity() {
		// Gets instace ActivityRegistry
		 ActivityRegistry activityRegistry = ActivityRegistry.getInstance();
		 // The registry's order is kept. isTopActivity takes the last element as the top, and
		 // getBeforeActivityClassName takes index - 1 as the previous one.
		 String[] activityIds = activityRegistry.getAliveIDs();
		 Activity activity = null;
		 ArrayList<Activity> arrAliveActivities = new ArrayList<Activity>();
		 
		 // Start filtering
		 for(int i=0; i<activityIds.length; i++) {
			 String aliveId = activityIds[i];
			 // The result is dereferenced unchecked, so every alive ID must map to an Activity.
			 activity = activityRegistry.getActivity(activityIds[i]);

			 // Activities already finishing are dropped, so none of the methods below act on them.
			 if(!activity.isFinishing()){
				 arrAliveActivities.add(activity);
			 }
		 }
		return arrAliveActivities;
	}
	
	/**
	 * 특정,여러개의 Activity 종료
	 * @param classNames Classes to finish
	 */
	public static void finishActivity(ArrayList<Class> classNames) {
		ArrayList<Activity> aliveActivities = filterAliveActivity();
		
		// Set end classNames
		for(int i=0; i<classNames.size(); i++) {
			// Matching is by simple name, so classes with the same simple name in different
			// packages are treated as one.
			String endClassName = classNames.get(i).getSimpleName();
			
			Activity activity = null;
			for(int j=0; j<aliveActivities.size(); j++) {
				activity = aliveActivities.get(j);
				String activityClassName = activity.getClass().getSimpleName();
				
				if(activityClassName.equals(endClassName)){
					activity.finish();
					// Only the first alive instance of each class is finished. Later instances of
					// the same class are left running.
					break;
				}
			}
		}
	}
	
	/**
	 * 특정 Activity 제외, 모두 종료
	 * @param exceptClassName Except Class name
	 */
	public static void finishAll(String exceptClassName) {
		ArrayList<Activity> aliveActivities = filterAliveActivity();
		for(int i=0; i<aliveActivities.size(); i++) {
			Activity activity = aliveActivities.get(i);
			String activityName = activity.getClass().getSimpleName();
			// A null exceptClassName never equals a name, so every alive activity is finished.
			if(!activityName.equals(exceptClassName)){
				activity.finish();
			}
		}
	}
	
	/**
	 * 모든 Activity 종료
	 */
	public static void finishAllActivity() {
		ActivityRegistry activityRegistry = ActivityRegistry.getInstance();
		ArrayList<Activity> aliveActivities = filterAliveActivity();
		for(int i=0; i<aliveActivities.size(); i++) {
			Activity activity = aliveActivities.get(i);
			String activityName = activity.getClass().getSimpleName();
			activity.finish();
		}
	}
	
	/**
	 * Finish Activities but for MainActivity
	 */
	public static void finishExceptMainActivity() {
		ActivityRegistry activityRegistry = ActivityRegistry.getInstance();
		ArrayList<Activity> aliveActivities = filterAliveActivity();
		for(int i=0; i<aliveActivities.size(); i++) {
			Activity activity = aliveActivities.get(i);
			String activityName = activity.getClass().getSimpleName();
			
			/** Except MainActivity */
			if(!activityName.equals(MainActivity.class.getSimpleName())) {
				activity.finish();
			}
		}
	}
	
	/**
	 * Gets instance
	 * @param clsName
	 * @return Activity, or null if not found
	 */
	public static Activity getActitivtyInstance(String clsName) {
		ArrayList<Activity> aliveActivities = filterAliveActivity();
		Activity activity = null;
		for(int i=0; i<aliveActivities.size(); i++) {
			activity = aliveActivities.get(i);
			String activityClassName = activity.getClass().getSimpleName();
			// Returns the earliest match in registry order when several instances exist.
			if(activityClassName.equals(clsName)){
				return activity;
			}
		}
		return null;
	}
	
	/**
	 * Gets instance
	 * @param activityClass
	 * @return Activity, or null if not found
	 */
	@SuppressWarnings("rawtypes")
	public static Activity getActitivtyInstance(Class activityClass) {
		ArrayList<Activity> aliveActivities = filterAliveActivity();
		Activity activity = null;
		for(int i=0; i<aliveActivities.size(); i++) {
			activity = aliveActivities.get(i);
			String activityClassName = activity.getClass().getSimpleName();
			if(activityClassName.equals(activityClass.getSimpleName())){
				return activity;
			}
		}
		return null;
	}
	
	/**
	 * 이전 액티비티명 획득
	 * 파라미터 액티비티가 만들어진 시점 기준
	 */
	public static String getBeforeActivityClassName(String className) {
		// Gets instace ActivityRegistry
		ActivityRegistry activityRegistry = ActivityRegistry.getInstance();
		ArrayList<Activity> aliveActivities = filterAliveActivity();	// 살아있는 액티비티들만~
		
		// Find activity
		int nCurrentActivityIndex = -1;
		Activity activity = null;
		for(int i=0; i<aliveActivities.size(); i++) {
			activity = aliveActivities.get(i);
			String activityClassName = activity.getClass().getSimpleName();
			if(activityClassName.equals(className)){
				nCurrentActivityIndex = i;
				break;
			}
		}
		
		// 액티비티 인덱스 유효성 체크, 현재 액티비티에서 -1해서 이전 액티비티명을 가져온다
		if(nCurrentActivityIndex<=0) return null;
		return aliveActivities.get(nCurrentActivityIndex-1).getClass().getSimpleName();
	}
	
	/**
	 * TopActivity 인지 여부 체크 
	 * @param topActivityClassName
	 * @return true if the top activity matches, or if the name is null or empty
	 */
	public static boolean isTopActivity(String topActivityClassName) {
		ArrayList<Activity> aliveActivities = filterAliveActivity();
		// An empty list gives false even for a null or empty name, because this check runs first.
		if(aliveActivities.size() <= 0) return false;
		Activity activity = aliveActivities.get(aliveActivities.size() - 1);
		
		// A null or empty name counts as a match. The substring test also matches prefixes: "Main"
		// matches "kr.co.pelvatix.mobile.MainActivity" because ".Main" occurs in it.
		if(topActivityClassName == null 
				|| topActivityClassName.equals("")
				|| activity.getClass().getName().contains("." + topActivityClassName))
		{
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * 살아있는 Activity 배열 획득
	 */
	public static Activity[] topActivity() {
		// Gets instace ActivityRegistry
		 ActivityRegistry activityRegistry = ActivityRegistry.getInstance();
		 String[] activityIds = activityRegistry.getAliveIDs();
		 // Unlike filterAliveActivity, this keeps activities that are already finishing.
		 Activity activity[] = new Activity[activityIds.length];
		 
		 for(int i=0; i<activityIds.length; i++) {
			 String aliveId = activityIds[i];
			 activity[i] = activityRegistry.getActivity(activityIds[i]);
		 }
		return activity;
	}
	
	/**
	 * 살아있는 Activity ID 리스트 획득
	 */
	public static String[] topActivityToString() {
		// Gets instace ActivityRegistry
		ActivityRegistry activityRegistry = ActivityRegistry.getInstance();
		String[] activityIds = activityRegistry.getAliveIDs();
		return activityIds;
	}
}
