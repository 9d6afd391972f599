/*
 * Plain data model of a parsed VAST ad response, built from nested static classes that mirror the
 * element tree in the class comment. The root holds one AdBean, and AdBean holds an AdSystem and
 * an InLine. InLine holds the impression URL and a Creatives wrapper whose list contains Creative
 * objects, each with an optional Linear video part and an optional CompanionAds part. Values enter
 * only through setters and leave through the few getters or through toString, which recurses down
 * the whole tree. Every leaf value, including sizes, bitrate and duration, is kept as an unparsed
 * String, and every child reference stays null until its setter is called.
 */
package com.valderia.ads.jmopub.info;

import java.util.List;

/**
 * Vast实体类
 * Vast
 *  |--Ad
 *      |--AdSystem
 *      |--InLine
 *          |--Creatives
 *              |--Creative
 *                  |--Linear
 *                  |   |--TrackingEvents
 *                  |   |   |--Tracking
 *                  |   |--VideoClicks
 *                  |   |   |--ClickTracking
 *                  |   |--MediaFiles
 *                  |       |--MediaFile
 *                  |--CompanionAds
 *                      |--Companion
 *                          |--TrackingEvents
 *                              |--Tracking
 */

public class Vast {

    /** VAST版本 */
    private String version;

    /** ad子节点 */
    private AdBean ad;

    /**
     * Starting point for readers, who descend as
     * getAd().getInLine().getCreatives().getCreativeList(); each hop can return null, so every
     * step needs a check.
     */
    public AdBean getAd() {
        return ad;
    }

    /**
     * Holds a single ad; a second call replaces the first instead of adding to a collection.
     */
    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    /**
     * No getter exists in this class, so the version is visible only through toString.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * String concatenation turns a null child into the text "null", so printing a partly filled
     * tree does not throw.
     */
    @Override
    public String toString() {
        return "VAST{" +
                "VASTVersion='" + version + '\'' +
                ", ad=" + ad +
                '}';
    }

    /**
     * Ad element: carries the ad id, its AdSystem and the InLine content; only the InLine is
     * readable through a getter.
     */
    public static class AdBean {

        /** 广告id */
        private String id;

        /** adSystem子节点 */
        private AdSystem adSystem;

        /** 广告描述内容 */
        private  String description;

        /** 行内广告 */
        private InLine inLine;

        /**
         * Returns the InLine set last, or null if setInLine was never called.
         */
        public InLine getInLine() {
            return inLine;
        }

        /**
         * Replaces any earlier AdSystem; the value is read back only in toString.
         */
        public void setAdSystem(AdSystem adSystem) {
            this.adSystem = adSystem;
        }

        /**
         * Stores the reference as given, so later changes to that InLine object are seen through
         * getInLine.
         */
        public void setInLine(InLine inLine) {
            this.inLine = inLine;
        }

        /** 描述内容不被保存 */
        public void setDescription(String description) {
        }

        /**
         * Ad id stored as text and shown only by toString.
         */
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "AdBean{" +
                    "id='" + id + '\'' +
                    ", adSystem=" + adSystem +
                    ", description='" + description + '\'' +
                    ", inLine=" + inLine +
                    '}';
        }

        /**
         * AdSystem element: title text plus version, both surfaced only through toString.
         */
        public static class AdSystem {

            /** 广告标题 */
            private String adTitle;

            /** 版本号 */
            private String version;

            /**
             * Stores the title as given; null is accepted.
             */
            public void setAdTitle(String adTitle) {
                this.adTitle = adTitle;
            }

            @Override
            public String toString() {
                return "AdSystem{" +
                        "version='" + version + '\'' +
                        ", adTitle='" + adTitle + '\'' +
                        '}';
            }
        }

        /**
         * InLine element: the impression reporting URL and the Creatives wrapper that holds the
         * actual creatives.
         */
        public static class InLine {
            /** 接收上报的地址 */
            private String impression;

