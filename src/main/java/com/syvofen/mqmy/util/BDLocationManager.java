/*
 * Starts a Baidu location client and forwards each fix to the caller's Handler. initLocation
 * builds the client on the application context, registers mMyLocationListener and starts it. Each
 * non-null BDLocation then updates latitude, longitude and address. It is posted as a Message with
 * what = MSG_CODE_RECEIVE_LOCATION, obj = the address string, and a Bundle holding "latitude" and
 * "longitude".
 */
package com.syvofen.mqmy.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvofen.mqmy.app.MQMYApplication;

/**
 * 百度地图定位管理器
 */
public class BDLocationManager
{
    /**
     * Value of Message.what for location results; the receiving Handler should switch on it.
     */
    public static final int MSG_CODE_RECEIVE_LOCATION = 301;

    private LocationClient mLocationClient = null;
    private String address;
    private double latitude = 0;
    private double longitude = 0;
    
    private Handler handler;

    /**
     * handler must be non-null, because every location callback posts to it and results arrive on
     * that handler's thread.
     */
    public BDLocationManager(Handler handler)
    {
        this.handler = handler;
    }
    
    private BDLocationListener mMyLocationListener = new BDLocationListener()
    {

        @Override
        public void onReceiveLocation( BDLocation location )
        {
            // A null fix is dropped and no message is sent.
            if ( location != null )
            {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Joins the non-empty parts: province, city, district and street, each followed by
                // a comma, then the full address string. Province "P", city "C" and addrStr "X"
                // give "P,C,X"; with no addrStr the result ends in a comma, "P,C,".
                StringBuilder sbAddress = new StringBuilder();
                if ( StringUtils.isNotEmpty( location.getProvince() ) )
                {
                    sbAddress.append( location.getProvince() + "," );
                }

                if ( StringUtils.isNotEmpty( location.getCity() ) )
                {
                    sbAddress.append( location.getCity() + "," );
                }

                if ( StringUtils.isNotEmpty( location.getDistrict() ) )
                {
                    sbAddress.append( location.getDistrict() + "," );
                }

                if ( StringUtils.isNotEmpty( location.getStreet() ) )
                {
                    sbAddress.append( location.getStreet() + "," );
                }
                
                if ( StringUtils.isNotEmpty( location.getAddrStr() ) )
                {
                    sbAddress.append( location.getAddrStr() );
                }
                
                address = sbAddress.toString();
                Message message = handler.obtainMessage();
                message.what = MSG_CODE_RECEIVE_LOCATION;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putDouble( "latitude" , latitude);
                bundle.putDouble( "longitude", longitude );
                message.setData( bundle );
                handler.sendMessage( message );
            }
        }
    };

    public void initLocation()
    {
        mLocationClient = new LocationClient( MQMYApplication.getInstance().getContext() );
        mLocationClient.registerLocationListener( mMyLocationListener );
        
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode( LocationClientOption.LocationMode.Battery_Saving ); // 定位模式:低功耗模式
        option.setIsNeedAddress( true ); // 返回的定位结果包含地址信息
        option.setAddrType( "all" ); // 返回的地址信息的内容
        option.setCoorType( "bd09ll" ); // 返回的定位结果是百度经纬度
        option.setProdName( "MYSJ" );
        mLocationClient.setLocOption( option );
        mLocationClient.start();
    }

}
