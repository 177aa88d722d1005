package com.syvofen.mqmy.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One of the listener managers
 * 
 */
public class ListenerManagerLoIn {

	/**
	 * Copy-on-write lets a listener unregister itself during a broadcast without a
	 * ConcurrentModificationException.
	 */
	private List<IListenerLoIn> iListenerList = new CopyOnWriteArrayList<IListenerLoIn>();

	public static ListenerManagerLoIn listenerManager;

	public static ListenerManagerLoIn getInstance() {
		if (listenerManager == null) {// 这里并没有考虑多线程
			listenerManager = new ListenerManagerLoIn();
		}
		return listenerManager;
	}

	/**
	 * Register listener
	 * 
	 * @param iListener
	 */
	public void registerListtener(IListenerLoIn iListener) {
		// No duplicate check. A listener added twice receives every string twice.
		iListenerList.add(iListener);
	}

	/**
	 * unRegister listener
	 * 
	 * @param iListener
	 */
	public void unRegisterListener(IListenerLoIn iListener) {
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
		for (IListenerLoIn iListener : iListenerList) {
			iListener.notifyAllActivity(info);
		}
	}

}
