/*
 * Describes one share request: the invite activity type, title, description, media type and target
 * scene. The class has getters only, and its fields are protected for subclasses. Its two enums
 * pair each constant with the lowercase string that getName returns.
 */
package com.branelin.core.info;

import com.IPublic;

public class BranelinSDKBaseShareData implements IPublic {
    protected String title;
    protected String description;
    protected MediaType mediaType;
    protected ShareScene shareScene;
    protected BranelinSDKInviteShareActivityBean.ActivityType activityType;

    public BranelinSDKBaseShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType, String title,String description,MediaType mediaType, ShareScene shareScene) {
        this.activityType = activityType;
        this.title = title;
        this.description = description;
        this.mediaType = mediaType;
        this.shareScene = shareScene;
    }

    public BranelinSDKInviteShareActivityBean.ActivityType getActivityType() {
        return activityType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ShareScene getShareScene() {
        return shareScene;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        // Enums are printed by their constant names, such as Session, so this text does not match
        // the lowercase values that getName supplies.
        return "BranelinSDKBaseShareData{" +
                "activityType=" + activityType +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", mediaType=" + mediaType +
                ", shareScene=" + shareScene +
                '}';
    }

    public enum ShareScene {
        Session("session"), QZone("qzone"), Timeline("timeline");
        private final String name;
        ShareScene(String name) {
            this.name = name;
        }
        /**
         * Returns the lowercase identifier; for example, Timeline gives "timeline". Unlike name(),
         * this value stays the same if the constant is renamed.
         */
        public String getName() {
            return name;
        }
    }


    public enum MediaType {

        MiniProgram("miniProgram"),
        Image("image")
        ;

        private final String name;
        MediaType(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }
    }
}
