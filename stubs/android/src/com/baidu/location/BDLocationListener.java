// Stand-in for Baidu's com.baidu.location.BDLocationListener (the Baidu SDK is not served here):
// receives the located position.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
