/*
 * Exercises the successful path of each endpoint and helper: submitting text or files, running a
 * task in the background, counting queued uploads, looking up and downloading results, relabeling
 * trees, converting SVG to PDF, streaming table and temp files, and mailing. Tests that need
 * results call finishedTask, so a single pipeline run of GENOMES is shared. Tests that only submit
 * or create files delete them afterwards, leaving the server folders as they found them.
 */
package com.example.demo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.example.demo.model.StrAndEmail;
import com.example.demo.utils.DoPerlUtil;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.redisson.api.RBucket;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/** JOBS.md 中每个功能一个测试 */
class JobsTest extends ServiceTest {

    /**
     * Path of the tree file inside a job folder, with a leading slash; substring(1) turns it into
     * the relative zip entry name and URL suffix.
     */
    private static final String TREE_FILE = "/out_result/raxml_workplace/core_gene_alignment_SNP.phy.raxml.support";

    /**
     * Keeps the part before the first dot, so "abc.txt" gives "abc"; a name without a dot throws,
     * because indexOf returns -1.
     */
    private static String shortName(String name) {
        return name.substring(0, name.indexOf('.'));
    }

    /**
     * Reads only the entry headers, in stream order, so a test can check what a zip holds without
     * extracting it.
     */
    private static List<String> zipEntries(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    @Test
    void postStrSavesTheSequenceAndCachesTheTask() throws Exception {
        String uuid = submit(GENOMES);
        // The task is cached under the uuid followed by parm_uuid, and its expiry must be more
        // than six days away.
        RBucket<StrAndEmail> bucket = redissonClient.getBucket(uuid + "parm_uuid");
        assertThat(bucket.get().getEmail()).isEqualTo("u@example.org");
        assertThat(bucket.remainTimeToLive()).isGreaterThan(TimeUnit.DAYS.toMillis(6));
        // The saved upload must hold exactly the submitted text.
        assertThat(Files.readString(uploadPath(uuid))).isEqualTo(GENOMES);
        Files.delete(uploadPath(uuid));
    }

    @Test
    void postUuidRunsThePipelineInTheBackground() throws Exception {
        String name = finishedTask(GENOMES);
        // The upload file is gone once the run completes, and the zip is read from the folder
        // named workplace_ plus that file name.
        assertThat(Paths.get(SERVER + "upload_dir/" + name)).doesNotExist();
        byte[] zip = Files.readAllBytes(Paths.get(SERVER + "workplace_" + name + "/out_result.zip"));
        assertThat(zipEntries(zip)).contains(TREE_FILE.substring(1));
    }

    @Test
    void postTxtStoresTheUploadAndCountsItsGenomes() throws Exception {
        // The content type is null; only the original name's .fa extension carries over to the
        // stored file.
        MockMultipartFile file = new MockMultipartFile("file", "genomes.fa", null, GENOMES.getBytes());
        // GENOMES has two header lines, which gives the count of 2 in the message.
        String json = mvc.perform(multipart("/api/message/postTxt").file(file).param("email", "u@example.org")
                        .param("sqlNum", "0").param("threadNum", "0"))
                .andExpect(jsonPath("$.message", startsWith("Your upload file contains 2 genomes")))
                .andReturn().getResponse().getContentAsString();
        // data holds the task uuid, and the cached path must lie in the upload folder and keep the
        // .fa extension.
        Path stored = uploadPath(JsonPath.read(json, "$.data"));
        assertThat(stored.toString()).startsWith(SERVER + "upload_dir/").endsWith(".fa");
        Files.delete(stored);
    }

    @Test
    void downloadFileStreamsTheResultZip() throws Exception {
        // downloadFile takes the file name without its extension.
        byte[] zip = mvc.perform(get("/api/downloadFile").param("fuuid", shortName(finishedTask(GENOMES))))
                .andReturn().getResponse().getContentAsByteArray();
        assertThat(zipEntries(zip)).contains("out_result/panGenome_core_gene_alignment.aln");
    }

    @Test
    void getUrlParamAnswersTheUsersLastSubmissionOnce() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // A second submission in another session checks that the answer follows this session's
        // last submission, not the latest one overall.
        String uuid = submit(GENOMES, session);
        String otherUuid = submit(GENOMES, new MockHttpSession());
        String name = uploadPath(uuid).getFileName().toString();
        // The answer joins the file name, its short name and the Redis key with |. A second call
        // in the same session gets three empty fields, so the value is consumed by the first read.
        mvc.perform(get("/api/getUrlParam").param("param", "x").session(session))
                .andExpect(content().string(name + "|" + shortName(name) + "|" + uuid + "parm_uuid"));
        mvc.perform(get("/api/getUrlParam").param("param", "x").session(session)).andExpect(content().string("||"));
        Files.delete(uploadPath(uuid));
        Files.delete(uploadPath(otherUuid));
    }

    @Test
    void getJobNumCountsTheQueuedUploads() throws Exception {
        // The count is compared with its current value, since the folder may already hold uploads
        // from other tests.
        int before = Integer.parseInt(mvc.perform(get("/api/getJobNum")).andReturn().getResponse().getContentAsString());
        String uuid = submit(GENOMES);
        mvc.perform(get("/api/getJobNum")).andExpect(content().string(String.valueOf(before + 1)));
        Files.delete(uploadPath(uuid));
    }

