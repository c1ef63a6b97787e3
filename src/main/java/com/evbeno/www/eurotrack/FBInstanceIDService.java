/*
 * Stores each newly issued Firebase registration token in Variables.regid whenever Firebase
 * refreshes it.
 */
package com.evbeno.www.eurotrack;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FBInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Variables.regid = FirebaseInstanceId.getInstance().getToken();
    }
}
