/*
 * Checks OssUploader end to end. Constructing it fetches an STS token and caches it in
 * img_token.json; upload then puts the bytes into Backend under the token's bucket. Both listener
 * callbacks write into a one-element array that the test polls, with "failed" marking the failure
 * path.
 */
package com.zalleren.appointment.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.Backend;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caishi.astraealib.common.FileHelper;
import com.zalleren.appointment.AppTestSupport;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A file goes to the OSS endpoint that the server's STS token names; the token is cached in img_token.json. */
@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {

    @Test
    public void uploadLandsInTheBucketTheTokenNames() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.signIn("13910000011", "uploader");
        // Deleting the cache first means the file can only appear through the fetch that the
        // constructor starts.
        app.deleteFile("img_token.json");
        OssUploader uploader = new OssUploader(app);
        AppTestSupport.idleUntil(() -> FileHelper.read(app, "img_token.json") != null);
        assertNotNull(FileHelper.read(app, "img_token.json"));

        byte[] data = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        // The source is built with null and its bytes are assigned directly, so no file is read.
        OssUploader.UploadSource source = new OssUploader.UploadSource(null);
        source.data = data;
        String[] key = new String[1];
        uploader.upload(".jpg", 0, source, new OssUploader.UploadListener() {
            @Override
            public void onSuccess(String objectKey, PutObjectRequest request, PutObjectResult result) {
                key[0] = objectKey;
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException c, ServiceException s) {
                key[0] = "failed";
            }
        });
        AppTestSupport.idleUntil(() -> key[0] != null);

        // The key must be image/, then six digits, then two digits, then 32 lowercase hex
        // characters and the suffix passed in, for example image/123456/01/ followed by 32 hex
        // characters and .jpg. key[0] is the failure message, so a mismatch or "failed" shows up
        // in the report.
        assertTrue(key[0], key[0].matches("image/\\d{6}/\\d{2}/[0-9a-f]{32}\\.jpg"));
        // Backend stores objects under bucket/key, and the stored bytes must equal the uploaded
        // ones.
        assertArrayEquals(data, Backend.get().object(uploader.token.bucket + "/" + key[0]));
    }
}
