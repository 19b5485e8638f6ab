/*
 * Sends a login request as soon as it is constructed: it creates a LoginModel, registers itself as
 * the model's listener, then calls sendRequest with the account and password. It has no view, so
 * getView returns null.
 */
package com.allevo.qiyu.ui.controller;

import android.view.View;

import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.model.LoginModel;

public class LoginController extends BaseController implements BaseModel.IModelListener {
    private LoginModel     loginModel;
    public LoginController(String account,String pwd) {
        initModel(account,pwd);
    }
    private void initModel(String account, String pwd) {
        loginModel = new LoginModel();
        // Registering before sendRequest makes sure the model's result callback reaches this
        // controller.
        loginModel.register(this);
        loginModel.sendRequest(account, pwd);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void loadData() {

    }

    /**
     * The login result is not handled here. loadData, onPause and onResume do nothing either.
     */
    @Override
    public void onLoadFinish(BaseModel model, int errCode, String prompt, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {

    }

}
