/* Stand-in for the vivo union SDK pay result (see VivoUnionSDK.payV2). */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;

    public OrderResultInfo(String cpOrderNumber, String transNo) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
    }

    /** vivo's own number of the payment. */
    public String getTransNo() {
        return transNo;
    }
}
