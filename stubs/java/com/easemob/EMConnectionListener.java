// Stand-in for the Easemob chat SDK's EMConnectionListener (the in-memory chat never reports connection changes).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
