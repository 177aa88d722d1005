/*
 * Callback that ListenerManagerFourthFinish calls with each broadcast string.
 */
package com.syvofen.mqmy.observer;

public interface IListenerFourthFinish {
	void fourtfinish(String string);
}