            /** Creatives子节点 */
            private Creatives creatives;

            /**
             * Returns null until setCreatives is called; callers reach the creative list through
             * it.
             */
            public Creatives getCreatives() {
                return creatives;
            }

            /**
             * Only one impression URL is kept; a second call overwrites the first.
             */
            public void setImpression(String impression) {
                this.impression = impression;
            }

            /**
             * Keeps the given reference without copying it.
             */
            public void setCreatives(Creatives creatives) {
                this.creatives = creatives;
            }

            @Override
            public String toString() {
                return "InLine{" +
                        "impression='" + impression + '\'' +
                        ", creatives=" + creatives +
                        '}';
            }

            /**
             * Wrapper matching the Creatives element, so the list of Creative objects sits one
             * level below InLine.
             */
            public static class Creatives {

                /** creative列表 */
                private List<Creative> creativeList;

                /**
                 * Returns the stored list itself, so a caller that adds or removes entries changes
                 * this object; null if never set.
                 */
                public List<Creative> getCreativeList() {
                    return creativeList;
                }

                /**
                 * Keeps the passed list by reference; an empty list and null are both accepted and
                 * stored as they are.
                 */
                public void setCreativeList(List<Creative> creativeList) {
                    this.creativeList = creativeList;
                }

                /**
                 * List.toString prints each Creative in list order, so the output follows the
                 * creatives as stored.
                 */
                @Override
                public String toString() {
                    return "Creatives{" +
                            "creativeList=" + creativeList +
                            '}';
                }

                /**
                 * One Creative element; the Linear and CompanionAds parts are independent and
                 * either may be null when the creative lacks it.
                 */
                public static class Creative {

                    /** linear子节点 */
                    private Linear linear;

                    /** 标识当前的creative */
                    private String adId;

                    /** 一组creative的排序，有时多个creative被加载在同一个vast中， C1,C2,... */
                    private String sequence;

                    /** companion子节点 */
                    private CompanionAds companionAds;

                    /**
                     * Null when no CompanionAds was set for this creative.
                     */
                    public CompanionAds getCompanionAds() {
                        return companionAds;
                    }

                    /**
                     * Replaces any earlier CompanionAds.
                     */
                    public void setCompanionAds(CompanionAds companionAds) {
                        this.companionAds = companionAds;
                    }

                    /**
                     * Stores the video part, replacing any previous Linear.
                     */
                    public void setLinear(Linear linear) {
                        this.linear = linear;
                    }

                    /**
                     * Null for a creative without a Linear part, so check it before reading media
                     * files.
                     */
                    public Linear getLinear() {
                        return linear;
                    }

                    @Override
                    public String toString() {
                        return "Creative{" +
                                "linear=" + linear +
                                ", AdID='" + adId + '\'' +
                                ", sequence='" + sequence + '\'' +
                                ", mCompanionAds=" + companionAds +
                                '}';
                    }

                    /**
                     * Holds exactly one Companion rather than a list, so when several companions
                     * are set only the last one remains.
                     */
                    public static class CompanionAds {
                         /** companion子节点 */
                         private Companion companion;

                        /**
                         * Null until setCompanion runs.
                         */
                        public Companion getCompanion() {
                            return companion;
                        }

                        public void setCompanion(Companion companion) {
                            this.companion = companion;
                        }

                        @Override
                        public String toString() {
                            return "CompanionAds{" +
                                    "companion=" + companion +
                                    '}';
                        }

                        /**
                         * 与创建关联的伴随广告
                         */
                        public static class Companion {

                            /** 伴随广告资源宽度 */
                            private String width;
                            /** 伴随广告资源高度 */
                            private String height;

                             /**资源HTML地址 */
                             private String htmlResource;

                             /** TrackingEvents子节点 */
                             private CompanionTrackingEvents trackingEvents;

                             /** 伴随广告静态资源点击接收上报的地址 */
                             private String companionClickTracking;

