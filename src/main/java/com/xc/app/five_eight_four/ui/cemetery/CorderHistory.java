/*
 * Gson fills these public String fields from order JSON by exact field name; keys missing from the
 * response leave a field null.
 */
package com.xc.app.five_eight_four.ui.cemetery;

public class CorderHistory {

    public String id;
    public String orderNumber;
    public String goodsImage;
    public String userCode;
    public String orderTime;
    public String beginDate;
    public String endDate;
    public String address;
    public String playState;
    public String descriptionontent;
    public String orderPrice;
    public String hotboomName;
    public String goodsName;
}
