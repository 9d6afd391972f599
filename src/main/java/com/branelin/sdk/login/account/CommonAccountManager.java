package com.branelin.sdk.login.account;

import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;

/**
 * Holds the current account, and the last one signed in, kept in preferences so that the next
 * launch (CmdAppinit) restores it. CommonLoginManager's current account is this one.
 */
public class CommonAccountManager {
    private static final String KEY_LAST_ACCOUNT = "branelin_last_account";

    private static CommonAccountManager instance;

    private Context context;
    private volatile CommonAccount currentAccount;

    private CommonAccountManager(Context context) {
        this.context = context;
    }

    /**
     * A null context falls back to the application context.
     */
    public static synchronized CommonAccountManager getInstance(Context context) {
        Context appContext = context != null ? context.getApplicationContext() : ApplicationContextHolder.get();
        if (instance == null) {
            instance = new CommonAccountManager(appContext);
        } else if (appContext != null) {
            instance.context = appContext;
        }
        return instance;
    }

    public CommonAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * save false: the account is already the stored one.
     */
    public void setCurrentAccount(CommonAccount account, boolean save) {
        currentAccount = account;
        if (save && account != null && context != null) {
            PreferencesUtil.putString(context, KEY_LAST_ACCOUNT, account.toStoreString());
        }
    }

    /**
     * The stored account, or null.
     */
    public CommonAccount getLastAccount() {
        if (context == null) {
            return null;
        }
        return CommonAccount.fromStoreString(PreferencesUtil.getString(context, KEY_LAST_ACCOUNT));
    }

    /**
     * Forgets the current and the stored account (logout, clear, delete).
     */
    public void clearAccount() {
        currentAccount = null;
        if (context != null) {
            PreferencesUtil.putString(context, KEY_LAST_ACCOUNT, "");
        }
    }
}
