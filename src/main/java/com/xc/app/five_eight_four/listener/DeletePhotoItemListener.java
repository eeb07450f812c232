/*
 * Single callback an image list row uses to ask for its removal.
 */
package com.xc.app.five_eight_four.listener;

/**
 * 删除图片列表中的一张图片，pos为图片在列表中的下标
 */
public interface DeletePhotoItemListener {

    void delItem(int pos);
}
