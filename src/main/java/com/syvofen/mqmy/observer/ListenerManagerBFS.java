package com.syvofen.mqmy.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One of the listener managers
 * 
 */
public class ListenerManagerBFS {

	/**
	 * Copy-on-write lets a listener unregister itself inside bfs without a
	 * ConcurrentModificationException.
	 */
	private List<IListenerBFS> iListenerList = new CopyOnWriteArrayList<IListenerBFS>();

	public static ListenerManagerBFS listenerManager;

	public static ListenerManagerBFS getInstance() {
		if (listenerManager == null) {// 这里并没有考虑多线程
			listenerManager = new ListenerManagerBFS();
		}
		return listenerManager;
	}

	/**
	 * Register listener
	 * 
	 * @param iListener
	 */
	public void registerListtener(IListenerBFS iListener) {

		// Duplicates are kept. A listener added twice is called twice per broadcast.
		iListenerList.add(iListener);
	}

	/**
	 * unRegister listener
	 * 
	 * @param iListener
	 */
	public void unRegisterListener(IListenerBFS iListener) {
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
		for (IListenerBFS iListener : iListenerList) {
			iListener.bfs(info);
		}
	}

}
