/*
 * Callback that ListenerManagerThreeFinish calls with each broadcast string.
 */
package com.syvofen.mqmy.observer;

public interface IListenerThreeFinish {
	void threefinish(String string);
}
