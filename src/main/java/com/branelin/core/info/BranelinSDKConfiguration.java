/*
 * Bundles a game content version with a string map of custom values, and flattens them into one
 * map under the keys gameContentVersion and custom.
 */
package com.branelin.core.info;

import com.IPublic;

import java.util.HashMap;
import java.util.Map;

public class BranelinSDKConfiguration implements IPublic {
    String gameContentVersion = "";
    Map<String,String> map = new HashMap<>();

    public BranelinSDKConfiguration(String gameContentVersion){
        this.gameContentVersion = gameContentVersion;
    }

    public BranelinSDKConfiguration(String gameContentVersion, Map<String,String> customString){
        this.gameContentVersion = gameContentVersion;
        // Keeps the caller's own map, so later changes to it show up in toMapContent. A null map
        // is put under custom as null.
        this.map = customString;
    }

    public Map<String,Object> toMapContent(){
        Map<String,Object> m = new HashMap<>();
        m.put("gameContentVersion",gameContentVersion);
        m.put("custom",map);
        return  m;
    }
}
