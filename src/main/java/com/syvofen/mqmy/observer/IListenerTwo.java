/*
 * Single-method callback; ListenerManagerTwo forwards each broadcast string here.
 */
package com.syvofen.mqmy.observer;

public interface IListenerTwo {
	void notifyAllActivity(String string);
}
