package com.syvofen.mqmy.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One of the listener managers
 * 
 */
public class ListenerManagerThree {

	/**
	 * Copy-on-write lets a listener unregister itself during a broadcast without a
	 * ConcurrentModificationException.
	 */
	private List<IListenerThree> iListenerList = new CopyOnWriteArrayList<IListenerThree>();

	public static ListenerManagerThree listenerManager;

	public static ListenerManagerThree getInstance() {
		if (listenerManager == null) {// 这里并没有考虑多线程
			listenerManager = new ListenerManagerThree();
		}
		return listenerManager;
	}

	/**
	 * Register listener
	 * 
	 * @param iListener
	 */
	public void registerListtener(IListenerThree iListener) {
		// No duplicate check. Adding the same listener twice doubles its notifications.
		iListenerList.add(iListener);
	}

	/**
	 * unRegister listener
	 * 
	 * @param iListener
	 */
	public void unRegisterListener(IListenerThree iListener) {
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
		for (IListenerThree iListener : iListenerList) {
			iListener.notifyAllActivity(info);
		}
	}

}
