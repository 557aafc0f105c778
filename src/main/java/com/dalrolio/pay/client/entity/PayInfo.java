/*
 * Holds the fields of one payment order as string entries in a single map, keyed by fixed names,
 * so setters, getters, JSON output and Android parceling all work over the same map. Getters
 * return "" for any field never set. The Parcelable pair writes the whole map and rebuilds a new
 * PayInfo from it, which lets the order pass between Android components.
 */
package com.dalrolio.pay.client.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalrolio.utils.JsonHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayInfo implements Parcelable {

    private Map<String, String> mapParams = new HashMap<String, String>();

    private void put(String name, String value) {
        mapParams.put(name, value);
    }

    /**
     * Missing keys come back as "" rather than null, so callers such as getSubscribe can call
     * methods on the result without a null check.
     */
    private String get(String name) {
        String value = mapParams.get(name);
        if (value == null) {
            value = "";
        }
        return value;
    }

    public String getUid() {
        return get("uid");
    }

    public void setUid(String uid) {
        put("uid", uid);
    }

    public String getProductId() {
        return get("productId");
    }

    public void setProductId(String productId) {
        put("productId", productId);
    }

    public String getItemId() {
        return get("itemId");
    }

    public void setItemId(String itemId) {
        put("itemId", itemId);
    }

    public String getOrderId() {
        return get("orderId");
    }

    public void setOrderId(String orderId) {
        put("orderId", orderId);
    }

    public String getPayServerOrderId() {
        return get("payServerOrderId");
    }

    public void setPayServerOrderId(String orderId) {
        put("payServerOrderId", orderId);
    }

    public String getSignData() {
        return get("signData");
    }

    public void setSignData(String signData) {
        put("signData", signData);
    }

    public String getChannelCode() {
        return get("channelCode");
    }
    public void setChannelCode(String channelCode){
        put("channelCode", channelCode);
    }

    public String getChannelName() {
        return get("channelName");
    }
    public void setChannelName(String channelName){
        put("channelName", channelName);
    }

    /**
     * Only true stores "1"; false writes nothing, and getSubscribe reads an unset field as "" and
     * so as false.
     */
    public void setSubscribe(boolean isSubscribe){
        if (isSubscribe)
            put("subscribe", "1");
    }

    public boolean getSubscribe() {
        return get("subscribe").equals("1");
    }

    public String toJsonString(){
        return JsonHelper.toJsonString(this.mapParams);
    }

    // ----------Parcelable---------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The map is written as one value, so createFromParcel must read it back with readMap in
        // the same position.
        parcel.writeMap(mapParams);

    }

    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {

        @Override
        public PayInfo createFromParcel(Parcel source) {// 从Parcel中恢复对象
            PayInfo payInfo = new PayInfo();

            // Entries are read into a temporary map and then copied through put into the new
            // object's own map.
            Map<String, String> mapTempParams = new HashMap<String, String>();
            source.readMap(mapTempParams, HashMap.class.getClassLoader());
            Iterator<Map.Entry<String, String>> iter = mapTempParams.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                payInfo.put(entry.getKey(), entry.getValue());
            }
            return payInfo;
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