                             /** 静态资源地址 */
                            private String staticResource;

                            /** 点击伴随广告打开的地址 */
                            private String companionClickThrough;

                            /**
                             * One of two Companion getters, together with getTrackingEvents; the
                             * other companion fields are write-only apart from toString.
                             */
                            public String getStaticResource() {
                                return staticResource;
                            }

                            /**
                             * Stores the companion-specific tracking wrapper, whose type is
                             * distinct from the Linear one.
                             */
                            public void setTrackingEvents(CompanionTrackingEvents trackingEvents) {
                                this.trackingEvents = trackingEvents;
                            }

                            /**
                             * Landing URL for a click on the companion, kept as given.
                             */
                            public void setCompanionClickThrough(String companionClickThrough) {
                                this.companionClickThrough = companionClickThrough;
                            }

                            /**
                             * Null when the companion has no tracking events.
                             */
                            public CompanionTrackingEvents getTrackingEvents() {
                                return trackingEvents;
                            }

                            /**
                             * One click-tracking URL is kept, not a list; a second call overwrites
                             * it.
                             */
                            public void setCompanionClickTracking(String companionClickTracking) {
                                this.companionClickTracking = companionClickTracking;
                            }

                            /**
                             * HTML resource text or address stored unchanged.
                             */
                            public void setHtmlResource(String htmlResource) {
                                this.htmlResource = htmlResource;
                            }

                            /**
                             * Stored as text, not parsed, so a non-numeric value is accepted.
                             */
                            public void setHeight(String height) {
                                this.height = height;
                            }

                            /**
                             * Static resource address, returned by getStaticResource.
                             */
                            public void setStaticResource(String staticResource) {
                                this.staticResource = staticResource;
                            }

                            /**
                             * Width as text, like height; no numeric check happens here.
                             */
                            public void setWidth(String width) {
                                this.width = width;
                            }

                             @Override
                             public String toString() {
                                 return "Companion{" +
                                         "width='" + width + '\'' +
                                         ", height='" + height + '\'' +
                                         ", HTMLResource='" + htmlResource + '\'' +
                                         ", mTrackingEvents=" + trackingEvents +
                                         ", CompanionClickTracking='" + companionClickTracking + '\'' +
                                         ", StaticResource='" + staticResource + '\'' +
                                         ", CompanionClickThrough='" + companionClickThrough + '\'' +
                                         '}';
                             }

                             /**
                              * Wrapper for companion tracking entries; its element type Tracking
                              * differs from the Linear side's LinearTracking, so the two lists
                              * cannot be swapped.
                              */
                             public static class CompanionTrackingEvents {

                                  /** 与事件关联的资源请求列表 */
                                  private List<Tracking> trackingList;

                                  /**
                                   * Returns the stored list itself, or null if never set.
                                   */
                                  public List<Tracking> getTrackingList() {
                                      return trackingList;
                                  }

                                  /**
                                   * Keeps the list reference passed in.
                                   */
                                  public void setTrackingList(List<Tracking> trackingList) {
                                      this.trackingList = trackingList;
                                  }

                                  /**
                                   * Labels itself "TrackingEvents", the same text the Linear
                                   * wrapper prints, so log lines do not tell the two apart.
                                   */
                                  @Override
                                  public String toString() {
                                      return "TrackingEvents{" +
                                              "mTrackingList=" + trackingList +
                                              '}';
                                  }

                                  /**
                                   * One event-name and URL pair for the companion; it has no
                                   * getters, so the values are seen only through toString.
                                   */
                                  public static class Tracking {

                                      /** 伴随广告事件类型 */
                                      private String event;

                                      /** 上报地址 */
                                      private String url;

                                      /**
                                       * Event name stored as given, with no check against a fixed
                                       * set of names.
                                       */
                                      public void setEvent(String event) {
                                          this.event = event;
                                      }

                                      public void setUrl(String url) {
                                          this.url = url;
                                      }

