package com.allanix.jtwx.utils;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * check and verify weChat args
 */
public class WechatPayReqCheckArgsUtil {
  public static Integer getErrorCode(PayReq payReq) {
    if (null == payReq) {
      return null;
    }

    String appId = payReq.appId;
    String partnerId = payReq.partnerId;
    String prepayId = payReq.prepayId;
    String nonceStr = payReq.nonceStr;
    String timeStamp = payReq.timeStamp;
    String packageValue = payReq.packageValue;
    String sign = payReq.sign;
    String extData = payReq.extData;

    if (null == appId || appId.length() == 0) {
      return 7;
    } else if (null == partnerId || partnerId.length() == 0) {
      return 6;
    } else if (null == prepayId || prepayId.length() == 0) {
      return 5;
    } else if (null == nonceStr || nonceStr.length() == 0) {
      return 4;
    } else if (null == timeStamp || timeStamp.length() == 0) {
      return 3;
    } else if (null == packageValue || packageValue.length() == 0) {
      return 2;
    } else if (null == sign || sign.length() == 0) {
      return 1;
    } else if (null != extData && extData.length() > 1024) {
      return 0;
    }

    return -1;
  }
}

/*
Result codes
 7: appId missing
 6: partnerId missing
 5: prepayId missing
 4: nonceStr missing
 3: timeStamp missing
 2: packageValue missing
 1: sign missing
 0: extData longer than 1024
 -1: args valid
 null: no request
*/
