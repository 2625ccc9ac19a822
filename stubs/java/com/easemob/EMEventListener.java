// Stand-in for the Easemob chat SDK's EMEventListener: chat events, delivered on a worker thread.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
