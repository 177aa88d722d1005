// Stand-in for Baidu's com.baidu.location.LocationClientOption (the Baidu SDK is not served
// here): what LocationClient is asked for. Only the mode and the address flag change what the
// stand-in does; the address type, coordinate type and product name are kept but not used
// (positions are Android's WGS84, not Baidu's bd09ll).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** Network positioning first, GPS when no network provider is on. */
        Battery_Saving
    }

    LocationMode mode = LocationMode.Battery_Saving;
    boolean needAddress;
    String addrType;
    String coorType;
    String prodName;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
