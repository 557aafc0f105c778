/*
 * Base class for a payment channel. It holds the context, parameters and callback that
 * ChannelFactory loads, plus the product ids given at login. doPay requires a user id and a
 * subclass-set init flag, then starts PayActivity, which creates a server order and calls the
 * abstract doPay or doSubscribe(Activity, PayInfo) that a subclass implements. When a subclass
 * reports a finished purchase, the signed notification is cached under one ElexCache key and then
 * sent to the pay server. The entry is dropped once the server answers, and login resends any
 * entry still cached.
 */
package com.dalrolio.pay.client.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrolio.pay.client.activity.PayActivity;
import com.dalrolio.pay.client.callback.PayClientCallBack;
import com.dalrolio.pay.client.callback.PayServerCallBack;
import com.dalrolio.pay.client.entity.PayClientResult;
import com.dalrolio.pay.client.entity.PayInfo;
import com.dalrolio.pay.client.entity.PayServerResult;
import com.dalrolio.utils.ActivityHelper;
import com.dalrolio.utils.ElexCache;
import com.dalrolio.utils.ElexLog;
import com.dalrolio.utils.ElexSystem;
import com.dalrolio.utils.NetUtil;
import com.dalrolio.utils.SignUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Channel {
    /**
     * doPay casts this to Activity to start PayActivity, and ElexCache uses it for the order
     * cache.
     */
    protected Context mContext = null;
    protected ChannelParamInfo mParamInfo = null;
    protected PayClientCallBack mPayCallBack = null;
    protected List<String> mProductIds = null;

    /**
     * Only a subclass sets this true; onDestory resets it, and while it is false doPay reports
     * failure.
     */
    protected boolean mInitSuccess = false;
    /**
     * Set by the first callPayInfo and not cleared by onDestory, so onPayInfo reaches the game at
     * most once per channel object.
     */
    protected boolean mIsPayInfoCallBack = false;

    public abstract int getChannelCode();
    public abstract String getChannelName();

    public abstract boolean doSubscribe(Activity activity, PayInfo payInfo);
    public abstract boolean doPay(Activity activity, PayInfo payInfo);

    public void loadParams(Context context,ChannelParamInfo paramInfo, PayClientCallBack payCallBack){
        mContext = context;
        mParamInfo = paramInfo;
        mPayCallBack = payCallBack;
    }

    /**
     * ChannelFactory calls this right after loadParams; the base version does nothing.
     */
    public void initlize(){

    }

    public void onDestory(){
        mContext = null;
        mParamInfo = null;
        mPayCallBack = null;
        mProductIds = null;
        mInitSuccess = false;
    }

    /**
     * Stores the list, then resends every cached purchase notification to the server.
     */
    public void login(List<String> productIds){
        mProductIds = productIds;
        queryHistoryCacheOrder();
    }

    public void doPay(PayInfo payInfo){
        // Both guards report failure through callPayFailed, which also removes the "Pay" activity
        // entry.
        if (TextUtils.isEmpty(ElexSystem.getUserId())){
            callPayFailed("mPayUserId is empty!Please use login method");
            return;
        }
        if(!mInitSuccess){
            callPayFailed("doPay mInitSuccess false!");
            return;
        }
        payInfo.setUid(ElexSystem.getUserId());
        Intent intent = new Intent();
        intent.setClass(mContext, PayActivity.class);//startActivity 必须 Activity

        // PayActivity.onCreate reads the Parcelable back under "PayInfo". The cast that follows
        // requires mContext to be an Activity; a ClassCastException from it reaches ElexPay's
        // catch.
        intent.putExtra("PayInfo", payInfo);
        ((Activity) mContext).startActivity(intent);
    }

    /**
     * PayActivity reads this flag to choose the subscribe flow; all other checks are those of
     * doPay.
     */
    public void doSubscribe(PayInfo payInfo){
        payInfo.setSubscribe(true);
        doPay(payInfo);
    }

    /**
     * The cache holds entries of the form indexId##&payJson, joined by @@&. For example,
     * "a##&x@@&b##&y" resends x under id a and y under id b.
     */
    public void queryHistoryCacheOrder(){
        ElexLog.d("queryHistoryCacheOrder");
        String historyCache = ElexCache.get(mContext).getAsString(ChannelConfig.ORDERCACHE_HISTORYCACHEKEY);

        if (!TextUtils.isEmpty(historyCache)) {
            String[] arrOrderCache = historyCache.split(ChannelConfig.ORDERCACHE_DELIMITER_ORDERS);
            for (int i = 0; i< arrOrderCache.length; i++) {
                if(!TextUtils.isEmpty(arrOrderCache[i])){
                    String[] arrDataCache = arrOrderCache[i].split(ChannelConfig.ORDERCACHE_DELIMITER_DATA);
                    // An entry without the data delimiter is skipped here but stays in the cache.
                    if (arrDataCache.length > 1) {
                        connectPayServer(arrDataCache[0],arrDataCache[1]);
                    }
                }
            }
        }
    }

    /**
     * Appends indexId##&payJsonString unless an entry with the same indexId exists, in which case
     * the cache is left unchanged. Example: the cache "a##&x" plus ("b","y") becomes
     * "a##&x@@&b##&y".
     */
    public void addHistoryCacheOrder(String indexId,String payJsonString,String channelPayInfoJsonString){
        ElexLog.d("addHistoryCacheOrder");
        String historyCache = ElexCache.get(mContext).getAsString(ChannelConfig.ORDERCACHE_HISTORYCACHEKEY);
        // A null cache is treated like an empty one.
        if(TextUtils.isEmpty(historyCache)){
            historyCache = "";
        }
        if (!historyCache.isEmpty()) {
            String[] arrOrderCache = historyCache.split(ChannelConfig.ORDERCACHE_DELIMITER_ORDERS);
            for (int i = 0; i< arrOrderCache.length; i++) {
                if(!TextUtils.isEmpty(arrOrderCache[i])){
                    String[] arrDataCache = arrOrderCache[i].split(ChannelConfig.ORDERCACHE_DELIMITER_DATA);
                    if (arrDataCache.length > 0) {
                        if (arrDataCache[0].equals(indexId)) {
                            ElexLog.d("addHistoryCacheOrder indexId: "+ indexId + " already exist");
                            return;
                        }
                    }
                }
            }
        }
        String newOrderData = String.format("%s%s%s", indexId, ChannelConfig.ORDERCACHE_DELIMITER_DATA, payJsonString);
        String newOrderCache = "";
        if (historyCache.isEmpty()) {
            newOrderCache = newOrderData;
        }else {
            newOrderCache = String.format("%s%s%s", historyCache, ChannelConfig.ORDERCACHE_DELIMITER_ORDERS, newOrderData);
        }
        ElexCache.get(mContext).put(ChannelConfig.ORDERCACHE_HISTORYCACHEKEY, newOrderCache);
    }

    /**
     * Rebuilds the list without entries whose id equals indexId; empty entries are dropped too.
     * Each kept entry gets a leading @@&, and the first one is cut off on save. Removing a from
     * "a##&x@@&b##&y" builds "@@&b##&y" and stores "b##&y".
     */
    public void removeHistoryCacheOrder(String indexId){
        ElexLog.d("removeHistoryCacheOrder");
        String historyCache = ElexCache.get(mContext).getAsString(ChannelConfig.ORDERCACHE_HISTORYCACHEKEY);
        if (!TextUtils.isEmpty(historyCache)) {
            String newOrderCache = "";
            String[] arrOrderCache = historyCache.split(ChannelConfig.ORDERCACHE_DELIMITER_ORDERS);
            for (int i = 0; i< arrOrderCache.length; i++) {
                if(!TextUtils.isEmpty(arrOrderCache[i])){
                    String[] arrDataCache = arrOrderCache[i].split(ChannelConfig.ORDERCACHE_DELIMITER_DATA);
                    if (arrDataCache.length > 0 ) {
                        if (!arrDataCache[0].equals(indexId)) {
                            newOrderCache = newOrderCache + ChannelConfig.ORDERCACHE_DELIMITER_ORDERS + arrOrderCache[i];
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(newOrderCache)){
                ElexCache.get(mContext).put(ChannelConfig.ORDERCACHE_HISTORYCACHEKEY, newOrderCache.substring(ChannelConfig.ORDERCACHE_DELIMITER_ORDERS.length()));
            }else {
                // the last cached order was removed, clear the cache
                ElexCache.get(mContext).put(ChannelConfig.ORDERCACHE_HISTORYCACHEKEY, "");
            }
        }
    }

    /**
     * The base version accepts every result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        return true;
    }

    /**
     * Each result method reports a PayClientResult JSON and then removes the "Pay" entry, even
     * when no callback is set.
     */
    public void callPaySuccess(){
        if(mPayCallBack != null)
        {
            mPayCallBack.onPaySuccess(PayClientResult.getPayResultSuceess().toJsonString());
        }
        ActivityHelper.getsInstance().removeActivity("Pay");
    }

    public void callPayFailed(String msg){
        if(mPayCallBack != null)
        {
            mPayCallBack.onPayFail(PayClientResult.getPayResultFail(msg).toJsonString());
        }
        ActivityHelper.getsInstance().removeActivity("Pay");
    }

    public void callPayCancel(){
        if(mPayCallBack != null)
        {
            mPayCallBack.onPayCancel(PayClientResult.getPayResultCancel().toJsonString());
        }
        ActivityHelper.getsInstance().removeActivity("Pay");
    }

    public void callPayInfo(String payJsonInfo){
        if(mIsPayInfoCallBack){
            return;
        }
        mIsPayInfoCallBack = true;
        if(mPayCallBack != null)
        {
            mPayCallBack.onPayInfo(payJsonInfo);
        }
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * The success callback fires first, and only when isResultCallBack is true. The notification
     * is cached before it is sent, so an interrupted request is resent on the next login. indexId
     * keys the cache entry; an id that is already cached is not added again but is still sent.
     */
    protected void paySuceessCallBackAndNotifyPayServer(int productType,String payOrderId ,String channelOrderId, String payUserId,JSONObject jsonToken,String indexId,String channelPayInfoJsonString,boolean isResultCallBack) {

        //1 回调 client订单成功
        if (isResultCallBack) {
            callPaySuccess();
        }

        //2  封装token
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payOrderId",payOrderId);
            jsonObject.put("channelOrderId",channelOrderId);
            jsonObject.put("productType",productType);
            jsonObject.put("appId", ElexSystem.getAppId());
            jsonObject.put("uid", ElexSystem.getUserId());
            jsonObject.put("payPf",getChannelName());
            jsonObject.put("tokenJson",jsonToken);
            // The token is added after every other field is set.
            jsonObject.put("md5Token",SignUtil.createPaySign(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //3  cache订单
        addHistoryCacheOrder(indexId,jsonObject.toString(),channelPayInfoJsonString);

        //4  请求支付服务器
        connectPayServer(indexId,jsonObject.toString());
    }

    /**
     * Any server response, even one with a non-zero code, removes the cached entry. Only onError
     * keeps the entry for the next login.
     */
    private void connectPayServer(final String indexId,String payJsonString){
        ElexLog.d("connectPayServer");
        NetUtil.connectPayServer(payJsonString,NetUtil.METHOD_PAYSUCCESSNOTIFY,new PayServerCallBack() {
            @Override
            public void onResponse(PayServerResult payServerResult) {
                int code = payServerResult.getCode();
                if(code != 0){
                    ElexLog.e("onResponse errCode:" +code + " errMessage:" + payServerResult.getMessage());
                }
                removeHistoryCacheOrder(indexId);
            }
            @Override
            public void onError(int errCode,String errMessage) {
                ElexLog.e("onError errCode:" +errCode + " errMessage:" +errMessage);
            }
        });
    }
}
