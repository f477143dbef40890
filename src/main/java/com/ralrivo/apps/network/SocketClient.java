package com.ralrivo.apps.network;

import android.text.TextUtils;

import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.vsb.models.ResponseModel;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class SocketClient {
    private String TAG = SocketClient.class.getSimpleName();
    private static WebSocketClient socket;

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

        socket = new WebSocketClient(uri, new Draft_6455(), null, 1000) {
            @Override
            public void onError(Exception e) {
                DebugLogger.logError(TAG, "onError with djhfjdhfjhdjfhd" + e.getMessage());
            }

            @Override
            public void onMessage(String s) {
                if (s == null || TextUtils.isEmpty(s)) return;
                final ResponseModel responseModel = ResponseModel.parseJson(s);
                if (responseModel == null || TextUtils.isEmpty(responseModel.getData())) return;
                callback.onResponse(responseModel);
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                DebugLogger.logError(TAG, "onClose with " + i + " reason = " + s);
                handleClose();
            }

            @Override
            public void onOpen(ServerHandshake handshake) {
                if (callback != null) callback.onOpen();
                socket.send("ping");
            }
        };

        socket.connect();

    }

    private void handleClose() {
        final WebSocket.READYSTATE readyState = socket.getReadyState();

        if (readyState != WebSocket.READYSTATE.CONNECTING) {
            if (readyState == WebSocket.READYSTATE.OPEN || readyState == WebSocket.READYSTATE.NOT_YET_CONNECTED) {
                socket.close();
            }
            if (readyState == WebSocket.READYSTATE.CLOSED && readyState != WebSocket.READYSTATE.CLOSING) {
            }
        }
    }

}
