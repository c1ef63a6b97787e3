// Stand-in for Firebase's instance id (no registry serves Firebase here): one random token per install.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; Firebase may return null before a token exists.
     */
    public String getToken() {
        if (token == null)
            token = UUID.randomUUID().toString();
        return token;
    }
}
