/*
 * Writes submitted text and uploaded files into one fixed upload folder under fresh random UUID
 * names, and counts the regular files in a folder. strToFile and fileStoreLocal return the saved
 * path, and an IO failure comes out as BizException carrying the cause's message.
 */
package com.example.demo.utils;

import com.example.demo.exception.BizException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * @description: 保存提交的序列和上传的文件
 */
public class FileUtils {

    private static final String UPLOAD_DIR = "/home/ubuntu/Bio-server/upload_dir/";

    /**
     * @Description: 把提交的序列写入上传目录下以uuid命名的txt文件，返回文件路径
     */
    public static String strToFile(String str) {
        // A random UUID name keeps concurrent submissions from overwriting each other; the folder
        // must already exist, since nothing here creates it.
        String filePath = UPLOAD_DIR + UUID.randomUUID() + ".txt";
        try {
            Files.write(Paths.get(filePath), str.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new BizException("保存序列失败: " + e.getMessage());
        }
        return filePath;
    }

    /**
     * @Description: 把上传的文件以uuid加原扩展名保存到上传目录，返回文件路径
     */
    public static String fileStoreLocal(MultipartFile file) {
        String extension = StringUtils.getFilenameExtension(file.getOriginalFilename());
        // A name "genomes.fa" gives "<uuid>.fa"; a name with no extension, or no name at all,
        // gives "<uuid>." ending in a bare dot.
        String filePath = UPLOAD_DIR + UUID.randomUUID() + "." + (extension == null ? "" : extension);
        try {
            file.transferTo(new File(filePath));
        } catch (IOException e) {
            throw new BizException("保存上传文件失败: " + e.getMessage());
        }
        return filePath;
    }

    /**
     * @Description: 统计文件夹下的文件个数
     */
    public static int countFiles(String folder) {
        // The isFile filter leaves out subfolders; listFiles returns null for a missing or
        // unreadable folder, which is counted as 0.
        File[] files = new File(folder).listFiles(File::isFile);
        return files == null ? 0 : files.length;
    }
}
