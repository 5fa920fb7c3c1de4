/*
 * Three connection states, in the order IDLE, AVAILABLE, CONNECTED.
 */
package com.opera.max.flowin;

enum ConnectionState {
	IDLE,
	AVAILABLE,
	CONNECTED;
}
