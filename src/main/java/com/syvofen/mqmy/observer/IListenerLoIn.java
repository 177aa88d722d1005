/*
 * Single-method callback; ListenerManagerLoIn forwards each broadcast string here.
 */
package com.syvofen.mqmy.observer;

public interface IListenerLoIn {
	void notifyAllActivity(String string);
}
