package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

/**
 * Passes while the guide popup was shown fewer than count times today (the day count that
 * PaymentGuideManager keeps).
 */
class P1DFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
    private final int count;

    P1DFrequencies(int count) {
        this.count = count;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String key = "day_count_of_guide_popup_" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
        return PreferencesUtil.getInt(ApplicationContextHolder.get(), key, 0) < count;
    }
}
