/*
 * Sends bad submissions and checks each error response: an empty sequence to postStr, an unknown
 * uuid to the run endpoint, an upload that is not FASTA, and a multipart request with no file
 * part.
 */
package com.example.demo;

import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/** 提交和执行任务时的错误输入 */
class SubmitErrorsTest extends ServiceTest {

    @Test
    void postStrWithoutSequenceIsRefused() throws Exception {
        // An empty str is expected to be refused with code 10000 and success false, not with the
        // 500 that ResponseUtil.setErrorMsg sets.
        mvc.perform(post("/api/message/postStr").contentType(APPLICATION_JSON).content("{\"str\":\"\",\"email\":\"u@example.org\"}"))
                .andExpect(jsonPath("$.code").value(10000)).andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void unknownUuidIsNotRun() throws Exception {
        // A uuid with no cached task is refused, and the refusal arrives in data rather than as an
        // error body.
        mvc.perform(get("/api/message/postUUID/after").param("puuid", "no-such-task"))
                .andExpect(jsonPath("$.data").value("非法调用，不允许执行"));
    }

    @Test
    void uploadThatIsNotFastaAnswersOne() throws Exception {
        // A file with no header lines is expected to answer with message "1" yet still be stored
        // and cached, so the test deletes the saved file through its cached path.
        MockMultipartFile file = new MockMultipartFile("file", "notes.txt", null, "just some notes\n".getBytes());
        String json = mvc.perform(multipart("/api/message/postTxt").file(file).param("email", "u@example.org")
                        .param("sqlNum", "0").param("threadNum", "0"))
                .andExpect(jsonPath("$.message").value("1"))
                .andReturn().getResponse().getContentAsString();
        Files.delete(uploadPath(JsonPath.read(json, "$.data")));
    }

    @Test
    void uploadWithoutFileIsAnError() throws Exception {
        // A request with no file part must produce an error body with success false.
        mvc.perform(multipart("/api/message/postTxt").param("email", "u@example.org").param("sqlNum", "0").param("threadNum", "0"))
                .andExpect(jsonPath("$.success").value(false));
    }
}
