/*
 * Callback for one String that ListenerManagerBFS.sendBroadCast passes to each listener.
 */
package com.syvofen.mqmy.observer;

public interface IListenerBFS {
	void bfs(String string);
}
