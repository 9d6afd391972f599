/* Stand-in for the WeChat OpenSDK image object: the bytes, or a path to an existing file. */
package com.tencent.mm.opensdk.modelmsg;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        if (imageData != null && imageData.length > 0) {
            return true;
        }
        return imagePath != null && new File(imagePath).isFile();
    }
}
