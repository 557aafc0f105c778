package com.dalrolio.pay.client.channel;

import java.util.HashMap;
import java.util.Map;

public class ChannelParamInfo {
    /**
     * Backing store for all channel parameters; keys are free-form strings and values are any
     * object, so readers must cast.
     */
    private Map<String, Object> mapParamInfo = new HashMap<String, Object>();

    /**
     * 构造支付参数对象
     * @param channelType 支付渠道类型
     */
    public ChannelParamInfo(int channelType){
        // The channel type is stored in the map at construction, so isEmpty() is false for every
        // instance unless that key is removed.
        setChannelType(channelType);
    }

    /**
     * 设置支付渠道类型
     * @param channelType 支付渠道类型
     */
    public void setChannelType(int channelType){
        put(ChannelConfig.PARAMKEY_CHANNELTYPE, channelType);
    }

    /**
     * 获取支付渠道类型
     * @return 支付渠道类型
     */
    public int getChannelType(){
        // Unboxes without a check: throws NullPointerException if "PARAMKEY_CHANNELTYPE" was
        // removed, and ClassCastException if it was overwritten with a non-Integer.
        return (Integer)get(ChannelConfig.PARAMKEY_CHANNELTYPE);
    }

    /**
     * 返回渠道支付相关参数是否为空
     * @return true : 空 ,false : 不为空
     */
    public boolean isEmpty() {
        return mapParamInfo.isEmpty();
    }

    /**
     *是否包含指定的key
     * @param key key
     * @return true:包含 , false : 不包含
     */
    public  boolean contains(String key) {
        return mapParamInfo.containsKey(key);
    }

    /**
     * 设置参数
     * @param key key
     * @param value 值
     */
    public void put(String key, Object value) {
        mapParamInfo.put(key, value);
    }

    /**
     * 批量添加参数
     * @param map 待添加参数
     */
    public void putAll(Map<String, Object> map){
        mapParamInfo.putAll(map);
    }

    /**
     * 获取指定key的值
     * @param key 要搜索的key
     * @param def 没有搜索到返回的默认值
     * @return 搜索到返回的值
     */
    public Object get(String key, Object def) {
        // A key stored with a null value is treated the same as an absent key and yields def.
        Object ret = mapParamInfo.get(key);
        if( ret == null ){
            ret = def ;
        }
        return ret ;
    }

    /**
     * 获取指定key的值
     * @param key 要搜索的key
     * @return 该key对应的值
     */
    public Object get(String key) {
        return mapParamInfo.get(key);
    }

    @Override
    public String toString(){
        return mapParamInfo.toString() ;
    }

    /**
     * 从ChannelParamInfo对象中获取指定key的值
     * @param params ChannelParamInfo对象
     * @param key 要搜索的key
     * @param def 没有搜索到时返回的默认值
     * @return ChannelParamInfo对象中获取指定key的值
     */
    public static Object get(ChannelParamInfo params , String key, Object def) {
        // Null-tolerant variant: a null params object behaves like one with no matching key.
        return params != null ? params.get(key, def) : def ;
    }

    /**
     * 移除指定key的对应的value
     * @param key 要移除的key
     */
    public void remove(String key) {
        mapParamInfo.remove(key);
    }
}
