/*
 * Turns system connectivity broadcasts into one connected/disconnected callback that fires only
 * when the state changes. setOnNetChangedListener stores the listener and registers the receiver
 * for CONNECTIVITY_ACTION. onReceive then reads the network state carried in the broadcast and
 * updates isConnected before it calls the listener. The caller should pair registration with
 * unRegisterSelf on the same Context.
 */
package com.syvofen.mqmy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetChangedReceiver extends BroadcastReceiver
{

    private OnNetChangedListener onNetChangedListener;
    /**
     * Last state reported to the listener. It starts false, so the first CONNECTED broadcast is
     * reported and repeats of the same state are dropped. It only changes while a listener is set.
     */
    private boolean isConnected;

    @Override
    public void onReceive( Context context, Intent intent )
    {
        String action = intent.getAction();
        if ( ConnectivityManager.CONNECTIVITY_ACTION.equals( action ) )
        {
            ConnectivityManager manager = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
            // Mobile and wifi status come from the manager rather than the broadcast, so the
            // disconnect case can check whether either network is still up.
            NetworkInfo gprs = manager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
            NetworkInfo wifi = manager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
            NetworkInfo networkInfo = intent.getParcelableExtra( ConnectivityManager.EXTRA_NETWORK_INFO );

            if ( networkInfo == null )
            {
                return;
            }
            NetworkInfo.State state = networkInfo.getState();

            if ( NetworkInfo.State.CONNECTED == state )
            {
                if ( onNetChangedListener != null && !isConnected )
                {
                    isConnected = true;
                    onNetChangedListener.onNetConnected( true );
                }
            }

            // A network that goes while the other one is connected (wifi to mobile data) loses
            // nothing.
            else if ( NetworkInfo.State.DISCONNECTED == state && !( gprs != null && gprs.isConnected() )
                    && !( wifi != null && wifi.isConnected() ) )
            {
                if ( onNetChangedListener != null && isConnected )
                {
                    isConnected = false;
                    onNetChangedListener.onNetConnected( false );
                }
            }

            else if ( networkInfo.getType() == ConnectivityManager.TYPE_WIFI && NetworkInfo.State.DISCONNECTING == state )
            {
                //wifi断开中...
            }
        }
    }

    /**
     * 设置网络监听
     */
    public void setOnNetChangedListener( Context context , OnNetChangedListener onNetChangedListener )
    {
        this.onNetChangedListener = onNetChangedListener;// netChangedReceiver监听到网络变化时，会通过此处设置的监听回调
        // Setting the listener also registers the receiver, so no separate registerSelf call is
        // needed.
        registerSelf( context );
    }

    /**
     * 注册接收器
     */
    public void registerSelf( Context context ){
        context.registerReceiver( this, getFilter() );
    }

    /**
     * 注销接收器
     */
    public void unRegisterSelf( Context context ){
        // The Context must be the one that registered this receiver; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver( this );
    }
    
    /**
     * 获取过滤器
     * 
     * @return
     */
    public IntentFilter getFilter(){ 
        IntentFilter filter = new IntentFilter();
        filter.setPriority( 1000 );
        filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
        return filter;
    }
    
    /**
     * 网络监听
     */
    public interface OnNetChangedListener{
        void onNetConnected( boolean connect );
    }
}
