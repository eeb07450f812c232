// Stand-in for SmartRefreshLayout's layout interface (1.x; the library is not served): what a
// listener gets back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