    @Test
    void getTabStreamsATableFromDb() throws Exception {
        // A new table in the db folder is served by its bare file name.
        Path table = Files.writeString(Paths.get(SERVER + "db/" + UUID.randomUUID() + ".tab"), "g1\t99.1\n");
        mvc.perform(get("/api/getTab").param("fileName", table.getFileName().toString()))
                .andExpect(content().string(startsWith("g1\t99.1\n")));
        Files.delete(table);
    }

    @Test
    void resultFindsTheJobFolder() throws Exception {
        String name = finishedTask(GENOMES);
        // The answer pairs the job folder for the full file name with the folder for the short id.
        mvc.perform(get("/api/result").param("rsubmitId", shortName(name)))
                .andExpect(content().string("workplace_" + name + "|workplace_" + shortName(name)));
    }

    @Test
    void treemodifyRelabelsTheTree() throws Exception {
        // Leaf a is renamed from the annotation table; support 95 is kept and 30 is dropped as
        // below the bootstrap threshold of 50.
        mvc.perform(post("/api/treemodify").contentType(APPLICATION_JSON).content(
                        "{\"treeString\":\"((a:0.1,b:0.2)95:0.3,(c:0.1,d:0.1)30:0.2);\",\"bootstrapArgv\":\"50\",\"annoTab\":\"a\\tAlpha\"}"))
                .andExpect(content().string("((Alpha:0.1,b:0.2)95:0.3,(c:0.1,d:0.1):0.2);"));
    }

    @Test
    void svg2pdfAnswersThePdf() throws Exception {
        byte[] pdf = mvc.perform(post("/api/svg2pdf").contentType(APPLICATION_JSON).content(
                        "{\"pdfString\":\"<svg xmlns='http://www.w3.org/2000/svg' width='20' height='20'><rect width='9' height='9'/></svg>\"}"))
                .andExpect(header().string("Content-Disposition", startsWith("attachment")))
                .andReturn().getResponse().getContentAsByteArray();
        // The first five bytes must be the PDF signature.
        assertThat(new String(pdf, 0, 5)).isEqualTo("%PDF-");
    }

    @Test
    void getFileStreamsATempFile() throws Exception {
        // Temp files are served by name from the temp folder.
        Path temp = Files.writeString(Paths.get(SERVER + "temp/" + UUID.randomUUID() + ".txt"), "temp data");
        mvc.perform(get("/api/getFile").param("fileName", temp.getFileName().toString()))
                .andExpect(content().string(startsWith("temp data")));
        Files.delete(temp);
    }

    @Test
    void checkFileFindsTheTree() throws Exception {
        String name = finishedTask(GENOMES);
        // A finished run that has the tree file answers 200 with a fixed message naming the file.
        mvc.perform(get("/api/checkFile").param("fileName", name))
                .andExpect(status().isOk()).andExpect(content().string("File exists with name: " + name));
    }

    @Test
    void outFileStreamsTheTree() throws Exception {
        // The served tree begins with the Newick string the run produced.
        mvc.perform(get("/api/outFile").param("fileName", finishedTask(GENOMES)))
                .andExpect(content().string(startsWith("(g1:0.1,g2:0.1);")));
    }

    @Test
    void outResultZipStreamsTheJobsZip() throws Exception {
        // Expects the same zip as downloadFile, reached by job id.
        byte[] zip = mvc.perform(get("/api/outResultZip").param("subId", shortName(finishedTask(GENOMES))))
                .andReturn().getResponse().getContentAsByteArray();
        assertThat(zipEntries(zip)).contains("out_result/panGenome_core_gene_alignment.aln");
    }

    @Test
    void outbatchFileListsEveryFile() throws Exception {
        String name = finishedTask(GENOMES);
        // Each listed URL is this base followed by a path relative to the job folder.
        String base = "https://genome-portal.example:8101/outbatchFile?fileName=" + name + "/";
        String urls = mvc.perform(get("/api/outbatchFile").param("fileName", name))
                .andReturn().getResponse().getContentAsString();
        // Exactly three files must be listed: the zip, the alignment and the tree.
        assertThat(urls.split("\n")).containsExactlyInAnyOrder(base + "out_result.zip",
                base + "out_result/panGenome_core_gene_alignment.aln", base + TREE_FILE.substring(1));
    }

    @Test
    void aFailureInTheControllerBecomesAnErrorResponse() throws Exception {
        // Content that is not SVG makes the conversion fail, and the client gets a generic message
        // with success false.
        mvc.perform(post("/api/svg2pdf").contentType(APPLICATION_JSON).content("{\"pdfString\":\"not svg\"}"))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("An error has occurred in the system. Please contact the administrator."));
    }

    @Test
    void doPerlEmailMailsTheUser() throws Exception {
        String text = "finished " + UUID.randomUUID();
        // Zero means sent, and the mail text must then show up in outbox.txt under the server
        // folder.
        assertThat(DoPerlUtil.doPerlEmail("task", text, "u@example.org")).isZero();
        assertThat(Files.readString(Paths.get(SERVER + "TypeStrain_ANI/outbox.txt"))).contains(text);
    }
}
