package com.pelranor.common;

/**
 * A third-party pay request as the game gives it to AndroidThirdApi.sdkPay, carried to the
 * handler in the message's obj.
 */
public class ThirdParamInfo {
    public String strUid;
    public String strGameData;
    public String strOrderId;
    public String strProductId;
    public String strOrderType;
    public String strChannel;

    public ThirdParamInfo(String uid, String gameData, String orderId, String productId, String orderType, String channel) {
        strUid = uid;
        strGameData = gameData;
        strOrderId = orderId;
        strProductId = productId;
        strOrderType = orderType;
        strChannel = channel;
    }
}
