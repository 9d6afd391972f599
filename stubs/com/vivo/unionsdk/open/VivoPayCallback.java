/* Stand-in for the vivo union SDK pay result callback (see VivoUnionSDK.payV2). */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo info);
}
