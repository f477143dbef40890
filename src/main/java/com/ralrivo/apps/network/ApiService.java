/*
 * Retrofit interface that posts a RequestModel, serialized to JSON, to the server's root path and
 * maps the reply to a ResponseModel.
 */
package com.ralrivo.apps.network;

import com.ralrivo.apps.vsb.models.RequestModel;
import com.ralrivo.apps.vsb.models.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    @Headers({"Content-type: application/json; charset=utf-8"})
    @POST("/")
    Call<ResponseModel> sendRequest(@Body RequestModel request);
}
