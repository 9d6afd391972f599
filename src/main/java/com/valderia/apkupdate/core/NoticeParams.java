/*
 * Parameters for the "notice_click_confirm" event from a store click: the notice's type and update
 * method.
 */
package com.valderia.apkupdate.core;

import java.util.HashMap;

class NoticeParams extends HashMap<String, String> {
    final NoticeClickListener listener;

    NoticeParams(NoticeClickListener listener) {
        this.listener = listener;
        put("type", listener.info.getType());
        put("method", listener.info.getUpdateInfo().getMethod());
    }
}
