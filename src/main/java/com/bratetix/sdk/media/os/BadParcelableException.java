/*
 * Unchecked runtime exception that carries either a message or a wrapped cause exception.
 */
package com.bratetix.sdk.media.os;

import android.util.AndroidRuntimeException;

public class BadParcelableException extends AndroidRuntimeException {
	public BadParcelableException(String msg)  { super(msg); }
	public BadParcelableException(Exception ex){ super(ex); }
}
