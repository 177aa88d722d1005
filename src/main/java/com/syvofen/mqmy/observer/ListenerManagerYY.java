package com.syvofen.mqmy.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One of the listener managers
 * 
 */
public class ListenerManagerYY {

	/**
	 * Copy-on-write lets a listener unregister itself inside hoemYY without a
	 * ConcurrentModificationException.
	 */
	private List<IListenerYY> iListenerList = new CopyOnWriteArrayList<IListenerYY>();

	public static ListenerManagerYY listenerManager;

	public static ListenerManagerYY getInstance() {
		if (listenerManager == null) {// 这里并没有考虑多线程
			listenerManager = new ListenerManagerYY();
		}
		return listenerManager;
	}

	/**
	 * Register listener
	 * 
	 * @param iListener
	 */
	public void registerListtener(IListenerYY iListener) {
		// Duplicates are kept. A listener added twice is called twice per broadcast.
		iListenerList.add(iListener);
	}

	/**
	 * unRegister listener
	 * 
	 * @param iListener
	 */
	public void unRegisterListener(IListenerYY iListener) {
		if (iListenerList.contains(iListener)) {
			iListenerList.remove(iListener);
		}
	}

	/**
	 * Send broad cast code
	 * 
	 * @param info
	 */
	public void sendBroadCast(String info) {
		// Loops over a snapshot. An exception from one listener stops delivery to the rest.
		for (IListenerYY iListener : iListenerList) {
			iListener.hoemYY(info);
		}
	}

}
