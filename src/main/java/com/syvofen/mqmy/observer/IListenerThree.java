/*
 * Single-method callback that receives one String through notifyAllActivity.
 */
package com.syvofen.mqmy.observer;

public interface IListenerThree {
	void notifyAllActivity(String string);
}
