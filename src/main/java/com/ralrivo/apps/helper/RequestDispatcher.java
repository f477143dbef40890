/*
 * Builds each outgoing request by setting its type, data and user name, then attaches a security
 * string made by encrypting a JSON token with a key derived from the password. The transport is
 * chosen once from ServerConfig.protocol, but sendRequest sends only over HTTP. In socket mode, or
 * for any other protocol, it returns without sending.
 */
package com.ralrivo.apps.helper;

import com.ralrivo.apps.config.AppConstants;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.network.ResponseCallback;
import com.ralrivo.apps.network.ServerConfig;
import com.ralrivo.apps.network.SocketClient;
import com.ralrivo.apps.vsb.models.RequestModel;
import com.ralrivo.apps.vsb.models.entity.SecurityTokenModel;
import com.ralrivo.apps.vsb.models.request.LoginRequest;

import java.util.Date;

public class RequestDispatcher {
    private SocketClient socketClient;
    private HttpService httpService;

    public RequestDispatcher(ResponseCallback callback) {
        if (ServerConfig.protocol.equals("http")) {
            httpService = new HttpService(callback);
        } else if (ServerConfig.protocol.equals("socket")) {
            socketClient = new SocketClient();
            // The callback is stored statically, so every SocketClient shares it.
            SocketClient.setCallback(callback);
        }
    }

    private String md5(String s) {
       return CommonUtils.md5(s);
    }

    private String createSecurityToken(String token, String pass, String md5) {
        final long currentTime = new Date().getTime();
        final SecurityTokenModel tokenModel;
        // The 32-character hex digest is cut to its first 16 characters for the key, and a null
        // digest makes the whole token null.
        final String secretKey = CommonUtils.md5(pass);
        if (secretKey == null) return null;
        final String key = secretKey.substring(0, 16);
        // The session token is included only when it is non-empty.
        if (token != null && !token.isEmpty()) tokenModel = new SecurityTokenModel(currentTime, token, md5);
        else tokenModel = new SecurityTokenModel(currentTime, md5);
        final String content = tokenModel.toJsonString();
        // Returns null if encryption throws.
        return CommonUtils.encryptAes(key, content);
    }

    public void sendRequest (String type, String data) {
        if (httpService == null) return;
        final RequestModel requestModel = new RequestModel(type);
        final String token = AppSession.getInstance().getToken();
        // The digest is taken before data and user name are set, so it covers the model as built
        // from the type alone.
        final String md5 = md5(requestModel.toJsonString());
        String userName = AppSession.getInstance().getUserName();
        String password = AppSession.getInstance().getPassword();


        // For login the data is not put in the request; the credentials parsed from it replace the
        // session values for the user name and the key. Unparsable data keeps the session values.
        if (type.equals(ApiActions.loginAction)) {
            requestModel.setData(null);
            final LoginRequest loginRequest = LoginRequest.parseJSON(data);
            if (loginRequest != null) {
                userName = loginRequest.getUser_name();
                password = loginRequest.getPass_word();
            }
        } else {
            requestModel.setData(data);
        }

        // A missing or empty password falls back to the default constant, so a key can still be
        // derived before login.
        if (password == null || password.isEmpty()) password = AppConstants.defaultPassword;

        final String security = createSecurityToken(token, password, md5);


        requestModel.setUser_name(userName);

        requestModel.setSecurity(security);


        httpService.sendRequest(requestModel);
    }
}
