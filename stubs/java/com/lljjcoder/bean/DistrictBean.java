// Stand-in for the city picker library's region bean (the library is not served): a name.
package com.lljjcoder.bean;

public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
