/*
 * Callback that ListenerManagerYY.sendBroadCast passes each string to.
 */
package com.syvofen.mqmy.observer;

public interface IListenerYY {
	void hoemYY(String string);
}
