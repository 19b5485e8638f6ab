/*
 * Checks the request pipeline from model or ProtocolManager through to the listener callbacks. A
 * successful splash request must report code 0 on the main looper with a parsed entity. A request
 * to an unknown path must deliver a nonzero error code together with a BaseResponseData that
 * carries the same code and the ErrorMapper message. An answer with a nonzero retCode must appear
 * in StartRoutes.ERROR_REPORTS with its path as reqUrl. Results leave the callbacks through
 * one-element arrays and are polled with a limit of 10000.
 */
package com.common.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.ui.model.SplashModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.backend.StartRoutes;

/** model → ProtocolManager → Volley → backend stand-in → fastjson entity → onProtocoRequestFinish → onLoadFinish on the main thread. */
@RunWith(AppTestRunner.class)
public class ProtocolPipelineTest {

    @Test
    public void modelRequestEndsInOnLoadFinishWithParsedEntityOnMainThread() throws Exception {
        final SplashModel model = new SplashModel("360", "640");
        // Integer.MIN_VALUE means the callback has not run yet. One-element arrays let the
        // anonymous listener write results the test can read.
        final int[] code = {Integer.MIN_VALUE};
        final boolean[] onMain = {false};
        model.register(new BaseModel.IModelListener() {
            @Override
            public void onLoadFinish(BaseModel m, int errCode, String msg, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
                code[0] = errCode;
                // Recorded inside the callback, because only there can the calling thread be
                // observed.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        model.requestSplash();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return code[0] != Integer.MIN_VALUE;
            }
        }, 10000));
        assertEquals(0, code[0]);
        assertTrue(onMain[0]);
        assertNotNull(model.getSplashEntity().getSplash().getImgurl());
    }

    @Test
    public void failedRequestEndsInErrorCodeWithBaseResponse() throws Exception {
        final int[] code = {Integer.MIN_VALUE};
        final BaseResponseData[] data = {null};
        // A path the backend does not serve, used to force a failure.
        ProtocolManager.getInstance().sendGetRequest(CgiPrefix.BaseUrl + "/api/v3/no/such/path?", new HashMap<String, String>(),
                BaseResponseData.class, new ProtocolListener() {
                    @Override
                    public void onProtocoRequestFinish(int id, int errorCode, ArrayList<HttpHeaderItem> headers, BaseResponseData d) {
                        code[0] = errorCode;
                        data[0] = d;
                    }
                });
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return code[0] != Integer.MIN_VALUE;
            }
        }, 10000));
        assertNotEquals(0, code[0]);
        // On failure the listener still receives a BaseResponseData, whose retCode equals the
        // error code and whose message comes from ErrorMapper for that code.
        assertEquals(code[0], data[0].getRetCode());
        assertEquals(ErrorMapper.getMessage(code[0]), data[0].getRetMsg());
    }

    /** A retCode ≠ 0 answer is reported through ErrorReportModel with the path it answered as reqUrl. */
    @Test
    public void errorAnswerIsReportedWithItsUrl() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // An unknown author id makes the backend answer with a nonzero retCode, which triggers the
        // report.
        params.put("authorId", "no_such_author");
        ProtocolManager.getInstance().sendGetRequest(CgiPrefix.AUTHOR_DETAIL, params, BaseResponseData.class, new ProtocolListener() {
            @Override
            public void onProtocoRequestFinish(int id, int errorCode, ArrayList<HttpHeaderItem> headers, BaseResponseData d) {
            }
        });
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // the stand-in's reports are outside the sandbox: read as text
                for (Object report : new ArrayList<Object>((java.util.List<?>) StartRoutes.ERROR_REPORTS)) {
                    // The first report for this path decides the result. reqUrl holds the path
                    // without the host, and retCode is written as the string "404".
                    if (report.toString().contains("\"reqUrl\":\"/uread/api/v3/source/authorArtList\"")) {
                        return report.toString().contains("\"retCode\":\"404\"");
                    }
                }
                return false;
            }
        }, 10000));
    }
}
