/*
 * Parcelable value object holding one share's data: a user id, a news id, a title, text, a target
 * link and an image link. This lets it cross the share interface. It has only getters, so its
 * fields keep their constructor values.
 */
package com.xc.app.five_eight_four;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容：通过AIDL（ShareInfoManager_For_FIVE_EIGHT_FOUR）交给另一个应用去分享
 */
public class ShareInfo_For_FIVE_EIGHT_FOUR implements Parcelable {

    private int uid;
    private int newsId;
    private String title;
    private String content;
    private String targetUrl;
    private String imgUrl;

    public ShareInfo_For_FIVE_EIGHT_FOUR(int uid, int newsId, String title, String content,
                                         String targetUrl, String imgUrl) {
        this.uid = uid;
        this.newsId = newsId;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imgUrl = imgUrl;
    }

    protected ShareInfo_For_FIVE_EIGHT_FOUR(Parcel in) {
        // Reads two ints then four strings, in exactly the order writeToParcel writes them.
        // Changing one order without the other swaps values on the receiving side.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<ShareInfo_For_FIVE_EIGHT_FOUR> CREATOR = new Creator<ShareInfo_For_FIVE_EIGHT_FOUR>() {
        @Override
        public ShareInfo_For_FIVE_EIGHT_FOUR createFromParcel(Parcel in) {
            return new ShareInfo_For_FIVE_EIGHT_FOUR(in);
        }

        @Override
        public ShareInfo_For_FIVE_EIGHT_FOUR[] newArray(int size) {
            return new ShareInfo_For_FIVE_EIGHT_FOUR[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor, and both ends of the
        // interface must agree on it.
        dest.writeInt(uid);
        dest.writeInt(newsId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(targetUrl);
        dest.writeString(imgUrl);
    }

    public int getUid() {
        return uid;
    }

    public int getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
