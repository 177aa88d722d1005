/*
 * Single-method callback; ListenerManagerFourth forwards each broadcast string here.
 */
package com.syvofen.mqmy.observer;

public interface IListenerFourth {
	void notifyAllActivity(String string);
}
