/*
 * Accepts genome analysis submissions over HTTP and serves their queue counts and result files.
 * Both submission endpoints, postStr and postTxt, save the task parameters under a random UUID
 * plus the suffix "parm_uuid" in a Redisson bucket that expires after seven days. They also store
 * the submitted file names in the HTTP session and return the bare UUID. The client must call
 * postStrAfter with that UUID to run the task through UseService, and getUrlParam reads the
 * session names back once. The remaining endpoints find result files under the working directories
 * by name and stream them with the shared download helper.
 */
package com.example.demo.controller;

import com.example.demo.model.StrAndEmail;
import com.example.demo.model.Svg2PdfRequest;
import com.example.demo.model.TreeModifyRequest;
import com.example.demo.result.ResponseData;
import com.example.demo.result.ResponseUtil;
import com.example.demo.service.UseService;
import com.example.demo.utils.DoPerlUtil;
import com.example.demo.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.redisson.api.RBucket;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "/api")
public class UseController {

    private static final Logger log = LoggerFactory.getLogger(UseController.class);
    @Autowired
    UseService useService;
    /**
     * Gives access to the bucket store that passes submitted parameters from the submission
     * endpoints to postStrAfter, and gives downloadFile its result paths.
     */
    @Autowired
    RedissonClient redissonClient;

    /**
     * A result folder name is appended directly to this prefix, so fileName "42.abc" resolves to
     * the folder workplace_42.abc.
     */
    private static final String BASE_PATH = "/home/ubuntu/Bio-server/workplace_";

    /**
     * Only a request whose sequence string and email are both non-blank is stored. Otherwise the
     * client gets code 10000 with success false.
     */
    @PostMapping("message/postStr")
    public ResponseData postStr(@RequestBody StrAndEmail strAndEmail, HttpSession session){

        if(strAndEmail.getStr() != null && !strAndEmail.getStr().isEmpty() && strAndEmail.getEmail() != null && !strAndEmail.getEmail().isEmpty()){
            // The raw sequence in the request is replaced by the path of the file written from it,
            // so later steps receive a file path in str.
            String orgFilePath = FileUtils.strToFile(strAndEmail.getStr());
            strAndEmail.setStr(orgFilePath);
            //uuid 作为缓存数据的key值
            UUID uuid = UUID.randomUUID();
            log.info("str_parm_uuid :"+ uuid.toString());
            // The cache key is the UUID plus a suffix, but the client receives only the bare UUID,
            // and postStrAfter appends the same suffix again.
            String puuid = uuid+"parm_uuid";
            log.info("devadd-puuid :" +puuid);
            RBucket<StrAndEmail> rBucket = redissonClient.getBucket(puuid);

            rBucket.set(strAndEmail);
            // Seven days is the time postStrAfter has to use this UUID before the bucket is gone
            // and the call is refused.
            rBucket.expire(7, TimeUnit.DAYS);

            //顺便把提交的任务序号返回
            int countFiles = FileUtils.countFiles("/home/ubuntu/Bio-server/upload_dir/");
            // The count of tasks ahead is the number of upload-directory entries minus one, so 5
            // entries gives "4".
            String count = String.valueOf(countFiles-1);

            int last = orgFilePath.lastIndexOf('/');
            String filename = orgFilePath.substring(last+1);
            log.info("截取提交的文件名为: "+ filename);
            int i = filename.indexOf(".");
            // The short name is the file name up to its first dot, so "abc.txt" becomes "abc".
            String fuuid = filename.substring(0, i);

            // These three session values are read, and then blanked, by getUrlParam.
            session.setAttribute("fullName", filename);
            session.setAttribute("shortName", fuuid);
            session.setAttribute("retrievePuuid", puuid);
            log.info("devadd-fullName shortname puuid :{}", filename + fuuid + puuid);
            return new ResponseUtil<>().setData(uuid.toString(), "Please be patient as there are " + count + " tasks currently being processed ahead of yours. If you provide an email address, you will receive a notification once the task submission is successful or the task analysis is completed. Please make sure to check your inbox!");
        }else {
            ResponseData data = new ResponseData();
            data.setCode(10000);
            data.setMessage("请输入序列号和接收邮箱");
            data.setSuccess(false);
            return data;
        }
    }

