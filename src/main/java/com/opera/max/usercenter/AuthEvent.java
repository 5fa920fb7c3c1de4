/*
 * Immutable event carrying a user id, token and accompanying LoginCallback.
 */
package com.opera.max.usercenter;

final class AuthEvent {
	public final String uid;
	public final String token;
	public final LoginCallback profile;
	public AuthEvent(String uid, String token, LoginCallback profile) {
		this.uid = uid;
		this.token = token;
		this.profile = profile;
	}
}
