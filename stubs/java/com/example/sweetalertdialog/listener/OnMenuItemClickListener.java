// Stand-in for the SweetAlertDialog library's menu listener (com.example.sweetalertdialog.listener):
// not the library itself.
package com.example.sweetalertdialog.listener;

/**
 * 底部菜单点选回调：所选文字及其位置
 */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
