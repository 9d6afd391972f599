package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerCallback;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.CreateInviteCodeRequest;
import com.branelin.sdk.network.routers.FetchInviteeListRequest;
import com.branelin.sdk.network.routers.UploadInviteCodeRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Invite codes of the current account (account host): create the account's own code, list the
 * accounts that used it, and enter the code of the account that invited this one. Callbacks run
 * on the main thread.
 */
public class BranelinSDKInviteCodeManager implements IPublic {
    private static final BranelinSDKInviteCodeManager instance = new BranelinSDKInviteCodeManager();

    private BranelinSDKInviteCodeManager() {
    }

    public static BranelinSDKInviteCodeManager getInstance() {
        return instance;
    }

    private interface Answer {
        void onData(JSONObject data) throws Exception;

        void onFail(BranelinSDKError error);
    }

    /**
     * The account's invite code (the server makes it once and keeps it).
     */
    public void createInviteCode(final BranelinSDKCreateInviteCodeCallback callback) {
        final Answer answer = new Answer() {
            @Override
            public void onData(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data.optString("code"));
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        };
        if (notLoggedIn(answer)) {
            return;
        }
        send(UrlManager.getAccountRetrofit().create(CreateInviteCodeRequest.class).createInviteCode(HeaderManager.getInstance().getHeadersMap()),
                "createInviteCode", 100008, answer);
    }

    /**
     * The game account ids of the accounts that entered this account's code.
     */
    public void fetchInviteeList(final BranelinSDKFetchInviteeListCallback callback) {
        final Answer answer = new Answer() {
            @Override
            public void onData(JSONObject data) {
                List<String> list = new ArrayList<>();
                JSONArray array = data.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(array.optString(i));
                }
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        };
        if (notLoggedIn(answer)) {
            return;
        }
        send(UrlManager.getAccountRetrofit().create(FetchInviteeListRequest.class).fetchInviteeList(HeaderManager.getInstance().getHeadersMap()),
                "fetchInviteeList", 100008, answer);
    }

    /**
     * Enters the code of the account that invited this one; the success gives the code back.
     */
    public void uploadInviteCode(final String inviteCode, final BranelinSDKUploadInviteCodeCallback callback) {
        final Answer answer = new Answer() {
            @Override
            public void onData(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(inviteCode);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        };
        if (notLoggedIn(answer)) {
            return;
        }
        String body = null;
        if (!StringUtil.isBlank(inviteCode)) {
            try {
                JSONObject data = new JSONObject();
                data.put("code", inviteCode);
                data.put("timestamp", System.currentTimeMillis() / 1000);
                WebUtil.encryptSHA256(data);
                body = data.toString();
            } catch (Exception e) {
                body = null;
            }
        }
        if (StringUtil.isBlank(body)) {
            deliverFail(answer, BranelinSDKError.newBuilder(10061)
                    .setClientMessage("uploadInviteCodeParamsError")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        send(UrlManager.getAccountRetrofit().create(UploadInviteCodeRequest.class).uploadInviteCode(HeaderManager.getInstance().getHeadersMap(), body),
                "uploadInviteCode", 100008, answer);
    }

    private static boolean notLoggedIn(Answer answer) {
        if (CommonLoginManager.getInstance().getCurrentAccount() != null) {
            return false;
        }
        deliverFail(answer, BranelinSDKError.newBuilder(100004)
                .setClientMessage("notLogin")
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build());
        return true;
    }

    private static void deliverFail(final Answer answer, final BranelinSDKError error) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                answer.onFail(error);
            }
        });
    }

    private static void send(Call<SDKServerRespone> call, final String op, final int failCode, final Answer answer) {
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKServerCallback<JSONObject>(op, failCode, 2000) {
            @Override
            protected JSONObject parse(JSONObject data) {
                return data;
            }

            @Override
            protected void onSuccess(final JSONObject data) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            answer.onData(data);
                        } catch (Exception e) {
                            answer.onFail(BranelinSDKError.newBuilder(100011)
                                    .setClientMessage(op + "ParseJsonError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    }
                });
            }

            @Override
            protected void onError(BranelinSDKError error) {
                deliverFail(answer, error);
            }
        }, 1);
    }
}