    /**
     * Runs a submitted task, using the bare UUID returned by either submission endpoint.
     */
    @GetMapping("message/postUUID/after")
    public ResponseData postStrAfter(String  puuid){
        log.info("puuid = :" + puuid);
        // An expired or unknown UUID yields a null bucket value, which gets the same refusal as a
        // blank sequence or email.
        RBucket<StrAndEmail> rBucket = redissonClient.getBucket(puuid+"parm_uuid");
        StrAndEmail strAndEmail = rBucket.get();
        if(strAndEmail == null){
            return new ResponseUtil<>().setData("非法调用，不允许执行");
        } else if(strAndEmail.getStr() == null || strAndEmail.getStr().equals("") || strAndEmail.getEmail() == null || strAndEmail.getEmail().equals("")){
            return new ResponseUtil<>().setData("非法调用，不允许执行");
        }
        // The call is synchronous, so the success message is returned only after the service call
        // finishes.
        useService.postTxt(strAndEmail);
        return new ResponseUtil<>().setData("脚本执行完毕");
    }

    //上传文件并缓存任务参数，返回文件个数和格式检查结果
    @RequestMapping("message/postTxt")
    public ResponseData postTxt(@RequestParam("file") MultipartFile file,
                                String email, int sqlNum, int threadNum, String doUniprot, String pgapSelopt, HttpSession session){
        // Stores the uploaded file, caches the form options alongside its path, and then asks a
        // script for the genome count and a format flag.
        String filePath = FileUtils.fileStoreLocal(file);
        log.info(filePath);
        //uuid 作为缓存数据的key值
        UUID uuid = UUID.randomUUID();
        log.info("txt_parm_uuid: "+ uuid.toString());
        String puuid = uuid+"parm_uuid";
        StrAndEmail strAndEmail = new StrAndEmail();
        strAndEmail.setStr(filePath);
        strAndEmail.setEmail(email);
        strAndEmail.setSqlNum(sqlNum);
        strAndEmail.setThreadNum(threadNum);
        strAndEmail.setDoUniprot(doUniprot);
        strAndEmail.setPgapSelopt(pgapSelopt);

        // The cached entry has the same key format and seven-day expiry as in postStr, so
        // postStrAfter handles both kinds of submission alike.
        RBucket<StrAndEmail> rBucket = redissonClient.getBucket(puuid);
        rBucket.set(strAndEmail);
        rBucket.expire(7, TimeUnit.DAYS);
        //顺便把提交的任务序号返回
        int countFiles = FileUtils.countFiles("/home/ubuntu/Bio-server/upload_dir/");
        String count = String.valueOf(countFiles-1);

        int last = filePath.lastIndexOf('/');
        String filename = filePath.substring(last+1);
        log.info("截取提交的文件名为: "+ filename);
        int i = filename.indexOf(".");
        String fuuid = filename.substring(0, i);

        session.setAttribute("fullName", filename);
        session.setAttribute("shortName", fuuid);
        session.setAttribute("retrievePuuid", puuid);
        log.info("devadd-fullName shortname puuid :{}", filename + fuuid + puuid);
        //调用perl脚本获取文件个数和文件格式
        String fileFormatNumber = DoPerlUtil.uploadFormatPlusFileNumPerl(filePath);
        String[] fileFormatNumberArray = fileFormatNumber.split("\t");
        int fileNumber = Integer.parseInt(fileFormatNumberArray[0]);
        int fileFormat = Integer.parseInt(fileFormatNumberArray[1]);

        // When the format flag is 1, the message is only "1" and the queue count is left out. Any
        // other flag value gets the full confirmation text.
        if(fileFormat == 1){
            return new ResponseUtil<>().setData(uuid.toString(), "1");
        }else{
            return new ResponseUtil<>().setData(uuid.toString(), "Your upload file contains " + fileNumber + " genomes, and has been successfully submitted. Please be patient as there are " + count + " tasks currently being processed ahead of yours. If you provide an email address, you will receive a notification once the task submission is successful or the task analysis is completed. Please make sure to check your inbox!");
        }

    }