                                      @Override
                                      public String toString() {
                                          return "Tracking{" +
                                                  "event='" + event + '\'' +
                                                  ", url='" + url + '\'' +
                                                  '}';
                                      }
                                  }
                             }
                        }
                    }

                    /**
                     * Linear element: the video part of a creative with its duration, tracking
                     * events, click URLs and media file list.
                     */
                    public static class Linear {

                        /** 视频广告时长 */
                        private String duration;

                        /** TrackingEvents子节点 */
                        private LinearTrackingEvents trackingEvents;

                        /** VideoClicks子节点 */
                        private VideoClicks videoClicks;

                        /** MediaFiles子节点 */
                        private MediaFiles mediaFiles;

                        /**
                         * Returns the MediaFiles wrapper; the list itself is one more call down,
                         * as getMediaFiles().getMediaFiles().
                         */
                        public MediaFiles getMediaFiles() {
                            return mediaFiles;
                        }

                        /**
                         * Duration is kept as unparsed text and printed only by toString.
                         */
                        public void setDuration(String duration) {
                            this.duration = duration;
                        }

                        public void setMediaFiles(MediaFiles mediaFiles) {
                            this.mediaFiles = mediaFiles;
                        }

                        public void setTrackingEvents(LinearTrackingEvents trackingEvents) {
                            this.trackingEvents = trackingEvents;
                        }

                        public void setVideoClicks(VideoClicks videoClicks) {
                            this.videoClicks = videoClicks;
                        }

                        /**
                         * Null if no tracking events were set.
                         */
                        public LinearTrackingEvents getTrackingEvents() {
                            return trackingEvents;
                        }

                        /**
                         * Null if no VideoClicks were set.
                         */
                        public VideoClicks getVideoClicks() {
                            return videoClicks;
                        }

                        /**
                         * Prints duration without surrounding quotes, unlike the other string
                         * fields in this tree.
                         */
                        @Override
                        public String toString() {
                            return "Linear{" +
                                    "Duration=" + duration +
                                    ", mTrackingEvents=" + trackingEvents +
                                    ", mVideoClicks=" + videoClicks +
                                    ", mMediaFiles=" + mediaFiles +
                                    '}';
                        }

                        /**
                         * Wrapper for the MediaFile list, mirroring the MediaFiles element.
                         */
                        public static class MediaFiles {

                            /** MediaFile列表 */
                            private List<MediaFile> mediaFiles;

                            /**
                             * Returns the stored list itself, in the order it was set; null if
                             * never set.
                             */
                            public List<MediaFile> getMediaFiles() {
                                return mediaFiles;
                            }

                            /**
                             * Keeps the given list reference without copying.
                             */
                            public void setMediaFiles(List<MediaFile> mediaFiles) {
                                this.mediaFiles = mediaFiles;
                            }

                            @Override
                            public String toString() {
                                return "MediaFiles{" +
                                        "mMediaFiles=" + mediaFiles +
                                        '}';
                            }

                            /**
                             * One media rendition: bitrate, delivery, size, type and the video
                             * URL, all as strings.
                             */
                            public static class MediaFile {

                                /** 比特率 */
                                private String bitrate;

                                /** 传送方式 */
                                private String delivery;

                                /** 媒体高度 */
                                private String height;

                                /** 媒体宽度 */
                                private String width;

                                /** 资源的id */
                                private String id;

                                /** 媒体资源类型 */
                                private String type;

                                /**
                                 * The media address; it is the only MediaFile field with a getter,
                                 * so it is the one value other code can read back.
                                 */
                                private String videoUrl;

                                /**
                                 * Null until setVideoUrl runs.
                                 */
                                public String getVideoUrl() {
                                    return videoUrl;
                                }

                                /**
                                 * Bitrate text, not parsed as a number.
                                 */
                                public void setBitrate(String bitrate) {
                                    this.bitrate = bitrate;
                                }

                                public void setDelivery(String delivery) {
                                    this.delivery = delivery;
                                }

