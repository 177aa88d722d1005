package com.syvofen.mqmy.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One of the listener managers
 * 
 */
public class ListenerManagerTwoFinish {

	/**
	 * Copy-on-write list, so listeners may unregister while twofinish calls are running.
	 */
	private List<IListenerTwoFinish> iListenerList = new CopyOnWriteArrayList<IListenerTwoFinish>();

	public static ListenerManagerTwoFinish listenerManager;

	public static ListenerManagerTwoFinish getInstance() {
		if (listenerManager == null) {// 这里并没有考虑多线程
			listenerManager = new ListenerManagerTwoFinish();
		}
		return listenerManager;
	}

	/**
	 * Register listener
	 * 
	 * @param iListener
	 */
	public void registerListtener(IListenerTwoFinish iListener) {
		// Duplicates are not filtered. Each extra add means one more call per broadcast.
		iListenerList.add(iListener);
	}

	/**
	 * unRegister listener
	 * 
	 * @param iListener
	 */
	public void unRegisterListener(IListenerTwoFinish iListener) {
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
		for (IListenerTwoFinish iListener : iListenerList) {
			// Listeners added during this loop miss the current broadcast. An exception skips the
			// rest.
			iListener.twofinish(info);
		}
	}

}
