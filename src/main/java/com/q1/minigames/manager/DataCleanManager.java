/*
 * Measures and clears cached data in three places: the internal cache dir, two fixed folders under
 * external storage and, while external storage is mounted, the external cache dir. getFolderSize
 * walks each folder recursively and sums file lengths, and getFormatSize turns the total into a
 * readable string. Clearing deletes the internal and external cache dirs recursively, but removes
 * only the direct children of the custom folders.
 */
package com.q1.minigames.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {
 
    /**
     * 获取整体缓存大小
     * @param context Activity实例
     * @return 格式化后的缓存大小
     * @throws Exception 抛出异常
     */
    public static String getTotalCacheSize(Context context) throws Exception{
        long cacheSize = getFolderSize(context.getCacheDir());

        //第一个参数为自定义路径，向SD卡写文件需要在Mainifest设置访问权限
        cacheSize += getFolderSize(new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/XX"));
        cacheSize += getFolderSize(new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/XX/img"));
        // The external cache dir is measured only when storage is mounted; otherwise it adds
        // nothing to the total.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }
 
    /**
     * 清除所有缓存
     * @param context Activity实例
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // File.delete fails on a non-empty subfolder, so /XX/img survives the /XX pass and has its
        // own files removed by the next call.
        cleanCustomCache(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/XX");
        cleanCustomCache(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/XX/img");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
        cleanCustomCache("");
    }
 
    /**
     * Depth-first: children are deleted before their folder, because File.delete fails on a
     * non-empty directory. The first child that cannot be deleted stops the walk and returns
     * false. A plain file skips the loop and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir!=null&&dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
 
    /**
     * 清除自定义路径下的文件，使用需小心，请不要误删
     * @param filePath 自定义文件路径
     */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }
 
    private static void deleteFilesByDirectory(File directory) {
        if (directory!=null && directory.exists() && directory.isDirectory()) {
            if(directory.listFiles()!=null){
                for (File item : directory.listFiles()) {
                    item.delete();
                }
            }
        }
    }
 
    /**
     * 获取文件夹的缓存大小
     * @param file 文件夹
     * @return 文件夹(多层)大小
     * @throws Exception 抛出异常
     */
    public static long getFolderSize(File file) throws Exception{
        // Any exception inside the walk is printed and the size summed so far is returned. This
        // includes listFiles returning null for a missing or unreadable folder, so such a folder
        // counts as 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                //递归
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
 
    /**
     * 将获取到的字节换算成对应大小，传入的参数为long，但也可以传入int等类型
     */
    public static String getFormatSize(double size) {
        // Each unit is tried in turn by dividing by 1024. For example, 1536 bytes gives kiloByte
        // 1.5 and megaByte below 1, so the result is "1.50KB". 500 bytes stays below 1 KB and is
        // printed as "500.0Byte".
        double kiloByte = size/1024;
        if(kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            // Going through Double.toString keeps the short decimal form of the value before it is
            // rounded half-up to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

}
