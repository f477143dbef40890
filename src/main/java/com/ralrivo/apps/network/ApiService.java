package com.ralrivo.apps.network;

import com.ralrivo.apps.vsb.models.RequestModel;
import com.ralrivo.apps.vsb.models.ResponseModel;

import e.b.j;
import e.b.n;

public interface ApiService {

    @j({"Content-type: application/json; charset=utf-8"})
    @n(vU = "/")
    e.b_2<ResponseModel> sendRequest(@e.b.a_2 RequestModel request);
}
