package com.ralrivo.apps.network;

public class ServerConfig {
    public static String socketUrl = "ws://api.socket.example:20988/api";
    public static String protocol = "http";


}
