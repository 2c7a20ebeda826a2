/*
 * Maps error codes to user-facing messages through a singleton table built on first use;
 * getErrorString never returns null.
 */
package com.bratetix.sdk.media.util;

import android.content.Context;
import android.util.SparseArray;

/**
 * Korean messages for the player and storage error codes. -8643 gives a format with %s for the
 * player's own message, -8644 a format with %d for the code; every other message is plain text.
 */
public class ErrorCodes {

    private static ErrorCodes mInstance = null;

    private SparseArray<String> mMessages = new SparseArray<String>();

    private ErrorCodes() {
        mMessages.put(-8643, "콘텐츠를 재생할 수 없습니다.\n%s");
        mMessages.put(-8644, "콘텐츠를 재생할 수 없습니다. (오류 코드: %d)");
        mMessages.put(-8613, "콘텐츠를 찾을 수 없습니다.");
        mMessages.put(-1000, "플레이어 저장소가 초기화되지 않았습니다.");
        mMessages.put(-1103, "영상 데이터를 읽는 중 오류가 발생했습니다.");
        mMessages.put(-1010, "지원하지 않는 영상 형식입니다.");
        mMessages.put(-1007, "영상 파일의 형식이 올바르지 않습니다.");
        mMessages.put(-1004, "영상을 불러올 수 없습니다. 네트워크 상태를 확인해 주세요.");
        mMessages.put(-110, "서버 응답 시간이 초과되었습니다.");
        mMessages.put(1, "알 수 없는 오류가 발생했습니다.");
        mMessages.put(100, "미디어 서버에 문제가 발생했습니다.");
        mMessages.put(200, "이 영상은 스트리밍 재생을 지원하지 않습니다.");
    }

    /**
     * The context is not read. synchronized stops two threads from each building a table on the
     * first call.
     */
    public static synchronized ErrorCodes getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ErrorCodes();
        }
        return mInstance;
    }

    /**
     * Format entries are returned unfilled for the caller to format. A code not in the table, e.g.
     * 42, gives the unknown-error text with "(오류 코드: 42)" appended.
     */
    public String getErrorString(int errorCode) {
        String message = mMessages.get(errorCode);
        if (message == null) {
            message = "알 수 없는 오류가 발생했습니다. (오류 코드: " + errorCode + ")";
        }
        return message;
    }
}
