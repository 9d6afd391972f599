/*
 * Wraps a DownloadListener and turns each callback into a Message for a Handler. The wrapped
 * listener therefore runs on the looper of the thread that built this object, not on the caller's
 * thread. Message codes are 0 result, 1 error, 2 progress, 3 finish and 4 status code. With a null
 * delegate no handler is created, and every call is silently dropped.
 */
package com.valderia.apkupdate.download;

import android.os.Handler;
import android.os.Message;

/**
 * APK 下载任务的监听代理
 *
 */
public class ListenerDelegate2 implements DownloadListener {

    /** 委托的监听 */
    DownloadListener delegate;

    /** 下载过程中， 异步操作使用 */
    Handler handler;

    public ListenerDelegate2(DownloadListener delegate)
    {
        this.delegate = delegate;
        if (delegate != null) {
            // The no-argument Handler binds to the current thread's Looper, so when a delegate is
            // given, construction needs a thread with a prepared Looper.
            handler = new MessageHandler();
        }
    }

    @Override
    public void onFinish()
    {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void onCode(int code)
    {
        if (handler != null) {
            // The int is boxed to Integer as msg.obj; cases 0 and 4 of MessageHandler unbox it.
            handler.sendMessage(handler.obtainMessage(4, code));
        }
    }

    @Override
    public void onProgress(int finished, int total)
    {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2, finished, total));
        }
    }

    @Override
    public void onError(String message)
    {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, message));
        }
    }

    @Override
    public void onResult(int downloadId)
    {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, downloadId));
        }
    }

    /**
     * The download ended with this code (0 = the file is complete, as DownLoadCompleteReceiver
     * reports it): delivered as the result, which runs the MD5 check and the install.
     */
    public void setProgress(int code)
    {
        onResult(code);
    }

    // 自定义消息处理器
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Ignores messages once delegate is null; unknown what codes fall through to default
            // and are dropped.
            if (delegate == null) return;
            int finished, total;
            String message;
            int downloadId;
            switch (msg.what) {
                case 0:
                    downloadId = (Integer) msg.obj;
                    delegate.onResult(downloadId);
                    break;

                case 1:
                    message = (String) msg.obj;
                    delegate.onError(message);
                    break;

                case 2:
                    finished = msg.arg1;
                    total = msg.arg2;
                    delegate.onProgress(finished, total);
                    break;

                case 3:
                    delegate.onFinish();
                    break;
                case 4:
                    int status = (Integer) msg.obj;
                    delegate.onCode(status);
                    break;
                default:
                    break;
            }
        }
    }
}
