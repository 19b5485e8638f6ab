/*
 * Serves one local-socket client on its own thread. Each request is a fixed-length header, decoded
 * by ProtocolStruct, followed by a body whose size the header gives. The command byte picks a
 * handler from a table built in the constructor, the handler's ResponseEntity is written back, and
 * the loop waits for the next request. A bad header ends the session with error code 22, while an
 * unreadable body, an unknown command or an empty response gets code 23 and the loop continues.
 * Streams and socket are closed in one place when the loop exits.
 */
package com.common.log.server;

import android.net.LocalSocket;
import android.util.SparseArray;

import com.common.log.AndroidLog;
import com.common.log.entity.ProtocolStruct;
import com.common.log.entity.RequestEntity;
import com.common.log.entity.ResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalConnection extends Thread {

    private static final String TAG = "LocalConnection";

    /**
     * Maps a command code to its handler: commands 10 and 13 share ReportRequestHandler, 11 goes
     * to the log writer and 12 to the config handler.
     */
    private SparseArray<RequestHandler> requestHandlerMap;

    private LocalSocket localSocket;

    public LocalConnection(LocalSocket localSocket){
        this.localSocket = localSocket;
        requestHandlerMap = new SparseArray<>();
        requestHandlerMap.put(11, LogRequestHandler.getInstance());
        requestHandlerMap.put(10, ReportRequestHandler.Instance);
        requestHandlerMap.put(13, ReportRequestHandler.Instance);
        requestHandlerMap.put(12, ConfigRequestHandler.Instance);
        setName("ConnectionThread");
    }

    @Override
    public void run() {
        if(localSocket == null){
            return;
        }
        AndroidLog.d(TAG, "run start");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = localSocket.getInputStream();
            outputStream = localSocket.getOutputStream();
            while (true){
                AndroidLog.d(TAG, "start loop");
                byte[] protocol = readData(inputStream, ProtocolStruct.getProtocolStructLength());
                // A header cut short by the peer closing counts as a protocol error.
                // Code 22 is sent and the connection ends; this is the normal way the loop exits.
                int length = protocol == null ? -1 : protocol.length;
                if (length != ProtocolStruct.getProtocolStructLength()) {
                    AndroidLog.i(TAG,"received  client protocol exception, length = " + length);
                    responseError((byte) 22, outputStream);
                    break;
                } else {
                    ProtocolStruct protocolStruct = ProtocolStruct.unmash(protocol);
                    if(!protocolStruct.isValid()){
                        AndroidLog.i(TAG, "received client protocol invalid");
                        responseError((byte) 22, outputStream);
                        break;
                    }
                    AndroidLog.d(TAG, "received client request data, protocol = " + protocolStruct.toString());
                    RequestEntity requestEntity = null;
                    // A zero length means a header-only request, which is dispatched with null
                    // data.
                    if (protocolStruct.length > 0) {
                        byte[] data = readData(inputStream, protocolStruct.length);
                        // A body that ends early makes readData return null, which leaves
                        // requestEntity null, so the request is answered with 23.
                        if(data != null && data.length == protocolStruct.length){
                            requestEntity = new RequestEntity(protocolStruct, data);
                        }
                    } else {
                        requestEntity = new RequestEntity(protocolStruct, null);
                    }
                    boolean isSuccess = false;
                    if(requestEntity != null){
                        RequestHandler requestHandler = requestHandlerMap.get(requestEntity.protocolStruct.cmd);
                        if (requestHandler != null) {
                            ResponseEntity response = requestHandler.handleRequest(requestEntity);
                            if(response != null && response.toByteArray() != null){
                                AndroidLog.d(TAG, "handler return response data, cmd = " + (int) response.protocolStruct.cmd + ", length = " + response.toByteArray().length);
                                outputStream.write(response.toByteArray());
                                outputStream.flush();
                                isSuccess = true;
                            }
                        }
                    }
                    // Error 23 does not break the loop, so the client may send another request on
                    // the same connection.
                    if(!isSuccess){
                        responseError((byte) 23, outputStream);
                    }
                }
            }
        }catch (Throwable e){
            // Any exception, including an IOException when the peer goes away mid-read or
            // mid-write, lands here and ends the session.
            AndroidLog.i(TAG,"connection exception and close this connection, e = " + e.getStackTrace());
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (localSocket != null) {
                try {
                    localSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Clearing the field makes a second call to run return at once instead of touching
                // a closed socket.
                localSocket = null;
            }
        }
        AndroidLog.d(TAG, "loop end");
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192, because one read may return fewer
     * bytes than asked; 20000 bytes take at least three reads. It returns null if the stream ends
     * first, and an empty array for a length of 0.
     */
    private static byte[] readData(InputStream inputStream, int length) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            int read = inputStream.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read < 0) {
                return null;
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * Sends a header-only response whose command is the error code and whose length is 0.
     */
    private void responseError(byte errorCode, OutputStream outputStream) throws IOException {
        AndroidLog.d(TAG, "responseError cmd = " + (int) errorCode);
        ProtocolStruct protocolStruct = new ProtocolStruct(errorCode, 0);
        ResponseEntity response = new ResponseEntity(protocolStruct, null);
        if(response != null && response.toByteArray() != null){
            outputStream.write(response.toByteArray());
            outputStream.flush();
        }
    }
}
