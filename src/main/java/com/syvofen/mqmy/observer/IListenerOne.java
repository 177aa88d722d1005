/*
 * Single-method callback that receives one String through notifyAllActivity.
 */
package com.syvofen.mqmy.observer;

public interface IListenerOne {
	void notifyAllActivity(String string);
}
