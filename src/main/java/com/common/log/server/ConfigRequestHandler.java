/*
 * Receives a log configuration over the local connection, adopts it when it passes validation and
 * saves it to config.conf under the log root; initConfig reloads that file at startup. Both paths
 * set the shared LogConsts.logConfig, so the latest valid config wins, whether it came from a
 * request or from disk. Every request gets the same acknowledgement, whatever happened to its
 * payload.
 */
package com.common.log.server;

import android.text.TextUtils;

import com.common.log.AndroidLog;
import com.common.log.LogConfig;
import com.common.log.LogConsts;
import com.common.log.entity.ProtocolStruct;
import com.common.log.entity.RequestEntity;
import com.common.log.entity.ResponseEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConfigRequestHandler implements RequestHandler {

    private static final String TAG = "ConfigRequestHandler";

    /**
     * Single shared instance, which LocalConnection registers for command 12.
     */
    public static final ConfigRequestHandler Instance = new ConfigRequestHandler();

    private ConfigRequestHandler() {

    }

    /**
     * Any failure while parsing or saving is swallowed, so the reply is a command-20 "OK" even
     * when the payload was rejected. A missing body leaves the current config untouched.
     */
    @Override
    public ResponseEntity handleRequest(RequestEntity requestEntity) {
        AndroidLog.d(TAG, "handleRequest start");
        try {
            if(requestEntity.data != null){
                LogConfig logConfig = LogConfig.unmarshall(requestEntity.data, requestEntity.data.length);
                if(logConfig != null && logConfig.isValid()) {
                    // The in-memory config is replaced before the save, so it takes effect even if
                    // writing the file fails.
                    LogConsts.logConfig = logConfig;
                    saveConfig(LogConsts.logConfig);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        byte[] data = "OK".getBytes();
        ProtocolStruct protocolStruct = new ProtocolStruct((byte) 20, data.length);
        return new ResponseEntity(protocolStruct, data);
    }

    public void initConfig(){
        String path = getConfigFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if(!file.exists() || file.isDirectory()){
            return;
        }
        FileInputStream fis = null;
        try {
            // The file is read with one read call into a 4096-byte buffer, and the count that call
            // returns is the length handed to unmarshall.
            byte[] buffer = new byte[4096];
            fis = new FileInputStream(file);
            int len = fis.read(buffer);
            LogConfig config = LogConfig.unmarshall(buffer, len);
            if(config != null && config.isValid()) {
                LogConsts.logConfig = config;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(fis != null){
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getConfigFilePath() {
        String logRootPath = LogConsts.LOG_ROOT_DIR;
        if (TextUtils.isEmpty(logRootPath)) {
            return null;
        }
        // With a root of /x the path is /x/config.conf, and the same path is used for both loading
        // and saving.
        return logRootPath + "/config.conf";
    }

    private File createNewReportFile() {
        String path = getConfigFilePath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = null;
        try {
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // An existing file is deleted and recreated, so the write below starts from an
                // empty file rather than overwriting the front of the old one.
                file.delete();
                file.createNewFile();
            }
        } catch (Exception e) {
            file = null;
        }
        return file;
    }

    private void saveConfig(LogConfig config) {
        if (config == null || !config.isValid()) {
            return;
        }
        File file = createNewReportFile();
        // A null, missing or read-only file turns the save into a no-op, and the config then stays
        // applied in memory only.
        if (file == null || !file.exists() || !file.canWrite()) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(config.toByteArray());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(fos != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
