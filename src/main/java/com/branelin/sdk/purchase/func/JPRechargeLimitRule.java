/*
 * Decides whether a Japan-region top-up of a given amount is allowed for the current user. It uses
 * a birthday timestamp and a monthly spend record kept in preferences under keys prefixed with the
 * user's uid. checkLimitRule derives the age and picks a monthly cap. checkAmountsByDay then
 * compares the stored month and total against that cap, resetting both when a new month has
 * started.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;

import java.util.Calendar;

/**
 * 日本区域充值限额规则
 */
public class JPRechargeLimitRule implements IRechargeLimitRule {
    /**
     * 18岁以上                       无限制
     * 16-18岁                       2万日元/月
     * 16岁以下                       5000日元/月
     */
    @Override
    public boolean checkLimitRule(long amount) {
        int limitAmount;
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        String prefssKeyLimitBirthday = uid + "_jp_rechargeLimitAge";
        //保存的是生日对应的时间戳：毫秒
        long birthdayMillis = PreferencesUtil.getLong(ApplicationContextHolder.get(), prefssKeyLimitBirthday);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //当前年月日
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH) + 1;
        int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(birthdayMillis);
        //生日年月日
        int yearBirth = calendar.get(Calendar.YEAR);
        int monthBirth = calendar.get(Calendar.MONTH) + 1;
        int dayBirth = calendar.get(Calendar.DAY_OF_MONTH);
        //年龄计算
        int age = yearNow - yearBirth - 1;
        if (monthNow > monthBirth) {
            age++;
        } else if (monthNow == monthBirth) {
            if (dayNow >= dayBirth) {
                age++;
            }
        }
        LogUtil.i("popup", "JPRechargeLimitRule---age:" + age);
        //年满18岁，则不设置限额
        if (age >= 18) {
            LogUtil.i("popup", "JPRechargeLimitRule---no limit");
            return true;
        }
        //年满16岁，则每月限额2万日元
        if (age >= 16) {
            limitAmount = 20000;
        } else {
            limitAmount = 5000;
        }
        String prefssKeyLimitAmounts = uid + "_jp_rechargeLimitAmounts";
        return checkAmountsByDay(amount, limitAmount, uid, calendar, prefssKeyLimitAmounts);
    }

    private boolean checkAmountsByDay(long amount, int limitAmount, String uid, Calendar calendar, String prefssKeyLimitAmounts) {
        String prefssKeyStartPayMillis = uid + "_jp_rechargeLimitStartDate";
        // The stored start time is compared by year and zero-based Calendar.MONTH, so the same
        // month in another year counts as a new month and takes the reset branch.
        calendar.setTimeInMillis(PreferencesUtil.getLong(ApplicationContextHolder.get(), prefssKeyStartPayMillis));
        int startPayYear = calendar.get(Calendar.YEAR);
        int startPayMonth = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int payYearNow = calendar.get(Calendar.YEAR);
        int payMonthNow = calendar.get(Calendar.MONTH);
        LogUtil.i("popup", "JPRechargeLimitRule---limitAmount:" + limitAmount + "---startPayYear:" + startPayYear + "---startPayMonth:" + startPayMonth);
        //不在同一个月，则保存现在的时间戳并清零累计金额
        if (startPayYear != payYearNow || startPayMonth != payMonthNow) {
            PreferencesUtil.putLong(ApplicationContextHolder.get(), prefssKeyStartPayMillis, System.currentTimeMillis());
            PreferencesUtil.putLong(ApplicationContextHolder.get(), prefssKeyLimitAmounts, 0L);
            return true;
        }
        //每月累计限额
        long lastPayAmount = PreferencesUtil.getLong(ApplicationContextHolder.get(), prefssKeyLimitAmounts);
        // Allowed only when the stored total plus this amount stays strictly below the cap: with
        // 15000 stored and a cap of 20000, an amount of 4999 passes and 5000 fails.
        return lastPayAmount + amount < limitAmount;
    }
}
