/*
 * Runs a settings screen with three on/off switches, shows version labels, and keeps the switches
 * in step with saved preferences. onCreate sets the layout, binds the two annotated image views,
 * applies the regular font, then calls initViews and then loadPushState. initViews fills the
 * switches from stored preferences, and loadPushState later overwrites the push switch with the
 * value the server returns. The alarm switch is stored only on the device. The push switch is sent
 * to the server. The warning switch is stored under the "G_DATA_WARNING" key.
 */
package kr.co.pelvatix.mobile;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.network.model.OnOffSetting;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.PopupUtils;

import org.json.JSONObject;

public class SettingActivity extends Activity {

	@BindView(R.id.img_alarm)
	ImageView mAlarmImageView;

	@BindView(R.id.img_push)
	ImageView mPushImageView;



	private TextView versionText1,versionText2;
	private ImageView warnSwitch;
	/**
	 * Mirrors the "G_DATA_WARNING" preference; updateWarningSwitch redraws the switch and saves
	 * the value each time it changes.
	 */
	private boolean warningOn;
	

	/**
	 * One listener shared by the back arrow and the warning switch, routed by view id; clicks from
	 * any other id fall through and do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_back:
					SettingActivity.this.finish();
					break;
				case R.id.img_warn:
					warningOn = !warningOn;
					updateWarningSwitch();
					break;
			}
		}
	};


	@OnClick(R.id.img_alarm)
	void clickAlarm(ImageView button) {
		// The view's selected state is the switch value, so each click flips it; this one is saved
		// locally with no server call.
		boolean alarm = !button.isSelected();
		button.setSelected(alarm);
		AppPreferences.PushPreferences.setAlarm(alarm);
	}

	@OnClick(R.id.img_push)
	void clickPush(final ImageView button) {
		// The button flips at once, but the push preference is saved only inside the callback,
		// after the server call reports back.
		final boolean push = !button.isSelected();
		button.setSelected(push);

		RestClient.PushApi.updatePushOnOff(this, push, new RestClient.ResultCallback() {
			@Override
			public void execute(JSONObject response) {
				AppPreferences.PushPreferences.setPush(push);
			}
		});

	}

	/**
	 * Parses the response with Gson into OnOffSetting and applies getOnOff() to both the switch
	 * and the cached preference.
	 */
	private void loadPushState() {
		RestClient.PushApi.getPushOnOff(this, new RestClient.ResultCallback() {
			@Override
			public void execute(JSONObject response) {
				String jsonStr = response.toString();
				Gson gson = new Gson();
				OnOffSetting settting = gson.fromJson(jsonStr, OnOffSetting.class);
				mPushImageView.setSelected(settting.getOnOff());
				AppPreferences.PushPreferences.setPush(settting.getOnOff());
			}
		});
	}



	/**
	 * Reads mAlarmImageView and mPushImageView, so ButterKnife.bind must run before this method.
	 */
	void initViews(){
		((ImageView)findViewById(R.id.img_back)).setOnClickListener(clickListener);
		TextView txtTitle = (TextView)findViewById(R.id.txt_title);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		txtTitle.setTypeface(AppUtils.m_medium, Typeface.BOLD);
		
		((TextView)findViewById(R.id.txt_info1)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		((TextView)findViewById(R.id.txt_info2)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		((TextView)findViewById(R.id.txt_info3)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		
		((TextView)findViewById(R.id.txt_1)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		((TextView)findViewById(R.id.txt_2)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		((TextView)findViewById(R.id.txt_3)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		((TextView)findViewById(R.id.txt_4)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		((TextView)findViewById(R.id.txt_5)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		((TextView)findViewById(R.id.txt_6)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		
		versionText1 =((TextView)findViewById(R.id.txt_ver1));
		versionText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		
		versionText2 =((TextView)findViewById(R.id.txt_ver2));
		versionText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		
		warnSwitch = (ImageView)findViewById(R.id.img_warn);
		warnSwitch.setOnClickListener(clickListener);
		
		mAlarmImageView.setSelected(AppPreferences.PushPreferences.getAlarm());
		mPushImageView.setSelected(AppPreferences.PushPreferences.getPush());

		warningOn = AppPreferences.getPrefBooleanDefaultTrue(this, "G_DATA_WARNING");
		// Besides drawing the switch, this writes the value it just read back to the preference.
		updateWarningSwitch();
		
		// If getPackageInfo throws, the exception is printed and the ApiTask below is not started
		// either, because both share this try.
		try{
			String mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionText1.setText(mVersion);
			
			ApiTask task = new ApiTask("sysinfo.jsp", this, "SYSINFO");
			task.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must come before initViews, which dereferences the bound fields.
		ButterKnife.bind(this);
		
		AppUtils.setGlobalFont((ViewGroup)findViewById(android.R.id.content), AppUtils.m_regular);
		
		initViews();

		// Runs after initViews, so the server answer replaces the cached push state shown first.
		loadPushState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down finishes the activity and consumes the event; every other key goes to
		// the default handling.
		if( event.getAction() == KeyEvent.ACTION_DOWN ){
			switch( keyCode ){
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		PopupUtils.initPopup(this);
		
	}

	/**
	 * Fills the second version label; versionText2 is only assigned in initViews, so this must not
	 * be called before onCreate.
	 */
	public void setVersion(String ver){
		versionText2.setText(ver);
	}

	private void updateWarningSwitch() {
		warnSwitch.setImageResource(warningOn ? R.drawable.switch_on : R.drawable.switch_off);
		AppPreferences.setPrefBoolean(this, "G_DATA_WARNING", warningOn);
	}


}
