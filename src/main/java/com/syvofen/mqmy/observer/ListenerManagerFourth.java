package com.syvofen.mqmy.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One of the listener managers
 * 
 */
public class ListenerManagerFourth {

	/**
	 * Copy-on-write lets a listener unregister during a broadcast without a
	 * ConcurrentModificationException.
	 */
	private List<IListenerFourth> iListenerList = new CopyOnWriteArrayList<IListenerFourth>();

	public static ListenerManagerFourth listenerManager;

	public static ListenerManagerFourth getInstance() {
		if (listenerManager == null) {// 这里并没有考虑多线程
			listenerManager = new ListenerManagerFourth();
		}
		return listenerManager;
	}

	/**
	 * Register listener
	 * 
	 * @param iListener
	 */
	public void registerListtener(IListenerFourth iListener) {
		// No duplicate check. Adding the same listener twice doubles its notifications.
		iListenerList.add(iListener);
	}

	/**
	 * unRegister listener
	 * 
	 * @param iListener
	 */
	public void unRegisterListener(IListenerFourth iListener) {
		if (iListenerList.contains(iListener)) {
			// Removes only the first match, so a listener added twice stays registered once.
			iListenerList.remove(iListener);
		}
	}

	/**
	 * Send broad cast code
	 * 
	 * @param info
	 */
	public void sendBroadCast(String info) {
		for (IListenerFourth iListener : iListenerList) {
			iListener.notifyAllActivity(info);
		}
	}

}
