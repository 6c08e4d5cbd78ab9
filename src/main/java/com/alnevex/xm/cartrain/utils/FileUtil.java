/*
 * Static file helpers for copying, creating directories, recursive deletion, turning a file or
 * content Uri into a readable path, and reading text assets. getFilePath tries three sources in
 * order: the Uri's own path, then the MediaStore data column, and only then a copy of the content
 * in the cache directory. Both copy and copyToCache write through writeStream.
 */
package com.alnevex.xm.cartrain.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtil {

    /** 复制文件，目标所在目录不存在时先创建 */
    public static void copy(String srcPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // writeStream cannot open the destination without its parent directory; if creating it
        // fails, that open throws instead.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The source is opened only after the parent is created, so a missing source still leaves
        // the new directories behind and throws FileNotFoundException.
        InputStream in = new FileInputStream(srcPath);
        try {
            writeStream(in, dest);
        } finally {
            in.close();
        }
    }

    /** 创建目录（含上级目录），已存在时不处理 */
    public static boolean createFileDirectorys(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // isDirectory is checked first so that an existing directory returns true, because mkdirs
        // alone returns false for it. A path that already exists as a plain file returns false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 删除路径对应的文件（或目录及其内容） */
    public static boolean deleteFileWithPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return deleteFile(new File(filePath));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete cannot remove a non-empty directory.
        // Their results are ignored, and only the final delete decides the return value.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null on an I/O error or when listing is not allowed; the directory
            // delete is still attempted.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 由 Uri（file:// 或 content://，如相册选择的结果）取得可读的文件路径；
     * 读不到真实路径时把内容复制到缓存目录并返回该副本的路径，失败返回 null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryDataColumn(context, uri);
        // The data column can name a file this app is not allowed to read, so readability is
        // checked before the path is used. Otherwise the content is copied.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    @SuppressWarnings("deprecation")
    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Only the deprecated _data column is requested. A provider without it either throws
            // or has no such column, and both cases give null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // 没有 _data 列或无权读取时走复制
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The extension comes from the MIME type, so image/png gives png; when no extension is
        // found, jpg is used. The millisecond timestamp keeps copies apart, and nothing here
        // deletes them later.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File dest = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext));
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            writeStream(in, dest);
            return dest.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is removed so that a failed read leaves no truncated file.
            dest.delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void writeStream(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        try {
            // FileOutputStream truncates an existing destination, so the copy overwrites it rather
            // than appending. Data moves 8 KB at a time until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /** 读取 assets 下的文本（JSON）文件，读取失败返回 "" */
    public static String getJson(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // The asset is always read as UTF-8, whatever the platform default is.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so each line is rejoined with \n. The result
                // therefore ends with a newline and any \r\n becomes \n. An empty asset gives "",
                // the same as a failure.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }
}
