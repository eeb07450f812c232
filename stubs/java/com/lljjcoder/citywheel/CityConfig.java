// Stand-in for the city picker library's configuration (the library is not served): the defaults.
package com.lljjcoder.citywheel;

public class CityConfig {

    public static class Builder {

        public CityConfig build() {
            return new CityConfig();
        }
    }
}
