/*
 * Checks the error paths of the tree relabel endpoint and of the mail helper.
 */
package com.example.demo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.example.demo.utils.DoPerlUtil;

import org.junit.jupiter.api.Test;

/** 进化树修改和邮件发送的错误输入 */
class ToolErrorsTest extends ServiceTest {

    @Test
    void treemodifyWithBadJsonIsAnError() throws Exception {
        // The body stops after its first key, so JSON parsing fails and the error body carries the
        // parse-failure message.
        mvc.perform(post("/api/treemodify").contentType(APPLICATION_JSON).content("{\"treeString\":"))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("客户端请求体JSON格式错误或字段类型不匹配"));
    }

    @Test
    void mailWithoutAddressFails() {
        // An empty recipient makes doPerlEmail return 1, while a sent mail returns 0, as JobsTest
        // expects.
        assertThat(DoPerlUtil.doPerlEmail("task", "text", "")).isEqualTo(1);
    }
}
