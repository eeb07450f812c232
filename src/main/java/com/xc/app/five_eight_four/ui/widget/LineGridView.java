/*
 * A GridView that draws grid lines over its children after the normal drawing pass. The column
 * count comes from the grid width divided by the first child's width, and each child gets right
 * and bottom edges. Left edges go on each row's first child and top edges on the first three
 * children.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.xc.app.five_eight_four.R;

public class LineGridView extends GridView{

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they appear on top of the cell contents.
        super.dispatchDraw(canvas);

        //获取到GridView中的第一个子view
        View firstChild = getChildAt(0);
        // An empty grid has no cell to measure, so nothing is drawn.
        if (firstChild == null) {
            return;
        }

        //总列数
        int columnCount = getWidth() / firstChild.getWidth();
        //子View数
        int count = getChildCount();
        System.out.println("子view的总数childCount=="+count);
        //获取画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        //设置线条颜色
        paint.setColor(getContext().getResources().getColor(R.color.grid_line));
        for(int i =0;i<count;i++){
            View child = getChildAt(i);
            if(i<3){  //为前三个view添加顶边线
                canvas.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), paint);
            }
            // Indices 0, 3, 6 and so on start a row when there are 3 columns.
            if (i % columnCount == 0) {
                //为每行第一个view添加左边线
                canvas.drawLine(child.getLeft(), child.getTop(), child.getLeft(), child.getBottom(), paint);
            }
            // With 3 columns and 7 children, indices 2 and 5 close full rows here, and index 6
            // fails this test because (6+1) is 7. It then passes the next test, since 7 > 7 - 1,
            // so every branch still draws a right line and a bottom line.
            if ((i + 1) % columnCount == 0) {
                //为每行最后一个view添加右边框和底边框
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            } else if ((i+1) > count - (count % columnCount)) {

                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                //为最后一行的view添加底边线
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            } else{
                //为其余view添加右边和底边
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            }


        }
    }
}
