package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the push (GCM) instance id, which no registry serves: it hands out a new random
 * token for the sender and scope asked for, without any server.
 */
public class InstanceID {

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope) {
        return authorizedEntity + ":" + scope + ":" + UUID.randomUUID();
    }
}
