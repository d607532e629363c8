package com.valravia.intelligent.debug.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.EzAccount;
import com.valravia.intelligent.debug.utils.callback.RequestCallBack;

public class Common {

    /**
     * Requests an access token with task GET_ACCOUNT for the last mainframe code. The callback runs only
     * for a non-empty token. An empty token shows a tip, and a failure shows the server code or a
     * connection error.
     */
    public static void getTokenWithCallback(final Context mContext,final RequestCallBack requestCallBack){
        String id = ConnMfManager.getLastMainframeCode();
        ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_ACCOUNT, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(BaseModel model) {
                // Assumes task GET_ACCOUNT always delivers an EzAccount.
                EzAccount entity = (EzAccount) model;

                if(entity != null && !TextUtils.isEmpty(entity.getAccessToken())){

                    if(requestCallBack != null){
                        requestCallBack.onSuccess(entity.getAccessToken());
                    }
                    
                }else{
                    AndroidUtil.showToast(mContext, R.string.commom_tip_4);
                }
            }
            

            @Override
            public void onFailListener(BaseModel model) {
                if(null != model){
                    AndroidUtil.showErrorToast(mContext, model.getCode());
                }else{
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                }
                
            }
        }, true, id);
    }

    
}
