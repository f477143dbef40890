package com.ralrivo.apps.network;

import android.text.TextUtils;

import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.vsb.models.ResponseModel;

import d.a.e.h;

import java.net.URI;
import java.net.URISyntaxException;

public class SocketClient {
    private String TAG = SocketClient.class.getSimpleName();
    private static d.a.a.c_2 socket;

    private static ResponseCallback callback;


    public SocketClient() {
        connect();
    }

    public static void setCallback(ResponseCallback listener) {
        callback = listener;
    }


    private void connect() {
        URI uri;
        try {
            uri = new URI(ServerConfig.socketUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        socket = new d.a.a.c_2(uri, new d.a.b.c_2(), null, 1000) {
            @Override
            public void d(Exception e) {
                DebugLogger.logError(TAG, "onError with djhfjdhfjhdjfhd" + e.getMessage());
            }

            @Override
            public void bJ(String s) {
                if (s == null || TextUtils.isEmpty(s)) return;
                final ResponseModel responseModel = ResponseModel.parseJson(s);
                if (!TextUtils.isEmpty(responseModel.getData())) return;
                callback.onResponse(responseModel);
            }

            @Override
            public void a(int i, String s, boolean b) {
                DebugLogger.logError(TAG, "onClose with " + i + " reason = " + s);
                handleClose();
            }

            @Override
            public void a(h handshake) {
                if (callback != null) callback.onOpen();
                socket.dn("ping");
            }
        };

        socket.connect();

    }

    private void handleClose() {
        final d.a.c_2.a_2 readyState = socket.CV();

        if (readyState != d.a.c_2.a_2.CONNECTING) {
            if (readyState == d.a.c_2.a_2.OPEN || readyState == d.a.c_2.a_2.NOT_YET_CONNECTED) {
                socket.close();
            }
            if (readyState == d.a.c_2.a_2.CLOSED && readyState != d.a.c_2.a_2.CLOSING) {
            }
        }
    }

}
