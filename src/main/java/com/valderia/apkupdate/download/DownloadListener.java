package com.valderia.apkupdate.download;

/** APK下载监听 */
public interface DownloadListener {

    /**
     * 下载结束，应执行关闭下载任务的动作。
     */
    void onFinish();

    /**
     * 状态码回调
     *
     * @param code 状态码。
     */
    void onCode(int code);

    /**
     * 下载进度
     *
     * @param finished 第一个进度值
     * @param total    第二个进度值
     */
    void onProgress(int finished, int total);

    /**
     * 下载器提示信息
     *
     * @param message 提示信息
     *
     */
    void onError(String message);

    /**
     * 下载结果。
     *
     * @param downloadId 结果码。
     */
    void onResult(int downloadId);

}
