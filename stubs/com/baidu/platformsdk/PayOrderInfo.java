/* Stand-in for the Baidu platform SDK's order: what the game asks DkPlatform.pay to charge. */
package com.baidu.platformsdk;

public class PayOrderInfo {

    private String cooperatorOrderSerial;
    private String productName;
    private int ratio;
    private long totalPriceCent;
    private String extInfo;

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        return "serial=" + cooperatorOrderSerial + " product=" + productName + " ratio=" + ratio
                + " cents=" + totalPriceCent + " ext=" + extInfo;
    }
}
