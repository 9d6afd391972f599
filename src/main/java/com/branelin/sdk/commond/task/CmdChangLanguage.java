/*
 * Applies the SDK's chosen language to Android contexts. onStart maps a language tag to a Locale,
 * updates the context resources' configuration and saves the tag under the key from
 * BranelinSDKCore.getLAN_TAG(). fixLocaleToContext reads that saved tag back to build a context
 * with the same locale. It also logs a switchLanguage event when the system locale differs from
 * the one stored on its previous call.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.task.BaseTask;

import java.util.Locale;

public class CmdChangLanguage extends BaseTask<LanguageStartInfo, Object> {



    public static Context fixLocaleToContext(Context context) {

        // The system locale is stored as language-country, for example en-US. The event fires only
        // when a previous value exists and differs, so the first call never logs it, and the
        // current value is saved on every call.
        String currentLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        String preLanguage = PreferencesUtil.getString(context, "system_language");
        LogUtil.i("CmdChangLanguage curr:"+currentLanguage);
        LogUtil.i("CmdChangLanguage pre:"+preLanguage);
        if (!StringUtil.isBlank(preLanguage)) {
            if (!currentLanguage.equals(preLanguage)) {
                LogUtil.i("CmdChangLanguage system language change");
                BranelinSDKEvents.logCustomEvent("switchLanguage", null);
            }
        }
        PreferencesUtil.putString(context, "system_language", currentLanguage);

        // Below API 17 the saved language is ignored and the context is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LogUtil.i("fixLocaleToContext---start");
            String language = PreferencesUtil.getString(context, BranelinSDKCore.getInstance().getLAN_TAG());

                if (!StringUtil.isBlank(language)) {
                    // Unknown tags, including en, fall back to Locale.US. This mapping duplicates
                    // the one in onStart, so the two must stay in step.
                    Locale locale = Locale.US;
                    if (language.equals("zh-Hans")) {
                        locale = Locale.SIMPLIFIED_CHINESE;
                    } else if (language.equals("zh-Hant")) {
                        locale = Locale.TRADITIONAL_CHINESE;
                    } else if (language.equals("ja")) {
                        locale = Locale.JAPAN;
                    } else if (language.equals("ko")) {
                        locale = Locale.KOREA;
                    } else if (language.equals("th")) {
                        locale = new Locale("th", "TH");
                    } else if (language.equals("vi")) {
                        locale = new Locale("vi", "VN");
                    }

                    Configuration configuration = context.getResources().getConfiguration();
                    configuration.setLocale(locale);
                    LogUtil.i("fixLocaleToContext---createConfigurationContext---success");
                    // The locale takes effect through the returned context, so callers must use
                    // the return value rather than their original context.
                    context = context.createConfigurationContext(configuration);

                }
        }
        return context;
    }


    @Override
    protected void onStart(LanguageStartInfo startInfo, CallbackHelper helper) {
        Context context = startInfo.getContext();
        // A null context ends the task with only a log line; the helper is called neither here nor
        // on the success path.
        if (context == null) {
            LogUtil.e(CmdChangLanguage.class.getName() + "---content is null");
            return;
        }
        // getLang must not be null, because equals is called on it directly.
        String language = startInfo.getLang();
        Locale locale = Locale.US;
        if (language.equals("zh-Hans")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("zh-Hant")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equals("ja")) {
            locale = Locale.JAPAN;
        } else if (language.equals("ko")) {
            locale = Locale.KOREA;
        } else if (language.equals("th")) {
            locale = new Locale("th", "TH");
        } else if (language.equals("vi")) {
            locale = new Locale("vi", "VN");
        }

        Configuration configuration = context.getResources().getConfiguration();

        // API 24 and later get a single-locale LocaleList, and API 17 to 23 use setLocale. Older
        // versions leave the locale unchanged but still call updateConfiguration and save the tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);

        }
        context.getResources().updateConfiguration(configuration, null);
        LogUtil.e(CmdChangLanguage.class.getName() + "---update locale success---" + language);

        // Saving the tag lets fixLocaleToContext reapply the same locale to contexts created
        // later.
        PreferencesUtil.putString(context, BranelinSDKCore.getInstance().getLAN_TAG(), language);

    }


    @Override
    public String getTaskName() {
        return null;
    }
}
