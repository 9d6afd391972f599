package com.valderia.ads.jmopub.info;

import android.util.Xml;

import com.valderia.ads.common.LManager;
import com.valderia.ads.jmopub.info.Vast.AdBean;
import com.valderia.ads.jmopub.info.Vast.AdBean.AdSystem;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative.CompanionAds;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative.CompanionAds.Companion;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative.CompanionAds.Companion.CompanionTrackingEvents;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative.Linear;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative.Linear.LinearTrackingEvents;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative.Linear.MediaFiles;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative.Linear.MediaFiles.MediaFile;
import com.valderia.ads.jmopub.info.Vast.AdBean.InLine.Creatives.Creative.Linear.VideoClicks;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a VAST document into a Vast (the tree drawn at the top of Vast), and picks the video and
 * the companion image out of it.
 */
public class VASTHelper {
    private static final VASTHelper instance = new VASTHelper();

    public static VASTHelper getInstance() {
        return instance;
    }

    public interface VastRepListener {
        /** The parsed document, or null when it is not a VAST document. */
        void data(Vast vast);
    }

    /**
     * Parses on the calling thread and answers before returning.
     */
    public void parse(InputStream in, VastRepListener listener) {
        Vast vast = null;
        try {
            vast = read(in);
        } catch (Exception e) {
            LManager.elog("VASTHelper---parse error:" + e);
        }
        listener.data(vast);
    }

    /** The first MediaFile of the first Linear creative, or null. */
    public String getVideoUrl(Vast vast) {
        for (Creative creative : creatives(vast)) {
            Linear linear = creative.getLinear();
            if (linear != null && linear.getMediaFiles() != null && linear.getMediaFiles().getMediaFiles() != null) {
                for (MediaFile file : linear.getMediaFiles().getMediaFiles()) {
                    if (file.getVideoUrl() != null) {
                        return file.getVideoUrl();
                    }
                }
            }
        }
        return null;
    }

    /** The StaticResource of the first Companion, or null. */
    public String getImageUrl(Vast vast) {
        for (Creative creative : creatives(vast)) {
            CompanionAds ads = creative.getCompanionAds();
            if (ads != null && ads.getCompanion() != null && ads.getCompanion().getStaticResource() != null) {
                return ads.getCompanion().getStaticResource().trim();
            }
        }
        return null;
    }

    private static List<Creative> creatives(Vast vast) {
        if (vast == null || vast.getAd() == null || vast.getAd().getInLine() == null
                || vast.getAd().getInLine().getCreatives() == null
                || vast.getAd().getInLine().getCreatives().getCreativeList() == null) {
            return new ArrayList<>();
        }
        return vast.getAd().getInLine().getCreatives().getCreativeList();
    }

    private static Vast read(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, null);
        Vast vast = null;
        AdBean ad = null;
        AdSystem adSystem = null;
        InLine inLine = null;
        List<Creative> creativeList = null;
        Creative creative = null;
        Linear linear = null;
        List<LinearTrackingEvents.LinearTracking> linearTracking = null;
        VideoClicks videoClicks = null;
        List<MediaFile> mediaFiles = null;
        Companion companion = null;
        List<CompanionTrackingEvents.Tracking> companionTracking = null;
        boolean inCompanion = false;

