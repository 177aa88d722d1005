/*
 * Callback that ListenerManagerTwoFinish calls with each broadcast string.
 */
package com.syvofen.mqmy.observer;

public interface IListenerTwoFinish {
	void twofinish(String string);
}
