/*
 * Opens a WebSocket to ServerConfig.socketUrl as soon as an instance is built and forwards parsed
 * server messages to a callback. The socket and callback are static, so every instance shares
 * them, and a new instance replaces the previous socket. After a close event, the socket is closed
 * explicitly only in certain ready states.
 */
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

        // The last argument is the connect timeout in milliseconds.
        socket = new WebSocketClient(uri, new Draft_6455(), null, 1000) {
            @Override
            public void onError(Exception e) {
                DebugLogger.logError(TAG, "onError with " + e.getMessage());
            }

            @Override
            public void onMessage(String message) {
                // Empty messages, unparsable JSON and responses with empty data are dropped.
                if (message == null || TextUtils.isEmpty(message)) return;
                final ResponseModel responseModel = ResponseModel.parseJson(message);
                if (responseModel == null || TextUtils.isEmpty(responseModel.getData())) return;
                callback.onResponse(responseModel);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                DebugLogger.logError(TAG, "onClose with " + code + " reason = " + reason);
                handleClose();
            }

            @Override
            public void onOpen(ServerHandshake handshake) {
                if (callback != null) callback.onOpen();
                // A "ping" text goes out right after the callback is told about the open
                // connection.
                socket.send("ping");
            }
        };

        socket.connect();

    }

    private void handleClose() {
        final WebSocket.READYSTATE readyState = socket.getReadyState();

        // close is called only when the socket is open or not yet connected; a socket that is
        // connecting, closing or closed is left alone.
        if (readyState != WebSocket.READYSTATE.CONNECTING) {
            if (readyState == WebSocket.READYSTATE.OPEN || readyState == WebSocket.READYSTATE.NOT_YET_CONNECTED) {
                socket.close();
            }
        }
    }

}