        for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
            if (event == XmlPullParser.END_TAG && "Companion".equals(p.getName())) {
                inCompanion = false;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = p.getName();
            if (vast == null && !"VAST".equals(name)) {
                return null;
            }
            switch (name) {
                case "VAST":
                    vast = new Vast();
                    vast.setVersion(p.getAttributeValue(null, "version"));
                    break;
                case "Ad":
                    if (ad == null) {
                        ad = new AdBean();
                        ad.setId(p.getAttributeValue(null, "id"));
                        vast.setAd(ad);
                    }
                    break;
                case "AdTitle":
                    if (ad != null) {
                        if (adSystem == null) {
                            adSystem = new AdSystem();
                            ad.setAdSystem(adSystem);
                        }
                        adSystem.setAdTitle(p.nextText().trim());
                    }
                    break;
                case "Description":
                    if (ad != null) {
                        ad.setDescription(p.nextText().trim());
                    }
                    break;
                case "InLine":
                    if (ad != null && inLine == null) {
                        inLine = new InLine();
                        ad.setInLine(inLine);
                    }
                    break;
                case "Impression":
                    if (inLine != null) {
                        inLine.setImpression(p.nextText().trim());
                    }
                    break;
                case "Creatives":
                    if (inLine != null && creativeList == null) {
                        Creatives creatives = new Creatives();
                        creativeList = new ArrayList<>();
                        creatives.setCreativeList(creativeList);
                        inLine.setCreatives(creatives);
                    }
                    break;
                case "Creative":
                    if (creativeList != null) {
                        creative = new Creative();
                        creativeList.add(creative);
                        linear = null;
                        companion = null;
                    }
                    break;
                case "Linear":
                    if (creative != null) {
                        linear = new Linear();
                        creative.setLinear(linear);
                    }
                    break;
                case "Duration":
                    if (linear != null) {
                        linear.setDuration(p.nextText().trim());
                    }
                    break;
                case "TrackingEvents":
                    if (inCompanion) {
                        CompanionTrackingEvents events = new CompanionTrackingEvents();
                        companionTracking = new ArrayList<>();
                        events.setTrackingList(companionTracking);
                        companion.setTrackingEvents(events);
                    } else if (linear != null) {
                        LinearTrackingEvents events = new LinearTrackingEvents();
                        linearTracking = new ArrayList<>();
                        events.setTrackingList(linearTracking);
                        linear.setTrackingEvents(events);
                    }
                    break;
                case "Tracking":
                    if (inCompanion && companionTracking != null) {
                        CompanionTrackingEvents.Tracking tracking = new CompanionTrackingEvents.Tracking();
                        tracking.setEvent(p.getAttributeValue(null, "event"));
                        tracking.setUrl(p.nextText().trim());
                        companionTracking.add(tracking);
                    } else if (!inCompanion && linearTracking != null) {
                        LinearTrackingEvents.LinearTracking tracking = new LinearTrackingEvents.LinearTracking();
                        tracking.setEvent(p.getAttributeValue(null, "event"));
                        tracking.setUrl(p.nextText().trim());
                        linearTracking.add(tracking);
                    }
                    break;
                case "VideoClicks":
                    if (linear != null) {
                        videoClicks = new VideoClicks();
                        videoClicks.setClickTrackings(new ArrayList<VideoClicks.ClickTracking>());
                        linear.setVideoClicks(videoClicks);
                    }
                    break;
                case "ClickThrough":
                    if (videoClicks != null) {
                        videoClicks.setClickThrough(p.nextText().trim());
                    }
                    break;
                case "ClickTracking":
                    if (videoClicks != null) {
                        VideoClicks.ClickTracking tracking = new VideoClicks.ClickTracking();
                        tracking.setId(p.getAttributeValue(null, "id"));
                        tracking.setUrl(p.nextText().trim());
                        videoClicks.getClickTrackings().add(tracking);
                    }
                    break;
                case "MediaFiles":
                    if (linear != null) {
                        MediaFiles files = new MediaFiles();
                        mediaFiles = new ArrayList<>();
                        files.setMediaFiles(mediaFiles);
                        linear.setMediaFiles(files);
                    }
                    break;
                case "MediaFile":
                    if (mediaFiles != null) {
                        MediaFile file = new MediaFile();
                        file.setDelivery(p.getAttributeValue(null, "delivery"));
                        file.setType(p.getAttributeValue(null, "type"));
                        file.setWidth(p.getAttributeValue(null, "width"));
                        file.setHeight(p.getAttributeValue(null, "height"));
                        file.setBitrate(p.getAttributeValue(null, "bitrate"));
                        file.setVideoUrl(p.nextText().trim());
                        mediaFiles.add(file);
                    }
                    break;
                case "CompanionAds":
                    if (creative != null) {
                        creative.setCompanionAds(new CompanionAds());
                    }
                    break;
                case "Companion":
                    if (creative != null && creative.getCompanionAds() != null) {
                        inCompanion = true;
                        companion = new Companion();
                        companion.setWidth(p.getAttributeValue(null, "width"));
                        companion.setHeight(p.getAttributeValue(null, "height"));
                        if (creative.getCompanionAds().getCompanion() == null) {
                            creative.getCompanionAds().setCompanion(companion);
                        }
                    }
                    break;
                case "StaticResource":
                    if (inCompanion) {
                        companion.setStaticResource(p.nextText().trim());
                    }
                    break;
                case "HTMLResource":
                    if (inCompanion) {
                        companion.setHtmlResource(p.nextText().trim());
                    }
                    break;
                case "CompanionClickThrough":
                    if (inCompanion) {
                        companion.setCompanionClickThrough(p.nextText().trim());
                    }
                    break;
                case "CompanionClickTracking":
                    if (inCompanion) {
                        companion.setCompanionClickTracking(p.nextText().trim());
                    }
                    break;
                default:
                    break;
            }
        }
        return vast;
    }
}
