/*
 * Shared base for the endpoint tests: starts the full application with MockMvc and the Redisson
 * client, submits sequences through postStr, reads cached tasks back from Redis and runs tasks to
 * completion. finishedTask remembers each finished input in a static map, so every test that uses
 * the same text reuses one pipeline run within the JVM.
 */
package com.example.demo;

import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.example.demo.model.StrAndEmail;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 测试的公共部分：真实的Redis和stubs/setup.sh放在/home/ubuntu/Bio-server下的脚本。
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ServiceTest {

    static final String SERVER = "/home/ubuntu/Bio-server/";

    static final String GENOMES = ">g1\nACGT\n>g2\nACGA\n";

    /**
     * Maps submitted text to the upload file name of its finished run; it is static so it outlives
     * the test instances, which JUnit creates afresh for each test method.
     */
    private static final Map<String, String> finished = new HashMap<>();

    @Autowired
    MockMvc mvc;

    @Autowired
    RedissonClient redissonClient;

    /** 提交序列，返回任务uuid */
    String submit(String str) throws Exception {
        return submit(str, new MockHttpSession());
    }

    /** 在用户的会话中提交序列，返回任务uuid */
    String submit(String str, MockHttpSession session) throws Exception {
        // Map.of rejects null values, so str must not be null.
        String body = new ObjectMapper().writeValueAsString(Map.of("str", str, "email", "u@example.org",
                "doUniprot", "no", "pgapSelopt", "no"));
        String json = mvc.perform(post("/api/message/postStr").session(session).contentType(APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString();
        // data holds the task uuid; the Redis key for the task is that uuid followed by parm_uuid.
        return JsonPath.read(json, "$.data");
    }

    /** 任务缓存在Redis中的上传文件路径 */
    Path uploadPath(String uuid) {
        // Throws NullPointerException when no task is cached under the uuid.
        return Paths.get(redissonClient.<StrAndEmail>getBucket(uuid + "parm_uuid").get().getStr());
    }

    /** 提交并执行任务，等到上传文件被删除（脚本执行完毕），返回提交的文件名 */
    String finishedTask(String str) throws Exception {
        if (!finished.containsKey(str)) {
            String uuid = submit(str);
            Path upload = uploadPath(uuid);
            mvc.perform(get("/api/message/postUUID/after").param("puuid", uuid));
            // Polls every 100 ms for at most 300 rounds, about 30 seconds. The run counts as done
            // once the upload file is deleted, and on timeout the loop gives up without failing.
            for (int i = 0; i < 300 && Files.exists(upload); i++) {
                Thread.sleep(100);
            }
            finished.put(str, upload.getFileName().toString());
        }
        return finished.get(str);
    }
}
