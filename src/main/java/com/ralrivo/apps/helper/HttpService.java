package com.ralrivo.apps.helper;

import com.ralrivo.apps.network.ApiClient;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.network.ApiService;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.vsb.models.RequestModel;
import com.ralrivo.apps.vsb.models.ResponseModel;

import e.l;

public class HttpService {
    private ApiService apiService;
    private ResponseCallback listener;

    public HttpService(ResponseCallback callback) {
        listener = callback;
        apiService = ApiClient.getClient().q(ApiService.class);
    }

    public void sendRequest(RequestModel requestModel) {

        if (requestModel.getType().equals(ApiActions.simRegistrationAction)) {
            DebugLogger.logError("WebServiceHelper", "DELIVER_REGISTER_SIM: " +
                    requestModel.toJsonString());
        }

        apiService.sendRequest(requestModel).a(new e.d_2<ResponseModel>() {
            @Override
            public void a(e.b_2<ResponseModel> call, l<ResponseModel> response) {
                if (listener != null && response != null && response.DA() != null) {
                    listener.onResponse(response.DA());
                }
            }

            @Override
            public void a(e.b_2<ResponseModel> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t.getMessage());
                }
            }
        });
    }
}
