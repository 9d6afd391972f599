/*
 * Static entry point for the ads SDK: holds one AdManager created when the class loads, forwards
 * init to AdManager, and reports a fixed version string.
 */
package com.valderia.ads;

import android.content.Context;

import com.IPublic;
import com.valderia.ads.campaign.AdManager;

public class MobileAdSdk implements IPublic {

    private static final AdManager loader = AdManager.newInstance();
    public static AdManager getLoader(){
        return loader;
    }
    public static void init(Context context){
        AdManager.init(context);
    }

    public static String getVersion(){
        return "1.0.4";
    }

}
