package com.valderia.core.func.test_tool.inner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESencryptUtil;
import com.valderia.core.utils.io.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import branelin.AndroidXUtils;
import androidx.core.app.NotificationCompat;

/**
 * Service-side singleton. It buffers lines, encrypts them, writes them on a single background
 * thread to a file under Downloads, uploads that file to OSS, then deletes the local copy.
 */
public class LogWriter {
    private final String logDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "arerepus";
    private final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    public static final String EXTRA_TYPE = "type";
    public static final String ACTION_GRANT = "test_tool_grant";
    public static final String ACTION_STOP = "test_tool_stop";
    public static final String ACTION_FINISH_RECEIVER = "com.zbm.test_tool.action_finish_receiver";
    private ExecutorService writeExecutor;
    private String fileName;
    private StringBuilder buffer;
    private Set<String> pendingLines;
    private volatile Uri savedUri;

    private LogWriter() {
    }

    /**
     * Only valid after start(). Afterwards appendLog and writeLogFile cannot run until start() is
     * called again, because pendingLines is null.
     */
    public void release() {
        writeExecutor.shutdown();
        //手动清除内存
        buffer = null;
        pendingLines.clear();
        pendingLines = null;
    }

    private static class WriterHolder {
        static LogWriter instance = new LogWriter();
    }

    public static LogWriter getInstance() {
        return WriterHolder.instance;
    }

