/*
 * Endpoints and transport choice: protocol "http" or "socket" selects the transport in
 * RequestDispatcher, and the upload format's %s receives the session token.
 */
package com.ralrivo.apps.network;

public class ServerConfig {
    public static String socketUrl = "ws://api.socket.example:20988/api";
    public static String apiBaseUrl = "https://api.service.example:8288/";
    public static String uploadUrlFormat = "https://uploads.service.example/imageuploader.php?token=%s";
    public static String protocol = "http";


}
