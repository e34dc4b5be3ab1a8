/*
 * Builds a platform payment order on the UI thread and passes it to DkPlatform.pay with a
 * PayCallback. The price comes from GameClient.payPrice, with -1 replaced by 30, and is sent in
 * cents, so 30 becomes 3000.
 */
package com.zendarel.sanguo.baiduweb;

import com.baidu.platformsdk.PayOrderInfo;
import com.duoku.platform.DkPlatform;

import migupak.core.GameClient;
import migupak.core.TextRes;

final class PayRunnable implements Runnable {

	final MainActivity activity;
	final String orderSerial;
	
	
	/**
	 * orderSerial is the string passed to startPay.
	 */
	PayRunnable(MainActivity activity, String orderSerial) {
		this.activity = activity;
		this.orderSerial = orderSerial;
	}

    @Override
    public final void run() {
    	int price = GameClient.payPrice;
		if(price == -1){
			price = 30;
		}
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setCooperatorOrderSerial(orderSerial);
        orderInfo.setProductName(TextRes.get(R.string.TEXT_MONEY1));
        orderInfo.setRatio(10);
        orderInfo.setTotalPriceCent(price*100);
        // The order serial and server id are joined by '|'; serial A1 on server 5 gives A1|5.
        orderInfo.setExtInfo(orderSerial + "|" + GameClient.serverId );
        
        if ( orderInfo != null ) {
            // 调用支付接口，开始支付。
        	DkPlatform.pay(new PayCallback(this),orderInfo);
        }
    }
}
