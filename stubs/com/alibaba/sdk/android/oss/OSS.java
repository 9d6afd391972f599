/* Stand-in for the Aliyun OSS client interface (see OSSClient). */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public interface OSS {
    void putObject(PutObjectRequest request) throws ClientException, ServiceException;
}
