package com.branelin.core.info;

/**
 * What to share to WeChat: a mini program (MiniProgramObject) or an image (ImageObject).
 * thumbData is the Base64 text of the thumbnail image.
 */
public class BranelinSDKWeChatShareData extends BranelinSDKBaseShareData {
    private final String thumbData;
    private final Object mediaObject;

    public BranelinSDKWeChatShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType, String title, String description,
                                      String thumbData, MediaType mediaType, Object mediaObject, ShareScene shareScene) {
        super(activityType, title, description, mediaType, shareScene);
        this.thumbData = thumbData;
        this.mediaObject = mediaObject;
    }

    public String getThumbData() {
        return thumbData;
    }

    public Object getMediaObject() {
        return mediaObject;
    }

    @Override
    public String toString() {
        return "BranelinSDKWeChatShareData{" + super.toString() + ", mediaObject=" + mediaObject + '}';
    }

    public static class MiniProgramObject {
        private final String webPageUrl;
        private final String originId;
        private final String path;

        public MiniProgramObject(String webPageUrl, String originId, String path) {
            this.webPageUrl = webPageUrl;
            this.originId = originId;
            this.path = path;
        }

        public String getWebPageUrl() {
            return webPageUrl;
        }

        public String getOriginId() {
            return originId;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * An image given by a file path, or by its Base64 text.
     */
    public static class ImageObject {
        private String imagePath;
        private String imageData;

        public ImageObject() {
        }

        public ImageObject(String imageData) {
            this.imageData = imageData;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getImageData() {
            return imageData;
        }
    }
}
