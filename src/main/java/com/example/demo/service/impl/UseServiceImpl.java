/*
 * Runs a submitted analysis job on the "userAccessThreadPool" executor. It derives an id from the
 * uploaded file's name and stores the expected result zip path in Redis under "file_uuid" plus
 * that id for seven days. It then runs the Perl pipeline through DoPerlUtil and deletes the
 * upload. The Redis entry is written before the script runs, so a lookup can return the path while
 * the zip does not exist yet. The returned future always completes with null.
 */
package com.example.demo.service.impl;

import com.example.demo.model.StrAndEmail;
import com.example.demo.service.UseService;
import com.example.demo.utils.DoPerlUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * @description: 提交的服务
 */
@Service
public class UseServiceImpl implements UseService {

    private static final Logger log = LoggerFactory.getLogger(UseServiceImpl.class);

    @Autowired
    RedissonClient redissonClient;

    @Async("userAccessThreadPool")
    @Override
    public CompletableFuture<String> postTxt(StrAndEmail strAndEmail) {
        //执行脚本  email 用户邮箱  str提交的文件路径
        int last = strAndEmail.getStr().lastIndexOf("/");
        // Example: "/data/up/abc123.fa" gives filename "abc123.fa" and folderPath "/data/up". A
        // path with no "/" makes last -1, so the folderPath substring throws
        // StringIndexOutOfBoundsException.
        String filename = strAndEmail.getStr().substring(last+1);

        String folderPath = strAndEmail.getStr().substring(0, last);
        //提交文件所在的文件夹路径，不包括文件名
        log.info("截取提交文件路径" + folderPath);

        log.info("截取生成的文件名为: " + filename);

        // uuid is the text before the first dot, "abc123" in the example. A filename without a dot
        // makes i -1, and substring throws.
        int i = filename.indexOf(".");

        //在redis中保存结果地址，7天后过期
        String uuid = filename.substring(0,i);
        StringBuffer resultPath = new StringBuffer();
        // The folder name uses the full filename with its extension (workplace_abc123.fa), while
        // the Redis key uses the extension-free uuid.
        resultPath.append("/home/ubuntu/Bio-server/workplace_")
                  .append(filename)
                  .append("/out_result.zip");
        log.info("生成文件位置：" + resultPath.toString());
        RBucket<String> rBucket = redissonClient.getBucket("file_uuid"+uuid);
        rBucket.set(resultPath.toString());
        rBucket.expire(7L, TimeUnit.DAYS);

        DoPerlUtil.doPerlFile(strAndEmail);

        // Runs only after the script returns. If doPerlFile throws, the upload is not deleted.
        DoPerlUtil.deleteUploadFileByPath(strAndEmail.getStr());
        return CompletableFuture.completedFuture(null);
    }
}
