/*
 * Appends log records received from clients to numbered text files such as 3_log.txt in a logfile
 * directory under the log root, and packs the newest of them into a zip on demand. init rebuilds
 * the file list in numeric order from disk, works out the next file number and opens the newest
 * file for appending. write and getCompressedLogFile share the open file and the list under one
 * lock: zipping closes the writer, and the next write reopens it. New files go to the end of the
 * list, and the oldest are deleted once MAX_FILE_NUM is exceeded.
 */
package com.common.log.server;

import android.text.TextUtils;

import com.common.log.AndroidLog;
import com.common.log.LogConsts;
import com.common.log.entity.LogData;
import com.common.log.entity.ProtocolStruct;
import com.common.log.entity.RequestEntity;
import com.common.log.entity.ResponseEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogRequestHandler implements RequestHandler {

    private static final String TAG = "LogRequestHandler";

    private static LogRequestHandler Instance;

    private static final String LOG_FILE_SUFFIX = "_log.txt";

    /**
     * Number for the next file created; it is post-incremented on each creation and set past the
     * highest number found on disk during init.
     */
    private int nextfileNumber = 1;

    /**
     * The file currently appended to, positioned at its end; it is null until opened and after
     * zipping closes it.
     */
    private RandomAccessFile mLogRandomAccessFile;

    /**
     * Log files ordered oldest first by numeric prefix, so index 0 is deleted first and the last
     * entry is the one written to.
     */
    private ArrayList<File> mLogFileList;

    /**
     * Writes since the last size check.
     */
    private int writeCounter = 0;

    private Object lock = new Object();

    /**
     * The instance is created on the first call, which also runs init and so scans and opens files
     * on disk.
     */
    public static LogRequestHandler getInstance() {
        if(Instance == null){
            Instance = new LogRequestHandler();
        }
        return Instance;
    }

    private LogRequestHandler() {
        init();
    }

    /**
     * Parse failures are swallowed, and every request is acknowledged with command 20 and "OK".
     */
    @Override
    public ResponseEntity handleRequest(RequestEntity requestEntity) {
        AndroidLog.d(TAG, "handleRequest start");
        try {
            LogData logData = LogData.unmarshall(requestEntity.data);
            if(logData != null){
                AndroidLog.d(TAG, "handleRequest logData = " + logData.toString());
                write(logData);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        byte[] data = "OK".getBytes();
        ProtocolStruct protocolStruct = new ProtocolStruct((byte) 20, data.length);
        return new ResponseEntity(protocolStruct, data);
    }

    private void init(){
        mLogFileList = new ArrayList<File>();
        String path = getLogFileDirPath();
        if (TextUtils.isEmpty(path)) {
            return ;
        }
        File dir = new File(path);
        if(!dir.exists()){
            dir.mkdirs();
        }else if(!dir.isDirectory()){
            dir.delete();
            dir = new File(path);
            dir.mkdirs();
        }
        // Only names ending in _log.txt are tracked; other files in the directory are left alone.
        File[] files = dir.listFiles();
        if(files != null && files.length > 0){
            for(int i = 0; i < files.length ; i++){
                if(!TextUtils.isEmpty(files[i].getName()) && files[i].getName().endsWith(LOG_FILE_SUFFIX)){
                    mLogFileList.add(files[i]);
                }
            }
        }
        if(mLogFileList.size() > 1){
            // Sorting by the number before the suffix puts 2_log.txt before 10_log.txt, which a
            // plain name sort would not do.
            Collections.sort(mLogFileList, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    try {
                        int fileNumber1 = Integer.valueOf(lhs.getName().substring(0,
                                lhs.getName().indexOf(LOG_FILE_SUFFIX)));
                        int fileNumber2 = Integer.valueOf(rhs.getName().substring(0,
                                rhs.getName().indexOf(LOG_FILE_SUFFIX)));
                        AndroidLog.d(TAG, "initLogFile compare, fileNumber1 = " + fileNumber1 + ", fileNumber2 = " + fileNumber2);
                        // keep the highest number seen so far, whatever order the sort compares in
                        if (fileNumber1 > fileNumber2) {
                            nextfileNumber = Math.max(nextfileNumber, fileNumber1 + 1);
                            return 1;
                        } else {
                            nextfileNumber = Math.max(nextfileNumber, fileNumber2 + 1);
                            return -1;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // A name whose prefix is not a number makes the comparison return 1 without
                    // changing nextfileNumber.
                    return 1;
                }
            });
        }else if(mLogFileList.size() == 1){
            try {
                // With only 5_log.txt on disk the next file becomes 6_log.txt; with no files on
                // disk the number stays 1.
                nextfileNumber = Integer.valueOf(mLogFileList.get(0).getName().substring(0,
                        mLogFileList.get(0).getName().indexOf(LOG_FILE_SUFFIX))) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initWriteableLogFile();
        AndroidLog.d(TAG, "initLogFile end, nextfileNumber = " + nextfileNumber);
    }

    /**
     * Reuses the newest file unless it is already over the size limit, in which case a fresh
     * numbered file is created. Seeking to the length makes later writes append.
     */
    private void initWriteableLogFile(){
        File file = null;
        if(mLogFileList.size() > 0){
            file = mLogFileList.get(mLogFileList.size() - 1);
            if(isFileFull(file)){
                file = createNewLogFile();
            }
        }else{
            file = createNewLogFile();
        }
        if(file != null && file.canWrite()){
            try {
                mLogRandomAccessFile = new RandomAccessFile(file, "rw");
                mLogRandomAccessFile.seek(mLogRandomAccessFile.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void write(LogData logData) {
        synchronized (lock) {
            // The writer is null after zipping or a failed open, so it is reopened here before
            // writing.
            if (mLogRandomAccessFile == null) {
                initWriteableLogFile();
                if (mLogRandomAccessFile == null) {
                    return ;
                }
            }
            try {
                // The size is checked only now and then: the counter is compared before it is
                // incremented and reset after a check, so with a frequency of 2 the check happens
                // on every fourth write.
                if (writeCounter++ > LogConsts.getFileCheckFrequency()) {
                    AndroidLog.d(TAG, "start check file size");
                    if (isRandomAccessFileFull(mLogRandomAccessFile)) {
                        AndroidLog.d(TAG, "file full");
                        mLogRandomAccessFile.close();
                        // If the new file cannot be created or opened, this becomes null and the
                        // record is skipped; the next write tries to reopen.
                        mLogRandomAccessFile = createNewWriteableLogFile();
                    }
                    writeCounter = 0;
                }
                AndroidLog.d(TAG, "start write, logData = " + logData.toString());
                if(mLogRandomAccessFile != null){
                    // Each record is its toString text in the platform default charset, followed
                    // by CRLF.
                    mLogRandomAccessFile.write(logData.toString().getBytes());
                    mLogRandomAccessFile.writeBytes("\r\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private File createNewLogFile() {
        String path = getLogFileDirPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = null;
        File newFile = null;
        // The number is used up even if creation fails, and an existing file of that name is
        // deleted so the new file starts empty.
        newFile = new File(path + "/" + nextfileNumber++ + LOG_FILE_SUFFIX);
        if (newFile.exists()) {
            newFile.delete();
        }
        try {
            newFile.createNewFile();
            file = newFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null) {
            addNewFile(file);
        }
        return file;
    }

    private RandomAccessFile createNewWriteableLogFile(){
        File file = createNewLogFile();
        RandomAccessFile randomAccessFile = null;
        if(file != null && file.canWrite()){
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.seek(randomAccessFile.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return randomAccessFile;
    }

    private void addNewFile(File file) {
        mLogFileList.add(file);
        AndroidLog.d(TAG, "add new file, " + file.getName());
        // This relies on the list being oldest first: with MAX_FILE_NUM 5 and a sixth file added,
        // the file at index 0 is removed from the list and deleted from disk.
        while (mLogFileList.size() > LogConsts.MAX_FILE_NUM) {
            File oldfile = mLogFileList.remove(0);
            if (oldfile != null) {
                AndroidLog.d(TAG, "remove old file, old file = " + oldfile.getName());
                oldfile.delete();
            }
        }
    }

    private boolean isRandomAccessFileFull(RandomAccessFile randomAccessFile) {
        try {
            // A null file or an I/O error counts as full, which makes write start a new file.
            return randomAccessFile != null ? randomAccessFile.length() > LogConsts.getMaxLogFileSize() : true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean isFileFull(File file) {
        return file != null ? file.length() > LogConsts.getMaxLogFileSize() : true;
    }

    private String getLogFileDirPath() {
        String logRootPath = LogConsts.LOG_ROOT_DIR;
        if (TextUtils.isEmpty(logRootPath)) {
            return null;
        }
        return logRootPath + "/logfile/";
    }

    private String getCompressedLogFileDirPath() {
        String logRootPath = LogConsts.LOG_ROOT_DIR;
        if (TextUtils.isEmpty(logRootPath)) {
            return null;
        }
        return logRootPath + "/zip/";
    }

    public File getCompressedLogFile(){
        File file = createNewZipFile();
        if(file == null){
            return null;
        }
        ZipOutputStream zipOut = null;
        InputStream inputStream = null;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(file));
            zipOut.setComment(file.getName());
            int index;
            int bytesRead;
            // Holding the lock keeps write from appending while files are copied. The writer is
            // closed and dropped, so the next write reopens the newest file through
            // initWriteableLogFile.
            synchronized (lock) {
                if(mLogRandomAccessFile != null) {
                    mLogRandomAccessFile.close();
                    mLogRandomAccessFile = null;
                }
                // Walks back from the newest file and stops after at most MAX_FILE_NUM files; each
                // entry is named zipname/logname inside the archive.
                for(index = mLogFileList.size() - 1; index >= 0 && index >= mLogFileList.size() - LogConsts.MAX_FILE_NUM; index-- ){
                    inputStream = new FileInputStream(mLogFileList.get(index)) ;
                    zipOut.putNextEntry(new ZipEntry(file.getName() +File.separator +   mLogFileList.get(index).getName()));
                    // Copies one byte per read call until the end of the file.
                    while (( bytesRead = inputStream.read() ) != -1) {
                        zipOut.write(bytesRead);
                    }
                    inputStream.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(zipOut != null){
                try {
                    zipOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The zip File is returned even when copying stopped on an exception, so it may hold fewer
        // entries.
        return file;
    }

    private File createNewZipFile(){
        String path = getCompressedLogFileDirPath();
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if(dir.exists()){
                if(!dir.isDirectory()){
                    dir.delete();
                    dir.mkdirs();
                }
            }else{
                dir.mkdirs();
            }
        }
       String fileName;
       File file = null;
       // Tries up to five names made of the current time to the second and a number from i to i +
       // 999. If all five already exist, it returns null and no zip is made. The chosen file is
       // only created later, by the FileOutputStream.
       for(int i = 0; i < 5; i++ ){
           SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-");
           Date today = new Date(System.currentTimeMillis());
           fileName = df.format(today)+String.valueOf((int) (i + Math.random() * 1000)) +".zip";
           file = new File(path + "/" + fileName);
           if(!file.exists()){
               break;
           } else {
               file = null;
           }
       }
        return file;
    }

}
