/*
 * Carries one int result code across the binder. The only constructor reads it from a parcel, and
 * writeToParcel writes it back with writeInt, so both sides read and write the same single int.
 */
package com.xc.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 另一个应用通过AIDL（ShareResultManager）发回的分享结果：1成功，0失败，收到后在EventBus上发出
 */
public class ShareResult implements Parcelable {

    private int resultCode;

    protected ShareResult(Parcel in) {
        resultCode = in.readInt();
    }

    /**
     * Android locates this Creator through the field name CREATOR.
     */
    public static final Creator<ShareResult> CREATOR = new Creator<ShareResult>() {
        @Override
        public ShareResult createFromParcel(Parcel in) {
            return new ShareResult(in);
        }

        @Override
        public ShareResult[] newArray(int size) {
            return new ShareResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
    }

    public int getResultCode() {
        return resultCode;
    }
}
