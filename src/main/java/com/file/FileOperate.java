/*
 * Static helpers that create directories and files on demand, delete files or whole directory
 * trees, append bytes to files, and check whether a path exists. Most helpers build a java.io.File
 * and test exists() before creating or deleting, so repeating a call on an existing path changes
 * nothing. The append methods open a FileOutputStream in append mode and report success as a
 * boolean, printing exceptions instead of throwing them. One static Time is reset by each append
 * call. A lazily created shared instance and an instance field hold a File for callers that want
 * an object.
 */
package com.file;

import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class FileOperate {
    /**
     * Filled by GetInstance on its first call and null until then.
     */
    public static FileOperate fileOperate = null;

    public File file;

    /**
     * Shared by every writeTxtFile overload, each of which resets it to the current time.
     */
    static Time time = new Time();

    public FileOperate() {

    }

    public FileOperate(String parent, String child) {
        file = new File(parent, child);
    }

    public static void createInstance() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static FileOperate GetInstance() {
        if (fileOperate == null) {
            fileOperate = new FileOperate();
        }
        return fileOperate;
    }

    /**
     * Creates strPath with any missing parent directories, then creates log.txt inside it if
     * absent; a failure to create the file is swallowed and true is still returned.
     */
    public static boolean createFile(String strPath, String strName, File file) {
        String path = strPath;
        File filepath = new File(path);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        File myCaptureFile = new File(filepath, "log.txt");
        if (!myCaptureFile.exists()) {
            try {
                myCaptureFile.createNewFile();

            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Deletes depth first: files are removed, subdirectories are recursed into, and dir goes last
     * because File.delete only removes empty directories. Null, missing or non-directory arguments
     * return without doing anything.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())

            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWihtFile(file);
        }
        dir.delete();
    }

    /**
     * Returns false only when exists or delete throws; a delete that just returns false still
     * yields true.
     */
    public static boolean deleteFile(File fileName) throws Exception {
        boolean result = true;
        try {
            if (fileName.exists())
                fileName.delete();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Replaces the instance field file; createNewFile does not make parent directories, and its
     * IOException reaches the caller.
     */
    public boolean createFile(String pathname) throws Exception {
        boolean result = true;

        file = new File(pathname);
        file.createNewFile();
        return result;
    }

    /**
     * Creates the file only if absent; exceptions are printed and true is still returned.
     */
    public static boolean createFile(File pathname) throws Exception {
        boolean result = true;
        try {
            if (!pathname.exists()) {
                pathname.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean createDir(String rootPath, String strDir) throws Exception {
        boolean result = true;
        // Joined by plain concatenation, so "/sdcard" + "logs" gives /sdcardlogs while "/sdcard/"
        // + "logs" gives /sdcard/logs.
        String strPath = rootPath + strDir;

        File myCaptureFile = new File(strPath);
        if (!myCaptureFile.exists()) {
            myCaptureFile.mkdirs();
        }

        return result;
    }

    public static boolean createFile() throws Exception {

        boolean result = true;
        // Same steps as the three-argument createFile, rooted at the barlabel folder on external
        // storage.
        String path = Environment.getExternalStorageDirectory() + "/barlabel";
        File filepath = new File(path);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }

        File myCaptureFile = new File(filepath, "log.txt");
        if (!myCaptureFile.exists()) {
            try {
                myCaptureFile.createNewFile();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean writeTxtFile(String content, File fileName)
            throws Exception {
        RandomAccessFile raf = null;
        boolean result = false;
        // The true flag opens the stream in append mode, and try-with-resources closes fos even
        // when a write throws.
        try (FileOutputStream fos = new FileOutputStream(fileName, true)) {
            time.setToNow();
            String strTime = String.format("", time.hour, time.minute,
                    time.second);

            fos.write(strTime.getBytes());

            fos.write(content.getBytes(""));
            // Set only after both writes succeed; any exception leaves it false.
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }

        return result;
    }

    public static boolean writeTxtFile(byte[] content, File fileName)
            throws Exception {
        RandomAccessFile raf = null;
        boolean result = false;
        try (FileOutputStream fos = new FileOutputStream(fileName, true)) {
            time.setToNow();
            String strTime = String.format("", time.hour, time.minute,
                    time.second);
            // Appends the bytes exactly as given after any existing content.
            fos.write(content);
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }

        return result;
    }

    public static boolean writeTxtFile(byte[] content, int offset, int size,
                                       File fileName) throws Exception {
        RandomAccessFile raf = null;
        boolean result = false;
        try (FileOutputStream fos = new FileOutputStream(fileName, true)) {
            time.setToNow();
            // Appends size bytes from content[offset]; offset 2 and size 3 on a 10-byte array
            // write elements 2, 3 and 4. An out-of-range pair throws, is caught, and false is
            // returned.
            fos.write(content, offset, size);
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }

        return result;
    }

    /**
     * A null argument makes new File throw NullPointerException, which is caught here and yields
     * false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
