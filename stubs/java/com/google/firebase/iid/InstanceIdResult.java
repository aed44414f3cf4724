// Stand-in for Firebase Instance ID's result type (the served artifact needs Google's servers and a merged manifest of component registrars).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
