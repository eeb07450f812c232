// Stand-in for the AndroidPicker library's address entity: not the library itself. A province as
// read from the app's assets (fastjson): its name and its cities.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份
 */
public class Province {

    private String name;
    private List<City> cities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