                                public void setHeight(String height) {
                                    this.height = height;
                                }

                                /**
                                 * Media type text stored as given.
                                 */
                                public void setType(String type) {
                                    this.type = type;
                                }

                                public void setVideoUrl(String videoUrl) {
                                    this.videoUrl = videoUrl;
                                }

                                public void setWidth(String width) {
                                    this.width = width;
                                }

                                @Override
                                public String toString() {
                                    return "MediaFile{" +
                                            "bitrate='" + bitrate + '\'' +
                                            ", delivery='" + delivery + '\'' +
                                            ", height='" + height + '\'' +
                                            ", width='" + width + '\'' +
                                            ", id='" + id + '\'' +
                                            ", type='" + type + '\'' +
                                            ", videoUrl='" + videoUrl + '\'' +
                                            '}';
                                }
                            }
                        }

                        /**
                         * Wrapper for the Linear tracking list, parallel to
                         * CompanionTrackingEvents but typed with LinearTracking.
                         */
                        public static class LinearTrackingEvents {

                            /** 与事件关联的资源请求列表 */
                            private List<LinearTracking> trackingList;

                            /**
                             * Returns the stored list itself, or null if never set.
                             */
                            public List<LinearTracking> getTrackingList() {
                                return trackingList;
                            }

                            public void setTrackingList(List<LinearTracking> trackingList) {
                                this.trackingList = trackingList;
                            }

                            @Override
                            public String toString() {
                                return "TrackingEvents{" +
                                        "mTrackingList=" + trackingList +
                                        '}';
                            }

                            /**
                             * One Linear event and URL pair; the values are readable only through
                             * toString.
                             */
                            public static class LinearTracking {

                                /** 上报url */
                                private String url;

                                /** 事件类型 */
                                private String event;

                                public void setEvent(String event) {
                                    this.event = event;
                                }

                                public void setUrl(String url) {
                                    this.url = url;
                                }

                                /**
                                 * Labels itself "Tracking", the same as the companion Tracking
                                 * class.
                                 */
                                @Override
                                public String toString() {
                                    return "Tracking{" +
                                            "event='" + event + '\'' +
                                            ", url='" + url + '\'' +
                                            '}';
                                }
                            }
                        }

                        /**
                         * VideoClicks element: the landing-page URL plus a list of click tracking
                         * entries.
                         */
                        public static class VideoClicks {

                            /** 着陆页的地址 */
                            private String clickThrough;

                            /** ClickTracking列表 */
                            private List<ClickTracking> clickTrackings;

                            /**
                             * Returns the list itself, or null if never set.
                             */
                            public List<ClickTracking> getClickTrackings() {
                                return clickTrackings;
                            }

                            /**
                             * Keeps the list reference, so order is preserved as given.
                             */
                            public void setClickTrackings(List<ClickTracking> clickTrackings) {
                                this.clickTrackings = clickTrackings;
                            }

                            /**
                             * One landing URL; a second call replaces it.
                             */
                            public void setClickThrough(String clickThrough) {
                                this.clickThrough = clickThrough;
                            }

                            @Override
                            public String toString() {
                                return "VideoClicks{" +
                                        "ClickThrough='" + clickThrough + '\'' +
                                        ", mClickTrackings=" + clickTrackings +
                                        '}';
                            }

                            /**
                             * One click-tracking entry with an id and a URL, shown only through
                             * toString.
                             */
                            public static class ClickTracking {

                                /** 标识id */
                                private String id;

                                /** 上报url */
                                private String url;

                                /**
                                 * Id stored as given; duplicates across entries are not checked.
                                 */
                                public void setId(String id) {
                                    this.id = id;
                                }

                                public void setUrl(String url) {
                                    this.url = url;
                                }

                                @Override
                                public String toString() {
                                    return "ClickTracking{" +
                                            "id='" + id + '\'' +
                                            ", url='" + url + '\'' +
                                            '}';
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
