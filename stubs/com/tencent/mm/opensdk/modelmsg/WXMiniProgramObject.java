/* Stand-in for the WeChat OpenSDK mini-program object: fallback page, program id and path. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && userName != null && userName.length() > 0;
    }
}
