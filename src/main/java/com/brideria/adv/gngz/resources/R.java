package com.brideria.adv.gngz.resources;

/**
 *<b>类功能描述：</b>   针对aar包资源文件的引用.<br/>
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        /**
         * 通知图标
         */
        // Both alias the app's R.
        public static final int app_push_icon = com.brideria.adv.gngz.R.drawable.app_push_icon;

        /**
         * 通知图标
         */
        public static final int notify_icon_small = com.brideria.adv.gngz.R.drawable.notify_icon_small;

        private drawable() {
        }
    }
}
