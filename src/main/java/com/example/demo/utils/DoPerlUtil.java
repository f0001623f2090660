/*
 * Static helpers that start external perl, bash and python scripts at fixed absolute paths,
 * passing arguments as an array, and log each command. They differ in how they drain output and
 * report failure. doPerltree and uploadFormatPlusFileNumPerl read stdout and throw on a nonzero
 * exit, and doPerlFile drains both streams on DealProcessStream threads and only prints the exit
 * code. doPerlEmail returns 0 or 1, and doPythonSvgToPdf returns the PDF file it asked the script
 * to write. deleteUploadFileByPath runs sudo rm -rf and only prints the result.
 */
package com.example.demo.utils;

import com.example.demo.model.DealProcessStream;
import com.example.demo.model.StrAndEmail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 执行perl的工具类
 */
public class DoPerlUtil {
    private static final Logger log = LoggerFactory.getLogger(DoPerlUtil.class);

    /**
     * @Description: 执行生物脚本程序
     */
    public static String doPerlFile(StrAndEmail strAndEmail) {

        String perlPath = "/home/ubuntu/Bio-server/TypeStrain_ANI/bash_fastANI.pl";

        // int fields default to 0, so zero counts as unset: threads become 20 and sqlNum becomes
        // 30. These defaults are written back into the caller's object.
        if (strAndEmail.getThreadNum() == 0) {
            strAndEmail.setThreadNum(20);
        }
        if (strAndEmail.getSqlNum() == 0) {
            strAndEmail.setSqlNum(30);
        }

        try {

            // Runtime.exec throws NullPointerException if any element is null, so email, doUniprot
            // and pgapSelopt must all be set. That exception is not caught here.
            String[] cmd =new String[] {"perl", perlPath, "-u", strAndEmail.getStr(),
                                                 "-s", String.valueOf(strAndEmail.getSqlNum()),
                                                 "-m", String.valueOf(strAndEmail.getThreadNum()),
                                                 "-e", strAndEmail.getEmail(),
                                                 "-t", strAndEmail.getDoUniprot(),
                                                 "-b", strAndEmail.getPgapSelopt()};

            log.info(Arrays.toString(cmd));

            Process process = Runtime.getRuntime().exec(cmd);
            // Both streams are drained on their own threads so the script cannot block on a full
            // pipe while this thread waits in waitFor.
            DealProcessStream inStr = new DealProcessStream(process.getInputStream());// 获得命令进程的输出流
            inStr.start();
            DealProcessStream errStr = new DealProcessStream(process.getErrorStream());// 获得命令进程的错误流
            errStr.start();// 启动线程处理错误流

            if (process.isAlive()) { // 判断子进程是否活动
                process.waitFor(); // 等待子进程完成
            }
            // The process has ended by this point, so exitValue returns the code instead of
            // throwing.
            int i = process.exitValue(); // 接收执行完毕的返回值

            System.out.println(i);

        } catch (IOException e) {
            throw new RuntimeException("Error executing Perl script", e);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The result is "" whatever the exit code, and also after an interrupt, so callers cannot
        // tell success from failure by it.
        return "";
    }

    /**
     * @Description: 运行脚本给指定用户发送邮件
     */
    public static int doPerlEmail(String name, String str, String email) {

        String perlPath = "/home/ubuntu/Bio-server/TypeStrain_ANI/sendEmail0.pl";

        String[] cmd =new String[] {"perl",perlPath, "-n", name, "-w", str, "-t", email};

        log.info(Arrays.toString(cmd));

        try {
            Process process = Runtime.getRuntime().exec(cmd);
            // Stderr is drained on a separate thread while this thread reads stdout, so neither
            // pipe fills.
            DealProcessStream errStr = new DealProcessStream(process.getErrorStream());// 获得命令进程的错误流
            errStr.start();// 启动线程处理错误流

            // Read the output from the process
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;

            log.info("读取脚本返回开始");

            // Reading stops only at end of stream, when the script closes its stdout.
            while ((line = reader.readLine()) != null) {
                System.out.println("Output: " + line);
            }
            log.info("读取脚本返回结束");
            reader.close();

            log.info(String.valueOf(process.waitFor()));

            DealProcessStream inStr = new DealProcessStream(process.getInputStream());// 获得命令进程的输出流
            inStr.start();


            process.destroy();

            // The process has already exited, so this waitFor returns the same code logged above.
            int status = process.waitFor();

            // A nonzero exit code returns 1, as do IOException and InterruptedException; only a
            // zero exit returns 0.
            if (status != 0) {
                System.out.println("Command failed with code: " + status);
                return 1;
            } else {
                System.out.println("Command executed successfully");
            }


        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    /**
     * @Description: 执行bash脚本 返回脚本的输出
     */

    public static String doPerltree(String seqString,String cutoff,String annoTab) {
        // 定义脚本路径和参数
        String scriptPath = "/home/ubuntu/Bio-server/bin/AfterPhylo.sh";


        // 构建命令行参数
        String[] cmd = new String[] {"bash", scriptPath, "-s", seqString, "-c", cutoff, "-a", annoTab };
        log.info(Arrays.toString(cmd));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Stderr goes straight to the JVM's own stderr, so only stdout needs reading and no second
        // drain thread is used.
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);

        try {
            // 启动脚本进程
            Process p = pb.start();

            // 读取脚本的输出
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            // Example: lines "a" and "b" build "a\nb\n", and trim returns "a\nb".
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }

            // 等待脚本完成
            int exitCode = p.waitFor();

            // 检查脚本的退出码
            if (exitCode != 0) {
                // This RuntimeException is not caught by the catch below and reaches the caller as
                // it is.
                throw new RuntimeException("Perl script failed with exit code: " + exitCode);
            }

            // 返回脚本的输出
            return output.toString().trim();
        }catch (IOException |InterruptedException e){
            throw new RuntimeException("Error executing Perl script", e);
        }
    }

    /**
     * @Description: 检查上传文件的格式及文件总数，返回脚本输出的最后一行
     */
    public static String uploadFormatPlusFileNumPerl(String filePath) {
        // 定义 Perl 脚本路径和参数
        String perlPath = "/home/ubuntu/Bio-server/bin/check_uploadfile_Format_plus_totalFileNum.pl";

        String[] cmd = new String[] {"perl", perlPath, filePath};
        log.info(Arrays.toString(cmd));
        ProcessBuilder pb = new ProcessBuilder(cmd);

        try {
            // 启动 Perl 脚本进程
            Process perlProcess = pb.start();

            // 读取 Perl 脚本的输出
            BufferedReader reader = new BufferedReader(new InputStreamReader(perlProcess.getInputStream()));
            String line;
            String lastLine = null; // 用于存储最后一行
            // Only the last line is kept. Example: output "checking\nOK 3" returns "OK 3". No
            // output with exit 0 returns "".
            while ((line = reader.readLine()) != null) {
                lastLine = line; // 更新最后一行的内容
            }

            // 等待 Perl 脚本完成
            int exitCode = perlProcess.waitFor();

            // 检查 Perl 脚本的退出码
            if (exitCode == 0) {
                return lastLine == null ? "" : lastLine.trim(); // 返回最后一行的内容，去除前后空白字符
            } else {
                throw new RuntimeException("Perl脚本执行失败，退出码为: " + exitCode);
            }
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException("执行Perl脚本时出错", e);
        }
    }


    /**
     * The SVG and PDF names use two separate random UUIDs. If the tmp directory is missing,
     * Files.write throws before the try block, so no cleanup runs.
     */
    public static File doPythonSvgToPdf(String svgContent) throws IOException {
    //定义文件名（绝对路径）
    File tempSvgFile = new File("/home/ubuntu/Bio-server/bin/tmp/temp_svg_" + UUID.randomUUID() + ".svg");

    //定义文件名（绝对路径）
    File tempPdfFile = new File("/home/ubuntu/Bio-server/bin/tmp/temp_pdf_" + UUID.randomUUID() + ".pdf");

    // 将 svgContent 写入临时 SVG 文件
    Files.write(tempSvgFile.toPath(), svgContent.getBytes(StandardCharsets.UTF_8));

    // Python 脚本路径
    String pythonPath = "/home/ubuntu/Bio-server/bin/svg2pdf.py";

    String[] cmd = new String[] {"python", pythonPath, tempSvgFile.getAbsolutePath(), tempPdfFile.getAbsolutePath()};
    log.info(Arrays.toString(cmd));
    ProcessBuilder pb = new ProcessBuilder(cmd);

    try {
        // 启动 Python 脚本进程
        Process pythonProcess = pb.start();

        // 读取 Python 脚本的错误输出
        BufferedReader reader = new BufferedReader(new InputStreamReader(pythonProcess.getErrorStream()));
        String errorLine;
        while ((errorLine = reader.readLine()) != null) {
            System.err.println(errorLine);
        }

        // 等待 Python 脚本完成
        int exitCode = pythonProcess.waitFor();

        // 检查 Python 脚本的退出码
        if (exitCode != 0) {
            throw new RuntimeException("Python script execution failed with exit code: " + exitCode);
        }
        // The caller owns the returned PDF and must delete it; only the SVG is removed here.
        return tempPdfFile;
    }catch (IOException e){
        e.printStackTrace();
        throw e;
        }catch (InterruptedException e) {
            throw new RuntimeException(e);
        }finally {
        // 清理临时 SVG 文件
        if (tempSvgFile.exists()) {
            // The finally block deletes the SVG on success and on every failure inside the try.
            // The delete result is ignored.
            tempSvgFile.delete();
            }
        }
    }



    /**
     * @Description: 删除指定路径的上传文件
     */
    public static void deleteUploadFileByPath(String filePath){
        // rm -f exits 0 for a path that does not exist, and -r also removes directories.
        String[] cmd =new String[] {"sudo", "rm", "-rf", filePath};
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            try {
                int i = process.waitFor();
                // The exit code is only printed, and exceptions are printed too, so the caller
                // never learns whether deletion failed.
                System.out.println("删除文件的执行结果："+i);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
