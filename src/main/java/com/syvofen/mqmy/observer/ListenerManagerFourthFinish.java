/*
 * A lazily created shared instance keeps a list of callbacks and hands each sendBroadCast string
 * to each of them in the order they registered. The list is a CopyOnWriteArrayList, so a callback
 * can unregister during a broadcast; the loop keeps walking the list as it was when the broadcast
 * began.
 */
package com.syvofen.mqmy.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One of the listener managers
 * 
 */
public class ListenerManagerFourthFinish {

	private List<IListenerFourthFinish> iListenerList = new CopyOnWriteArrayList<IListenerFourthFinish>();

	public static ListenerManagerFourthFinish listenerManager;

	public static ListenerManagerFourthFinish getInstance() {
		if (listenerManager == null) {// 这里并没有考虑多线程
			listenerManager = new ListenerManagerFourthFinish();
		}
		return listenerManager;
	}

	/**
	 * Register listener
	 * 
	 * @param iListener
	 */
	public void registerListtener(IListenerFourthFinish iListener) {
		// Duplicates are kept, so a listener added twice receives every broadcast twice.
		iListenerList.add(iListener);
	}

	/**
	 * unRegister listener
	 * 
	 * @param iListener
	 */
	public void unRegisterListener(IListenerFourthFinish iListener) {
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
		for (IListenerFourthFinish iListener : iListenerList) {
			iListener.fourtfinish(info);
		}
	}

}