    /**
     * Polls for a result by its file UUID. The bucket holds the result file path under the key
     * "file_uuid" plus fuuid.
     */
    @GetMapping("/downloadFile")
    public String downloadFile(String fuuid, HttpServletResponse response){
        RBucket<String> rBucket = null;
        String path = null;
        try {
            // A failure while reading the bucket is reported as an expired link, not as an error.
            rBucket = redissonClient.getBucket("file_uuid" + fuuid);
            path = rBucket.get();
        } catch (Exception e){
            log.info("获取rBucket对象异常");
            return "The download link has expired. Please resubmit the task to obtain a new download link.";
        }

        // Three states are told apart: no path stored means the task is still queued, a stored
        // path without a file means the analysis is running, and an existing file is streamed.
        if(path == null){
            return "Please wait, your submitted task is currently in the queue, awaiting analysis.";
        }
        File file = new File(path);
        if(!file.exists()){
            log.info("结果文件还未生成");
            return "Please wait, the analysis has not been completed yet.";
        }
        String fileName = file.getName();
        response.setHeader("Content-Disposition", "attachment;fileName=" + fileName);
        download(response, file);
        return "Task is finished, please download.";
    }

    /**
     * The param argument is required but not used. The answer comes entirely from the session.
     */
    @GetMapping("/getUrlParam")
    public String getUrlParam(@RequestParam String param, HttpSession session){

        // String concatenation turns missing attributes into "null", so a session with no
        // submission returns "null|null|null".
        String site = session.getAttribute("fullName") + "|" + session.getAttribute("shortName") + "|" + session.getAttribute("retrievePuuid");
        // The values are blanked rather than removed, so a second call returns "||" until the next
        // submission.
        session.setAttribute("fullName", "");
        session.setAttribute("shortName", "");
        session.setAttribute("retrievePuuid", "");
        return site;
    }

    /**
     * Uses the same entries-minus-one count as the submission messages. An empty upload directory
     * gives "-1".
     */
    @GetMapping("/getJobNum")
    public ResponseEntity<String> getJobNum(){
        int countFiles = FileUtils.countFiles("/home/ubuntu/Bio-server/upload_dir/");
        String count = String.valueOf(countFiles-1);
        log.info("Job number: {}", count);
        return ResponseEntity.ok(count);
    }

    @GetMapping("/getTab")
    public String getTab(HttpServletResponse response,
                         @RequestParam(defaultValue = "sum.tab") String fileName) throws IOException{
        //将结果文件反馈给客户端
        StringBuffer resultdirPath = new StringBuffer();
        resultdirPath.append("/home/ubuntu/Bio-server/db/").append(fileName);
        // The file must exist, and its normalized path must stay under the db directory. A name
        // such as "../x" normalizes outside it and is rejected.
        File file = new File(String.valueOf(resultdirPath));
        // 只允许读取db目录下的文件
        if(!file.exists() || !file.toPath().normalize().startsWith(Paths.get("/home/ubuntu/Bio-server/db/"))){
            return "The target file cannot be found.";
        }
        //向response里写入二进制，进行浏览器下载
        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        download(response, file);
        return "文件已经返回，请点击下载：https://genome-portal.example:8101/getTab?fileName=" + fileName;
    }

