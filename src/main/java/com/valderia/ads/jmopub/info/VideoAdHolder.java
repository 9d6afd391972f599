/*
 * Wraps a VideoEventListener and turns playback callbacks into named events: each report method
 * forwards a fixed event string with the Context, and reportError passes the code and message
 * through. Parcelable support writes and reads nothing, so an instance recreated from a Parcel has
 * no listener.
 */
package com.valderia.ads.jmopub.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoAdHolder implements Parcelable {

    private VideoEventListener listener;

    public VideoAdHolder(VideoEventListener videoEventListener){
        this.listener = videoEventListener;
    }

    /**
     * The listener is dereferenced without a check, so it must be non-null for any report call.
     */
    public void reportVideoStart(Context context) {
        listener.onEvent("onVideoStart", context);
    }

    public void reportVideoClose(Context context) {
        listener.onEvent("onVideoClose", context);
    }

    public void reportVideoClick(Context context) {
        listener.onEvent("onVideoClick", context);
    }

    public void reportVideoComplete(Context context) {
        listener.onEvent("onVideoComplete", context);
    }

    public void reportError(int errCode, String msg){
        listener.onError(errCode, msg);
    }



    public interface VideoEventListener{

        void onEvent(String eventType, Context context);

        void onError(int errCode, String message);
    }


    protected VideoAdHolder(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds through the empty Parcel constructor, giving a holder with a null listener.
     */
    public static final Creator<VideoAdHolder> CREATOR = new Creator<VideoAdHolder>() {
        @Override
        public VideoAdHolder createFromParcel(Parcel in) {
            return new VideoAdHolder(in);
        }

        @Override
        public VideoAdHolder[] newArray(int size) {
            return new VideoAdHolder[size];
        }
    };
}
