package kr.co.pelvatix.mobile.network.model;

/**
 * 푸시 수신 설정 (push/getPushOnOff.jsp). on_off 는 "ON"/"OFF" (true/false 로 와도 읽는다).
 */
public class OnOffSetting {

	public String on_off;

	public boolean getOnOff() {
		return "ON".equalsIgnoreCase(on_off) || "true".equalsIgnoreCase(on_off);
	}
}