    //匹配工作目录下名称为workplace_<rsubmitId>.*的文件夹，存在则返回文件夹名和短名
    @GetMapping("/result")
    public String getResult(@RequestParam String rsubmitId) {
        // Finds the first folder in the server directory named workplace_ followed by the job ID
        // and a dot. The trailing dot keeps ID 4 from matching workplace_42.x.
        String workPlace = "/home/ubuntu/Bio-server/";
        Path directory = Paths.get(workPlace);

        String result = "Job ID does not exist";
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
            for (Path subfolder : stream) {
                // For the folder "workplace_42.abc", the result is
                // "workplace_42.abc|workplace_42". Which folder counts as first depends on the
                // directory stream order, which has no fixed sort.
                if (Files.isDirectory(subfolder) && subfolder.getFileName().toString().startsWith("workplace_" + rsubmitId + ".")) {
                    String matchedSubfolderName = subfolder.getFileName().toString();
                    System.out.println("Matched subfolder: " + matchedSubfolderName);
                    int i = matchedSubfolderName.indexOf(".");
                    String matchedShortName =  matchedSubfolderName.substring(0, i);
                    result = matchedSubfolderName + "|" + matchedShortName;
                    break; // 找到第一个匹配的子文件夹后退出循环
                }
            }
        } catch (IOException | DirectoryIteratorException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes the tree string, bootstrap argument and annotation table to the tree script, and
     * returns the script's output as the response body.
     */
    @PostMapping("/treemodify")
    public ResponseEntity<String> postTreemodify(@RequestBody TreeModifyRequest request) {
        String treeString = request.getTreeString();
        String bootStrap = request.getBootstrapArgv();
        String annoTab = request.getAnnoTab();

        String newtreeString = DoPerlUtil.doPerltree(treeString, bootStrap, annoTab);
        log.info("bootStrap|newtreeString|annoTab: {}, {}, {}", bootStrap, newtreeString, annoTab);
        return ResponseEntity.ok(newtreeString);
    }

    /**
     * Turns posted SVG text into a PDF file and returns it as an attachment named after that file.
     */
    @PostMapping("/svg2pdf")
    public ResponseEntity<Resource> postsvg2pdf(@RequestBody Svg2PdfRequest request) {
        try {
            String pdfString = request.getPdfString();
            File pdfFile = DoPerlUtil.doPythonSvgToPdf(pdfString);
            log.info("PDF file created successfully: {}", pdfFile.getName());

            FileSystemResource resource = new FileSystemResource(pdfFile);
            HttpHeaders headers = new HttpHeaders();
            headers.add("Content-Disposition", "attachment; filename=\"" + pdfFile.getName() + "\"");
            headers.add("Content-Type", "application/pdf");
            return ResponseEntity.ok().headers(headers).body(resource);
        } catch (IOException e) {
            log.error("Error creating PDF file", e);
            // Only an IOException is mapped to a 500 response with an empty body.
            return ResponseEntity.status(500).body(null); // 发生错误时返回500状态码
        }
    }

    /**
     * Serves a file from the temp directory without setting a Content-Disposition header, unlike
     * getTab.
     */
    @GetMapping("/getFile")
    public String getFile(HttpServletResponse response, String fileName){
        //将结果文件反馈给客户端
        StringBuffer buffer = new StringBuffer();
        buffer.append("/home/ubuntu/Bio-server/temp/").append(fileName);
        // The same existence and normalized-prefix test as getTab applies, here for the temp
        // directory.
        File file = new File(String.valueOf(buffer));
        // 只允许读取temp目录下的文件
        if(!file.exists() || !file.toPath().normalize().startsWith(Paths.get("/home/ubuntu/Bio-server/temp/"))){
            return "The target file cannot be found.";
        }
        //向response里写入二进制，进行浏览器下载
        download(response, file);
        return "文件已经返回，请点击下载：https://genome-portal.example:8101/getFile?fileName=" + fileName;
    }
    /**
     * Reports whether the tree support file exists for a workplace folder. A fileName that fails
     * isWorkplaceDir is treated the same as a missing file.
     */
    @GetMapping("/checkFile")
    public ResponseEntity<String> checkFile(@RequestParam String fileName) {
        String fullPath = BASE_PATH + fileName + "/out_result/raxml_workplace/core_gene_alignment_SNP.phy.raxml.support";
        File file = new File(fullPath);

        System.out.println("检查发现进化树文件路径为: " + fullPath);
        // 检查文件是否存在
        if (isWorkplaceDir(fileName) && file.exists() && file.isFile()) {
            return ResponseEntity.ok("File exists with name: " + fileName);
        } else {
            // The 404 body includes the full path that was checked, even when the folder-name test
            // is what failed.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("File not found with path: " + fullPath);
        }
    }

    //下载进化树文件，核心基因比对文件为空时直接返回
    @GetMapping("/outFile")
    public String outFile(HttpServletResponse response, String fileName){
        //将结果文件反馈给客户端
        String treeFilePath = BASE_PATH + fileName + "/out_result/raxml_workplace/core_gene_alignment_SNP.phy.raxml.support";
        // The alignment file is checked only so that a run with zero core genes gets its own
        // message.
        String coreAlignmentAln = BASE_PATH + fileName + "/out_result/panGenome_core_gene_alignment.aln";
        // 只允许读取Bio-server下的workplace_*目录
        if(!isWorkplaceDir(fileName)){
            return "The target file cannot be found.";
        }
        File file1 = new File(treeFilePath);
        File file2 = new File(coreAlignmentAln);
        // An empty alignment file returns the zero-core-gene message even if a tree file exists. A
        // missing alignment file falls back to testing only the tree file.
        if(file2.exists()) {
            long fileSize = file2.length();
            if (fileSize == 0) {
                return "Core gene number is 0.";
            } else if (!file1.exists()) {
                return "The target file cannot be found.";
            }
        } else if(!file1.exists()){
            return "The target file cannot be found.";
        }
        int i = fileName.indexOf(".");
        // The download name is fileName up to its first dot, or the whole name when there is no
        // dot, so "42.abc" is sent as "42".
        String sName = i < 0 ? fileName : fileName.substring(0, i);
        //向response里写入二进制，进行浏览器下载
        response.setHeader("Content-Disposition", "attachment; filename=\"" + sName + "\"");
        download(response, file1);
        System.out.println("outFile: fileName" + fileName + "shortName" + sName);
        return "文件已经返回，请点击下载：https://genome-portal.example:8101/outFile?fileName=" + sName;
    }

    //将下载workplace_*目录下的out_result.zip文件
    @GetMapping("/outResultZip")
    public String outResultZip(HttpServletResponse response, String subId){

        // Looks up the workplace folder by submission ID, using the same first-match prefix test
        // as getResult, and then sends its out_result.zip.
        String work_directory = "/home/ubuntu/Bio-server/";
        Path work_path = Paths.get(work_directory);
        String outResultZipPath = null;

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(work_path)) {
            for (Path subworkfolder : stream) {
                if (Files.isDirectory(subworkfolder) && subworkfolder.getFileName().toString().startsWith("workplace_" + subId + ".")) {
                    String matchedSubWorkFolderName = subworkfolder.getFileName().toString();
                    System.out.println("Matched subworkfolder: " + matchedSubWorkFolderName);
                    outResultZipPath = "/home/ubuntu/Bio-server/" + matchedSubWorkFolderName + "/out_result.zip";
                    System.out.println("检查发现out_result.zip文件路径为: " + outResultZipPath);
                    break; // 找到第一个匹配的子文件夹后退出循环
                }
            }
        } catch (IOException | DirectoryIteratorException e) {
            e.printStackTrace();
            // A directory read error returns null instead of a message string.
            return null;
        }

        // When no folder matched, the message ends with the text "null" because the path is still
        // unset.
        if(outResultZipPath == null){
            return "out_result.zip cannot be found:" + outResultZipPath;
        }
        File fileZip = new File(outResultZipPath);
        if(!fileZip.exists()){
            return "out_result.zip cannot be found:" + outResultZipPath;
        }
        //向response里写入二进制，进行浏览器下载
        response.setHeader("Content-Disposition", "attachment; filename=\"" + "out_result_" + subId + ".zip\"");
        // The attachment is named out_result_<subId>.zip, whatever the folder's full name is.
        download(response, fileZip);
        return "文件已经返回，请点击下载：https://genome-portal.example:8101/outResultZip?subId=" + subId;
    }

