// Stand-in for the AndroidPicker library's address entity: not the library itself. A city as read
// from the app's assets (fastjson): its name and its counties.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市
 */
public class City {

    private String id;
    private String areaName;
    private List<County> counties = new ArrayList<>();

    /** 地区id（不带id的城市为null） */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
