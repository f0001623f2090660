/*
 * Checks the download and lookup endpoints when the target does not exist: unknown task ids, table
 * or temp file names that are not found, missing or empty job ids, and a finished task whose input
 * yields no tree. Tasks come from the shared helpers, so they need the live Redis and server
 * scripts.
 */
package com.example.demo;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

/** 下载和查询结果时找不到目标的情况 */
class DownloadErrorsTest extends ServiceTest {

    private static final String NOT_FOUND = "The target file cannot be found.";

    @Test
    void unknownTaskIsStillQueued() throws Exception {
        // An id with no result is answered as still waiting in the queue rather than as an error.
        mvc.perform(get("/api/downloadFile").param("fuuid", "no-such-task"))
                .andExpect(content().string("Please wait, your submitted task is currently in the queue, awaiting analysis."));
    }

    @Test
    void tablesOutsideDbAndMissingTempFilesAreNotServed() throws Exception {
        // A relative name that climbs out of the table folder gets the same answer as a missing
        // file.
        mvc.perform(get("/api/getTab").param("fileName", "../bin/svg2pdf.py")).andExpect(content().string(NOT_FOUND));
        mvc.perform(get("/api/getFile").param("fileName", "no-such-file")).andExpect(content().string(NOT_FOUND));
    }

    @Test
    void unknownJobIdIsNotFound() throws Exception {
        finishedTask(GENOMES);
        // A finished task is run first so the lookup has real job folders to search; the empty id
        // must still match none of them.
        for (String id : new String[] {"no-such-job", ""}) {
            mvc.perform(get("/api/result").param("rsubmitId", id)).andExpect(content().string("Job ID does not exist"));
            mvc.perform(get("/api/outResultZip").param("subId", id))
                    .andExpect(content().string("out_result.zip cannot be found:null"));
        }
    }

    @Test
    void taskWithoutGenomesHasNoTree() throws Exception {
        // A lone sequence without a header gives a run with zero core genes and no tree, so
        // checkFile answers 404 and outFile explains the count.
        String name = finishedTask("ACGT\n");
        mvc.perform(get("/api/checkFile").param("fileName", name)).andExpect(status().isNotFound());
        mvc.perform(get("/api/outFile").param("fileName", name)).andExpect(content().string("Core gene number is 0."));
    }
}
