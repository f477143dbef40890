/*
 * Sends a RequestModel as a JSON POST through the Retrofit ApiService and reports back to the
 * ResponseCallback given at construction. A reply with a body goes to onResponse, and a reply
 * without one goes to onError with the HTTP status message. A transport failure goes to onError
 * with the exception message, and with a null listener all results are dropped.
 */
package com.ralrivo.apps.helper;

import com.ralrivo.apps.network.ApiClient;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.network.ApiService;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.vsb.models.RequestModel;
import com.ralrivo.apps.vsb.models.ResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpService {
    private ApiService apiService;
    private ResponseCallback listener;

    public HttpService(ResponseCallback callback) {
        listener = callback;
        apiService = ApiClient.getClient().create(ApiService.class);
    }

    public void sendRequest(RequestModel requestModel) {

        // Only SIM registration requests have their JSON logged.
        if (requestModel.getType().equals(ApiActions.simRegistrationAction)) {
            DebugLogger.logError("WebServiceHelper", "DELIVER_REGISTER_SIM: " +
                    requestModel.toJsonString());
        }

        // enqueue runs the call asynchronously, so this method returns before any callback fires.
        apiService.sendRequest(requestModel).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                if (listener != null && response != null && response.body() != null) {
                    listener.onResponse(response.body());
                } else if (listener != null) {
                    listener.onError(response == null ? null : response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t.getMessage());
                }
            }
        });
    }
}
