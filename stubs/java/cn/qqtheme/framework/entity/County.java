// Stand-in for the AndroidPicker library's address entity: not the library itself. A county as
// read from the app's assets (fastjson).
package cn.qqtheme.framework.entity;

/**
 * 区县
 */
public class County {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
