/*
 * A lazily created shared instance collects callbacks and passes each sendBroadCast string to each
 * of them in the order they registered. Because the list is a CopyOnWriteArrayList, registering or
 * unregistering during a broadcast only affects later broadcasts.
 */
package com.syvofen.mqmy.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One of the listener managers
 * 
 */
public class ListenerManagerThreeFinish {

	private List<IListenerThreeFinish> iListenerList = new CopyOnWriteArrayList<IListenerThreeFinish>();

	public static ListenerManagerThreeFinish listenerManager;

	public static ListenerManagerThreeFinish getInstance() {
		if (listenerManager == null) {// 这里并没有考虑多线程
			listenerManager = new ListenerManagerThreeFinish();
		}
		return listenerManager;
	}

	/**
	 * Register listener
	 * 
	 * @param iListener
	 */
	public void registerListtener(IListenerThreeFinish iListener) {
		iListenerList.add(iListener);
	}

	/**
	 * unRegister listener
	 * 
	 * @param iListener
	 */
	public void unRegisterListener(IListenerThreeFinish iListener) {
		if (iListenerList.contains(iListener)) {
			// remove drops only the first matching entry, so a listener that was registered twice
			// needs two calls.
			iListenerList.remove(iListener);
		}
	}

	/**
	 * Send broad cast code
	 * 
	 * @param info
	 */
	public void sendBroadCast(String info) {
		for (IListenerThreeFinish iListener : iListenerList) {
			iListener.threefinish(info);
		}
	}

}
