/*
 * Loads one film subject from GET_FILM_POST_DATA plus the subject id through HttpUtils and parses
 * it with fastjson. On success it keeps both the parsed response and the raw JSON text. The UI is
 * notified through sendMessageToUI after every reply, carrying the outcome code.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.common.http.HttpUtils;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.model.entity.FilmSubjectResponse;
import com.common.protocol.ErrorCode;

public class FilmSubjectModel extends BaseModel implements HttpUtils.Callback {
    private FilmSubjectResponse response;
    private String subjectId;
    private String json;

    public FilmSubjectModel(String subjectId) {
        this.subjectId = subjectId;
    }

    public FilmSubjectResponse getResponse() {
        return response;
    }

    public String getJson() {
        return json;
    }

    public void requestSubject() {
        HttpUtils.fetchStringAsync(com.allevo.qiyu.ui.model.consts.CgiPrefix.GET_FILM_POST_DATA + subjectId, this);
    }

    @Override
    public void onResult(String result) {
        // The result is -1 for a null or empty body and PARSE_ERROR when parsing throws. Otherwise
        // it is the parsed retCode.
        int errorCode = -1;
        if (!TextUtils.isEmpty(result)) {
            errorCode = ErrorCode.PARSE_ERROR;
            try {
                // If parseObject returns null, the getRetCode call throws and is caught, which
                // leaves PARSE_ERROR.
                FilmSubjectResponse rep = JSON.parseObject(result, FilmSubjectResponse.class);
                if (rep.getRetCode() == ErrorCode.SUCCESS) {
                    errorCode = ErrorCode.SUCCESS;
                    // json and response are replaced together, and only on success; any failure
                    // keeps the earlier pair.
                    json = result;
                    response = rep;
                } else {
                    errorCode = rep.getRetCode();
                }
            } catch (Exception e) {
                // 解析失败时保留错误码 -4
            }
        }
        sendMessageToUI(this, errorCode, null, false, true, false);
    }
}
