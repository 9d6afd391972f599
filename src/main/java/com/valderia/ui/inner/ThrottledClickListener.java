/*
 * A View.OnClickListener that passes a click to onThrottledClick only if more than 500 ms have
 * passed since the last click it passed on. The first click always passes.
 */
package com.valderia.ui.inner;

import android.view.View;

import com.valderia.core.utils.LogUtil;

/**
 * 点击事件防抖
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

        private long lastClickTime;

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastClickTime > 500L) {
                onThrottledClick(v);
                lastClickTime = System.currentTimeMillis();
            } else {
                LogUtil.e("ui", "OnThrottleClickListener: 重复点击");
            }
        }
        protected abstract void onThrottledClick(View v);
}
