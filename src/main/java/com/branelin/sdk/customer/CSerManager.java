package com.branelin.sdk.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.UrlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import branelin.AndroidXUtils;
import androidx.core.content.FileProvider;

/**
 * Runs the customer-service WebView inside its host activity. It configures the view, answers
 * bridge calls from the page, handles image picking for uploads, and holds static launch settings.
 */
public class CSerManager implements CSerInternalCallback {
    public static final String CUSTOMER_URL = "customer_url";
    private static final String SHOW_PAGE_KEY = "show_transit_page";
    private static final String PAGE_TYPE_KEY = "transit_page_type";

    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on them.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_GALLERY = 2;

    private Activity activity;
    private WebView wb;

    private boolean showTransitPage;
    private String transitPageType;

    /**
     * Values for customerOrientation. Any value other than 1 or 2 opens the default
     * CSerWebActivity.
     */
    private static final int CUSTOMER_ORIENTATION_AUTO = 0;
    private static final int CUSTOMER_ORIENTATION_VERTICAL = 1;
    private static final int CUSTOMER_ORIENTATION_HORIZONTAL = 2;

    private static List<BranelinSDKCustomerUnreadMessageCallback> callback = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    CSerManager(Activity activity, WebView wb) {
        this.activity = activity;
        this.wb = wb;

        // These extras are written by openWebViewActivity.
        this.showTransitPage = activity.getIntent().getBooleanExtra(SHOW_PAGE_KEY, false);
        this.transitPageType = activity.getIntent().getStringExtra(PAGE_TYPE_KEY);

        WebSettings webSettings = this.wb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);

