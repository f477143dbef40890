package com.ralrivo.apps.network;

import e.m;

public class ApiClient {

    private static m client = null;

    public static m getClient() {
        if (client == null) {
            client = new m.a_2().dx("https://api.service.example:8288/").a(e.a.a.a_2.DH()).DD();
        }
        return client;
    }

}
