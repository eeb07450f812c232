/*
 * Lighter base activity: onCreate injects views through xUtils and caches the action bar. The up
 * arrow finishes the screen, and each new toast cancels the previous one. It has none of the
 * analytics, kick receiver, progress or logout handling found in BaseActivity2.
 */
package com.xc.app.five_eight_four.ui.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import org.xutils.x;

/**
 * 基类
 */
public class BaseFragmentActivity extends AppCompatActivity {
    private ActionBar actionBar;
    private Toast mShowingToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Used directly by both initActionBar methods, so the theme must supply an action bar.
        actionBar = getSupportActionBar();
    }

    /**
     * 显示ActionBar
     * @param actionBarTitle    标题
     */
    public void initActionBar(String actionBarTitle){
        actionBar.setTitle(actionBarTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 显示或隐藏actionBar
     * @param actionBarTitle    标题
     * @param isShowHome        是否返回
     */
    public void initActionBar(String actionBarTitle,boolean isShowHome){
        // show() first so that a bar hidden earlier reappears before its title is set.
        actionBar.show();
        actionBar.setTitle(actionBarTitle);
        actionBar.setDisplayHomeAsUpEnabled(isShowHome);
    }

    /**
     * ActionBar的回退功能
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示Toast
     * @param text     提示资源
     */
    public void showToast(int text){
        showToast(getString(text));
    }

    /**
     * 显示Toast
     * @param text  提示内容
     */
    public void showToast(CharSequence text) {
        if(null != mShowingToast) {
            mShowingToast.cancel();
        }

        // The toast is built on this activity's context, unlike BaseActivity2, which uses the
        // application context.
        mShowingToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    /**
     * 手动取消提示框
     */
    public void cancelToast(){
        if(null != mShowingToast) {
            mShowingToast.cancel();
        }
    }
}
