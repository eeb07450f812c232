// Stand-in for the Baidu location SDK's options: not the library itself. LocationClient takes the
// device's position as it is, so they are taken and dropped.
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
