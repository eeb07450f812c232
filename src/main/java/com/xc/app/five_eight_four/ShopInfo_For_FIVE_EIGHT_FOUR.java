/*
 * Carries one order's two int ids, its token and five text fields as a Parcelable, so it can cross
 * a process boundary. writeToParcel flattens the seven fields, and CREATOR rebuilds them on the
 * other side through the Parcel constructor, which reads them back in the same order.
 */
package com.xc.app.five_eight_four;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单信息：通过AIDL（ShopInfoManager_For_FIVE_EIGHT_FOUR）交给另一个应用去支付
 */
public class ShopInfo_For_FIVE_EIGHT_FOUR implements Parcelable {

    private int id;
    private int paytypeId;
    private String token;
    private String type;
    private String detail;
    /**
     * price and total are plain strings, so parceling passes them through unchanged and nothing
     * here parses or checks them as amounts.
     */
    private String price;
    private String total;

    public ShopInfo_For_FIVE_EIGHT_FOUR(int id, int paytypeId, String token, String type, String detail,
                                        String price, String total) {
        this.id = id;
        this.paytypeId = paytypeId;
        this.token = token;
        this.type = type;
        this.detail = detail;
        this.price = price;
        this.total = total;
    }

    protected ShopInfo_For_FIVE_EIGHT_FOUR(Parcel in) {
        // Reads two ints and then five strings, in exactly the order writeToParcel writes them.
        // Adding, removing or reordering a field means changing both methods the same way, or the
        // values land in the wrong fields.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString());
    }

    /**
     * Android finds this public static field by its name to rebuild instances on the receiving
     * side; newArray only allocates an empty array of the requested size.
     */
    public static final Creator<ShopInfo_For_FIVE_EIGHT_FOUR> CREATOR = new Creator<ShopInfo_For_FIVE_EIGHT_FOUR>() {
        @Override
        public ShopInfo_For_FIVE_EIGHT_FOUR createFromParcel(Parcel in) {
            return new ShopInfo_For_FIVE_EIGHT_FOUR(in);
        }

        @Override
        public ShopInfo_For_FIVE_EIGHT_FOUR[] newArray(int size) {
            return new ShopInfo_For_FIVE_EIGHT_FOUR[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(paytypeId);
        dest.writeString(token);
        dest.writeString(type);
        dest.writeString(detail);
        dest.writeString(price);
        dest.writeString(total);
    }
}