        // The page reaches CSerJSToAndroid as window.customer.
        this.wb.addJavascriptInterface(new CSerJSToAndroid(this), "customer");
        this.wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("CSerManager----onReceivedError---" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("CSerManager----onReceivedError---" + description);

            }
        });
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted only while the customer page itself is shown, and the
                // grant is not retained (third argument false).
                callback.invoke(origin, isCustomerPage(), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            //选择文件
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept so the chosen image, or null, can be returned later from onActivityResult.
                // Returning true means this class must answer the callback.
                mUploadCallbackAboveL = filePathCallback;
                // Storage permission is asked for only on API 23 to 28. From Q on, the picker
                // opens directly.
                if ((Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
                    //申请权限
                    PermissionPurposeBean[] beans = new PermissionPurposeBean[1];
                    // The rationale text is looked up by name at runtime. If the resource is
                    // missing, getIdentifier yields 0 and getString throws
                    // Resources.NotFoundException.
                    String permissionName = activity.getResources()
                            .getString(AndroidXUtils.getCurrApplication().getResources()
                                    .getIdentifier("branelin_permission_for_kefu_send_pic",
                                            "string", AndroidXUtils.getCurrApplication().getPackageName()));
                    beans[0] = new PermissionPurposeBean(permissionName, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionFactory.create(activity, beans).askPermission(activity, new IPermRequestCallBackExt() {
                        @Override
                        public void onCancel() {
                            // Denial answers the chooser with null, so the page gets no file.
                            filePathCallback.onReceiveValue(null);
                            LogUtil.e("CSerManager---权限未获取");
                        }

                        @Override
                        public void onFinishPermissionAsk() {
                            LogUtil.e("CSerManager---权限已获取");
                            Intent intentSelect = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intentSelect, TYPE_GALLERY);
                        }
                    });
                } else {
                    Intent intentSelect = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intentSelect, TYPE_GALLERY);
                }
                return true;
            }
        });

    }

    private Uri fileUri;

    /**
     * Item 0 opens the camera and any other item opens the gallery. The "options" string array
     * must exist in the app package.
     */
    private void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog answers the pending chooser with null and clears it so it
                // is answered only once.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });
        builder.setTitle(ResourceUtil.getResourceString(activity, "branelin_play_dialog_choose_file_title"));
        builder.setItems(AndroidXUtils.getCurrApplication().getResources()
                .getIdentifier("options", "array", AndroidXUtils.getCurrApplication().getPackageName()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to this Uri. It is kept in a field because the camera
                    // result carries no data, and onActivityCallBack reads it back.
                    fileUri = getOutputMediaFileUri();
                    LogUtil.d("CSerManager---fileUri=" + fileUri);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    activity.startActivityForResult(intent, TYPE_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, TYPE_GALLERY);
                }
            }
        });
        builder.show();

    }

    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private Uri getOutputMediaFileUri() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(FileManager.getImgFile(activity));
        } else {
            return FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".CustomerProvider",
                    FileManager.getImgFile(activity));
        }
    }

    private boolean isCustomerPage() {
        String expectedUrl = activity.getIntent().getStringExtra(CUSTOMER_URL);
        String currentUrl = wb.getUrl();
        if (TextUtils.isEmpty(expectedUrl) || TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        Uri expected = Uri.parse(expectedUrl);
        Uri current = Uri.parse(currentUrl);
        return expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(current.getScheme())
                && expected.getHost() != null && expected.getHost().equalsIgnoreCase(current.getHost())
                && expected.getPort() == current.getPort();
    }

    @Override
    public void notifyGetSDKInfo() {
        LogUtil.i("CSerManager----notifyGetSDKInfo");
        // Bridge calls from any other page are dropped.
        if (!isCustomerPage()) {
            LogUtil.e("CSerManager----notifyGetSDKInfo---page is not the customer page");
            return;
        }
        JSONObject js = CSerDataModel.createSDKInfoByJSON(activity, showTransitPage, transitPageType);
        // the session token is masked in the log
        String logInfo = js.toString();
        String token = js.optString("access_token");
        if (!TextUtils.isEmpty(token)) {
            // JSONObject.quote produces the token exactly as toString escapes it, so the replace
            // hits the quoted value inside the JSON.
            logInfo = logInfo.replace(JSONObject.quote(token), "\"***\"");
        }
        LogUtil.i("CSerManager---SDKInfo---" + logInfo);
        // The unmasked JSON is passed to the page's sendSDKInfo; a JSON object is a valid
        // JavaScript literal, so it is inserted as is.
        final String str = String.format("sendSDKInfo(%s)", js.toString());
        // evaluateJavascript exists from API 19 on. Older versions run the script as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= 19) {
            wb.evaluateJavascript(str, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtil.d("CSerManager---onReceiveValue:" + s);
                }
            });
        } else {
            wb.loadUrl("javascript:" + str);
        }
    }

    @Override
    public void notifyCloseView() {
        LogUtil.i("CSerManager----notifyCloseView");
        activity.finish();
    }

    @Override
    public void notifyLogCustomEvents(String eventName, String eventParams) {
        LogUtil.i("CSerManager----notifyLogCustomEvents---eventName:" + eventName + "---eventParams:" + eventParams);
        CSerDataModel.parseAndLogSDKEvents(eventName, eventParams);
    }

    @Override
    public void sendClientMessage(final String message, String params) {
        if (!isCustomerPage()) {
            LogUtil.e("CSerManager----sendClientMessage---page is not the customer page");
            return;
        }
        // Only "backToSignIn" and "deleteAccount" are acted on; other messages are ignored.
        switch (message) {
            case "backToSignIn":
                LogUtil.i("CSerManager----backToSignIn");
                // The page closes once, whatever the number of listeners.
                notifyCloseView();
                for (BranelinSDKCustomerUnreadMessageCallback branelinSDKCustomerUnreadMessageCallbackList : callback) {
                    branelinSDKCustomerUnreadMessageCallbackList.deleteAccountSuccess();
                }
                break;
            case "deleteAccount":
                // The result goes back to the page as sendClientMessage('deleteAccount',
                // '{"success":"true"}'), with the JSON inside a single-quoted string and the
                // success value "true" or "false".
                BranelinSDKLoginManager.getInstance().deleteAccount(activity, new BranelinSDKCallback<LogUnlinkInfo>() {
                    @Override
                    public void success(LogUnlinkInfo logUnlinkInfo) {
                        LogUtil.e("CSerManager----deleteAccount success");
                        JSONObject js = new JSONObject();
                        try {
                            js.put("success", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String str = String.format("sendClientMessage('deleteAccount','%s')", js.toString());
                        if (Build.VERSION.SDK_INT >= 19) {
                            wb.evaluateJavascript(str, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    LogUtil.d("CSerManager---onReceiveValue:" + s);
                                }
                            });
                        } else {
                            wb.loadUrl("javascript:" + str);
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        LogUtil.e("CSerManager----deleteAccount error:" + branelinSDKError);
                        JSONObject js = new JSONObject();
                        try {
                            js.put("success", "false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String str = String.format("sendClientMessage('deleteAccount','%s')", js.toString());
                        if (Build.VERSION.SDK_INT >= 19) {
                            wb.evaluateJavascript(str, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    LogUtil.d("CSerManager---onReceiveValue:" + s);
                                }
                            });
                        } else {
                            wb.loadUrl("javascript:" + str);
                        }
                    }
                });
                break;
            default:
        }
    }

    /**
     * The host activity must forward its results here. A non-OK result answers the chooser with
     * null. A gallery result with no data or no Uri also answers it with null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_CAMERA) {
                // The camera result ignores the returned Intent and uses fileUri.
                onActivityCallBack(true, null);
            } else if (requestCode == TYPE_GALLERY) {
                if (data == null) {
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    return;

                }
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        LogUtil.e("CSerManager---uri is null");
                        if (mUploadCallbackAboveL != null) {
                            mUploadCallbackAboveL.onReceiveValue(null);
                            mUploadCallbackAboveL = null;
                        }
                        return;

                    }
                    onActivityCallBack(false, uri);
                }
            }
        } else {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Delivers one Uri and clears the callback so the chooser is answered only once. If it is
     * already cleared, this only logs.
     */
    private void onActivityCallBack(boolean useFileUri, Uri data) {
        if (useFileUri) {
            data = fileUri;
        }
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{data});
            mUploadCallbackAboveL = null;
        } else {
            LogUtil.e("CSerManager---callback is null");
        }

    }

    /**
     * Static settings shared by every instance, set before a launch.
     */
    private static boolean enableCustomer;

    static String email;
    /**
     * Replaced by openWebViewActivity with the caller's map, which may be null. When null,
     * createSDKInfoByJSON omits "custom".
     */
    static Map<String, String> customMap = new HashMap<>();

    public static void setEnableCustomer(boolean enableCustomer) {
        CSerManager.enableCustomer = enableCustomer;
    }


    private static String customerUrl;

    public static void setCustomerUrl(String customerUrl) {
        CSerManager.customerUrl = customerUrl;
    }

    public static boolean isEnableCustomer() {
        return enableCustomer;
    }

    /**
     * Uses the id of the last EMAIL-type linked account as the email. With no account or no such
     * link, the email is null.
     */
    static void launchCustomer(final Context context, final BranelinSDKCustomerManager.OpenLaunchCustomer customer, final int customerOrientation) {
        CommonAccount commonAccount = CommonAccountManager.getInstance(context).getCurrentAccount();
        String temp = null;
        if (commonAccount != null) {
            for (int i = 0; i < commonAccount.linkAccountInfos.size(); i++) {
                if ("EMAIL".equals(commonAccount.linkAccountInfos.get(i).getType().getName())) {
                    temp = commonAccount.linkAccountInfos.get(i).getId();
                }
            }
        }
        launchCustomerWithTransitPage(context, null, temp, null, customer, customerOrientation);
    }

    /**
     * Picks the activity class by orientation and adds the transit-page extras only when
     * logOutPageType is non-null. customer.success() is called right after startActivity.
     */
    static void openWebViewActivity(Map<String, String> map, Context context, int customerOrientation, String logOutPageType, BranelinSDKCustomerManager.OpenLaunchCustomer customer) {
        CSerManager.customMap = map;
        Intent intent = new Intent(context, CSerWebActivity.class);
        if (customerOrientation == CUSTOMER_ORIENTATION_HORIZONTAL) {
            intent.setClass(context, HorizontalCSerWebActivity.class);
        } else if (customerOrientation == CUSTOMER_ORIENTATION_VERTICAL) {
            intent.setClass(context, VerticalCSerWebActivity.class);
        }
        if (logOutPageType != null) {
            intent.putExtra(SHOW_PAGE_KEY, true);
            intent.putExtra(PAGE_TYPE_KEY, logOutPageType);
        }
        // A non-empty customerUrl overrides the default host; isCustomerPage compares against this
        // extra.
        intent.putExtra(CUSTOMER_URL, !TextUtils.isEmpty(customerUrl) ? customerUrl : UrlManager.getCustomerHost());
        context.startActivity(intent);
        if (customer != null) {
            customer.success();
        }
    }

    /**
     * When disabled, this reports success without opening. Otherwise it verifies the current
     * session token, or logs in when there is none, and opens the page only after success. Every
     * failure path still ends in customer.success().
     */
    static void launchCustomerWithTransitPage(final Context context, final String logOutPageType, final String email, final Map<String, String> map,
                                              final BranelinSDKCustomerManager.OpenLaunchCustomer customer, final int customerOrientation) {
        if (!enableCustomer) {
            LogUtil.d("Customer service system is not enabled");
            if (customer != null) {
                customer.success();
            }
            return;
        }
        // Set before the asynchronous checks so it is in place when the page asks for SDK info.
        CSerManager.email = email;
        BranelinSDKAccessToken branelinSDKAccessToken = BranelinSDKAccessToken.currentAccessToken();
        if (branelinSDKAccessToken != null) {
            BranelinSDKLoginManager.getInstance().verifySessionToken(context, branelinSDKAccessToken.getSessionToken(), new BranelinSDKCallback<String>() {
                @Override
                public void success(String s) {
                    openWebViewActivity(map, context, customerOrientation, logOutPageType, customer);
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    // For these two client codes, no fresh login is attempted. Any other verify
                    // failure falls back to loginWithCustomSVC.
                    if (branelinSDKError.getClientCode() == 100009 || branelinSDKError.getClientCode() == 100010) {
                        if (customer != null) {
                            customer.success();
                        }
                    } else {
                        BranelinSDKLoginManager.getInstance().loginWithCustomSVC(context, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                            @Override
                            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                                openWebViewActivity(map, context, customerOrientation, logOutPageType, customer);
                            }

                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {
                                if (customer != null) {
                                    customer.success();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            BranelinSDKLoginManager.getInstance().loginWithCustomSVC(context, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                    openWebViewActivity(map, context, customerOrientation, logOutPageType, customer);
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    if (customer != null) {
                        customer.success();
                    }
                }
            });
        }
        // Logged as soon as the flow starts, before verification or login finishes, and only when
        // enabled.
        BranelinSDKEvents.logCustomEvent("sdk_customer", null);
    }

    /**
     * Replaces the list reference used by sendClientMessage.
     */
    static void setCallback(List<BranelinSDKCustomerUnreadMessageCallback> branelinSDKCustomerUnreadMessageCallback) {
        CSerManager.callback = branelinSDKCustomerUnreadMessageCallback;
    }

}
