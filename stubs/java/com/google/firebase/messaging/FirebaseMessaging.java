/*
 * Stand-in for Firebase Cloud Messaging's topic API (com.google.firebase:firebase-messaging), a push
 * service that can't be had here: it keeps the topics this device is subscribed to.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	/**
	 * Only recorded in memory; Firebase's subscribeToTopic registers the subscription with its
	 * servers.
	 */
	public void subscribeToTopic(String topic) {
		topics.add(topic);
	}

	public void unsubscribeFromTopic(String topic) {
		topics.remove(topic);
	}
}
