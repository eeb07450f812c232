/*
 * Carries one result code string across the binder. The only constructor reads it from a parcel,
 * and writeToParcel must write the same fields in the same order.
 */
package com.xc.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 另一个应用通过AIDL（PayResultManager）发回的支付结果："1"成功，其余失败，收到后在EventBus上发出
 */
public class PayResult implements Parcelable {

    private String resultcode;

    protected PayResult(Parcel in) {
        resultcode = in.readString();
    }

    /**
     * Android finds this Creator by the field name CREATOR when unmarshalling.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultcode);
    }

    public String getResultcode() {
        return resultcode;
    }
}