    //列出workplace_*目录下所有文件的下载地址
    @GetMapping("/outbatchFile")
    public String outbatchFile(HttpServletResponse response, String fileName) {
        // Lists one URL per regular file under the workplace folder, recursing into subfolders.
        // Folders themselves produce no entry.
        String baseDirPath = BASE_PATH + fileName;
        // The trailing slash lets each relative path be appended directly, giving URLs that end in
        // fileName/sub/file.
        String baseUrl = "https://genome-portal.example:8101/outbatchFile?fileName=" + fileName + "/";
        List<String> urls = new ArrayList<>();
        // 使用 Java NIO 的 walkFileTree 方法来递归遍历文件夹
        try {
            Path folderPath = Paths.get(baseDirPath);
            // Each file's path is made relative to the folder, and separators are replaced with
            // "/", so the URLs look the same on any platform.
            Files.walkFileTree(folderPath, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                    // 可以在此方法中处理目录
                    return FileVisitResult.CONTINUE;
                }
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    // 获取相对路径
                    String relativePath = folderPath.relativize(file).toString().replace(File.separator, "/");
                    // 生成 URL 路径
                    String fileUrl = baseUrl + relativePath;
                    // This runs inside the visitor callback, so the list keeps every URL found
                    // before any failure.
                    urls.add(fileUrl);
                    System.out.println(fileUrl);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            // If the walk fails, for example because the folder is missing, the error is printed
            // and the URLs gathered so far are returned. With none, that is an empty string.
            e.printStackTrace();
        }
        return String.join("\n", urls);
    }

