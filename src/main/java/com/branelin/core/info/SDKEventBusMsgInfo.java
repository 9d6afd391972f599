/*
 * Pairs an int message type with an optional payload; the one-argument constructor leaves the
 * payload null, so readers must check getObject.
 */
package com.branelin.core.info;

import com.IPublic;

public class SDKEventBusMsgInfo implements IPublic {
    private int msgType;
    private Object object;

    public SDKEventBusMsgInfo(int msgType){
        this(msgType, null);
    }

    public SDKEventBusMsgInfo(int msgType, Object object){
        this.msgType = msgType;
        this.object = object;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getObject(){
        return object;
    }
}
