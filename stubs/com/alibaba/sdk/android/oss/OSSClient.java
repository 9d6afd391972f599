/*
 * Stand-in for the Aliyun OSS client: putObject copies the local file to
 * <java.io.tmpdir>/oss-standin/<bucket>/<key> (synchronously, like the blocking upload), where a
 * test can read it. A blank bucket/key or a key leaving the bucket folder is a ServiceException
 * (400); a missing or unreadable local file is a ClientException. Test hooks: getStandInRoot(),
 * storedFile(bucket, key), uploads (every stored file, in order), getEndpoint(),
 * getCredentialProvider().
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OSSClient implements OSS {

    /** Test hook: every file stored by putObject, in order. */
    public static final List<File> uploads = Collections.synchronizedList(new ArrayList<File>());

    private final Context context;
    private final String endpoint;
    private final OSSAuthCredentialsProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSAuthCredentialsProvider credentialProvider) {
        this.context = context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    public static File getStandInRoot() {
        return new File(System.getProperty("java.io.tmpdir"), "oss-standin");
    }

    public static File storedFile(String bucket, String key) {
        return new File(new File(getStandInRoot(), bucket), key);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public OSSAuthCredentialsProvider getCredentialProvider() {
        return credentialProvider;
    }

    @Override
    public void putObject(PutObjectRequest request) throws ClientException, ServiceException {
        if (request == null) {
            throw new ClientException("request is null");
        }
        String bucket = request.getBucketName();
        String key = request.getObjectKey();
        if (bucket == null || bucket.trim().isEmpty() || bucket.contains("/") || bucket.contains("..")) {
            throw new ServiceException(400, "invalid bucket name: " + bucket);
        }
        if (key == null || key.isEmpty() || key.startsWith("/")) {
            throw new ServiceException(400, "invalid object key: " + key);
        }
        String path = request.getUploadFilePath();
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile() || !source.canRead()) {
            throw new ClientException("local file not readable: " + path);
        }
        File bucketDir = new File(getStandInRoot(), bucket);
        File target = new File(bucketDir, key);
        try {
            if (!target.getCanonicalPath().startsWith(bucketDir.getCanonicalPath() + File.separator)) {
                throw new ServiceException(400, "object key leaves the bucket: " + key);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new ClientException("cannot create " + parent);
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ClientException("upload failed: " + e.getMessage(), e);
        }
        uploads.add(target);
    }
}