    public void start(Service context) {
        // One thread, so writes run one at a time in submission order.
        writeExecutor = Executors.newFixedThreadPool(1);
        buffer = new StringBuilder();
        pendingLines = new CopyOnWriteArraySet<>();
        // Each session gets its own MediaStore entry.
        savedUri = null;
        // The name is fixed per start, as ext_<puid>_yyyyMMdd_HHmmss, so every write in the
        // session targets the same file.
        fileName = "ext_" + Puid.getPuid(context) + "_" + fileNameFormat.format(new Date());

        //通知
        String channelId;
        // Channels exist only from API 26. Below that, the builder gets an empty id, which
        // NotificationCompat ignores there.
        if (Build.VERSION.SDK_INT >= 26) {
            channelId = createNotificationChannel2(context, "log_am", "log_help_tool");
        } else {
            channelId = "";
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_test_tool_panel", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
        Intent intent = new Intent(ACTION_FINISH_RECEIVER);
        intent.putExtra(EXTRA_TYPE, ACTION_STOP);
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_stop", "id", AndroidXUtils.getCurrApplication().getPackageName()), pendingIntent);
        // startForeground requires a non-zero notification id.
        context.startForeground(1, new NotificationCompat.Builder(context, channelId)
                .setOngoing(true)
                .setContentText(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_log_handle_notification_title", "string", AndroidXUtils.getCurrApplication().getPackageName())))
                .setSmallIcon(AndroidXUtils.getCurrApplication().getResources().getIdentifier("bg_handle_panel", "drawable", AndroidXUtils.getCurrApplication().getPackageName()))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCustomContentView(remoteViews)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build());
    }

    /**
     * Returns null on any encryption failure.
     */
    private String encryptLog(String input) {
        try {
            AESencryptUtil aesInstance = AESencryptUtil.getDefaultInstance();
            return aesInstance.encryptForHexString(input);
        } catch (Exception ignored) {
            // 加密失败
        }
        return null;
    }

    public void appendLog(String line) {
        pendingLines.add(line);
    }

    /**
     * 写入日志文件，写入成功后上传到oss
     */
    public void writeLogFile(Context context, final WriteCallback callback) {
        // Drains pendingLines into buffer on the calling thread. The task reads buffer later on
        // the writer thread. Clearing the lines means the next call writes only new ones.
        buffer.delete(0, buffer.length());
        for (String line : pendingLines) {
            buffer.append(line);
        }
        pendingLines.clear();
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("test_tool", LogMonitorService.class.getName() + "---start write to file");
                String readyToWriteText = buffer.toString();
                String outputString = encryptLog(readyToWriteText);
                if (outputString == null) {
                    callback.onFailure(new RuntimeException("create text fail"));
                    callback.onFinish();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getApplicationContext().getContentResolver();
                    // The MediaStore entry is inserted once and then reused for the singleton's
                    // lifetime. Mode "wa" appends, so later writes extend the same entry.
                    if (savedUri == null) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "arerepus");
                        values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                        values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
                        //生成唯一uri
                        savedUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    }
                    OutputStream outputStream = null;
                    try {
                        //写文件
                        outputStream = resolver.openOutputStream(savedUri, "wa");
                        outputStream.write(outputString.getBytes(StandardCharsets.UTF_8));
                        //写完发aliss
                        File downloadDirectoryFile = new File(logDirectory + File.separator + fileName + ".txt");
                        uploadToOss(context, downloadDirectoryFile.getAbsolutePath(), fileName + ".txt");
                        boolean delete = downloadDirectoryFile.delete();
                        FileUtils.deleteFile(logDirectory);
                        Log.d("test_tool", "delete file:" + delete);
                        callback.onSuccess();
                    } catch (Exception e) {
                        callback.onFailure(e);
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    //兼容10以下的写文件方法
                    BufferedWriter bufferedWriter = null;
                    try {
                        String filePath = logDirectory + File.separator + fileName + ".txt";
                        // Append mode, so each write adds to the end of the existing file.
                        FileWriter fileWriter = new FileWriter(filePath, true);
                        bufferedWriter = new BufferedWriter(fileWriter);
                        bufferedWriter.write(outputString);
                        File downloadDirectoryFile = new File(filePath);
                        //写完发aliss
                        uploadToOss(context, filePath, fileName + ".txt");
                        boolean delete = downloadDirectoryFile.delete();
                        FileUtils.deleteFile(logDirectory);
                        Log.d("test_tool", "delete file:" + delete);
                        callback.onSuccess();
                    } catch (Exception e) {
                        callback.onFailure(e);
                    } finally {
                        if (bufferedWriter != null) {
                            try {
                                bufferedWriter.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Runs after both success and failure, on either branch.
                callback.onFinish();
            }
        });
    }


    /**
     * Every callback runs on the writer thread.
     */
    public interface WriteCallback {
        void onSuccess();

        void onFailure(Exception e);

        void onFinish();
    }

    /**
     * android 8.0以上   创建通知管道
     */
    private String createNotificationChannel2(Context context, String id, String name) {
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_NONE keeps this channel's notifications out of the shade. Creating an
            // existing id again leaves its importance unchanged.
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        return id;
    }

    /**
     * The distributor config value selects region, bucket and STS host, and credentials come from
     * that STS host. putObject blocks the calling thread. Upload errors are only logged and do not
     * reach the caller.
     */
    private void uploadToOss(Context context, String croppedImagePath, String objectName) {
        String area;
        String bucketName;
        String stsHost;
        if ("GOOGLE_PLAY".equals(SDKConfigManager.getInstance().getStringConfig("distributor", context))) {
            area = "hongkong";
            bucketName = "log-client-hk";
            stsHost = "https://sts-hk.example";
        } else {
            area = "hangzhou";
            bucketName = "log-client-hz";
            stsHost = "https://sts-hz.example";
        }
        String endpoint = "https://oss-cn-" + area + ".aliyuncs.com"; // OSS服务区域
        // Key layout: sdk/player_logs/<app_name string>/<objectName>.
        String objectKey = "sdk/player_logs/" + context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("app_name", "string", AndroidXUtils.getCurrApplication().getPackageName())) + "/" + objectName;

        // 创建OSS客户端
        OSS oss = new OSSClient(context.getApplicationContext(), endpoint, new OSSAuthCredentialsProvider(stsHost));

        // 创建上传请求
        try {
            PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, croppedImagePath);

            // 执行上传请求
            oss.putObject(request);
        } catch (ClientException e) {
            Log.e("test_tool", "Upload client error:" + e.getMessage());
        } catch (ServiceException e) {
            Log.e("test_tool", "Upload service error:" + e);
        }
    }
}