    /**
     * Accepts fileName only when the base path plus fileName normalizes to a direct child of the
     * server directory whose name starts with "workplace_".
     */
    private static boolean isWorkplaceDir(String fileName) {
        try {
            Path basePath = Paths.get(BASE_PATH);
            Path workDir = Paths.get(BASE_PATH + fileName).normalize();
            // "42.abc" passes. "42/sub" fails because its parent is a workplace folder.
            // "x/../../etc" normalizes to a different parent and fails. Invalid paths throw and
            // give false.
            return basePath.getParent().equals(workDir.getParent())
                    && workDir.getFileName().toString().startsWith(basePath.getFileName().toString());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the file into the response body in 1024-byte chunks until read returns -1, and then
     * closes the streams.
     */
    private void download(HttpServletResponse response, File file) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ServletOutputStream stream = null;
        try {
            // 获取response的字节输出流
            stream = response.getOutputStream();
            fis = new FileInputStream(file);
            // 将FileInputStream流转换为缓冲流
            bis = new BufferedInputStream(fis);
            //创建存放文件内容的数组
            byte[] buffer = new byte[1024];
            //所读取的内容长度使用len来接受
            int len =0;
            //当没有读取完时,继续读取,循环
            while((len=fis.read(buffer))!=-1){
                //将字节数组的数据全部写入到输出流中
                stream.write(buffer,0,len);
            }
        } catch (Exception e) {
            // Copy errors are only printed, so the calling endpoint still returns its success
            // text.
            e.printStackTrace();
        }

        // Closing happens outside the copy block so it runs after both a full copy and a failed
        // one. Each stream is closed only if it was opened.
        try {
            if(bis != null){
                bis.close();
            }
            if(fis != null){
                fis.close();
            }
            if(stream != null){
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
