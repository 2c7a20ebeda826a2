/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), a push service that can't be
 * had here. getToken() gives a token made on this device once and kept for the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private final String token = UUID.randomUUID().toString().replace("-", "");

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/**
	 * Never null here, whereas Firebase's getToken gives null until a token exists.
	 */
	public String getToken() {
		return token;
	}
}
