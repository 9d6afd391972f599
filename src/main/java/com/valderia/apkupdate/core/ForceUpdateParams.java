/*
 * Parameters for the "notice_click_confirm" event: the notice's type and update method, read from
 * the listener's notice when it is built.
 */
package com.valderia.apkupdate.core;

import java.util.HashMap;

class ForceUpdateParams extends HashMap<String, String> {
    final ForceUpdateClickListener listener;

    ForceUpdateParams(ForceUpdateClickListener listener) {
        this.listener = listener;
        put("type", listener.info.getType());
        put("method", listener.info.getUpdateInfo().getMethod());
    }
}
