/*
 * Relays network status changes to native code: one lazily created instance receives each status
 * code and passes it straight to NetworkExport.onNetworkStatusChanged.
 */
package org.cocos2dx.google.network;

import com.sysavel.hellovegas.INetworkStatusListener;

public class NetworkPlugin implements INetworkStatusListener {

    private static NetworkPlugin instance_ = null;

    public static NetworkPlugin getInstance() {
        if (instance_ == null)
            instance_ = new NetworkPlugin();
        return instance_;
    }

    @Override
    public void onNetworkStatusChanged(int status) {
        NetworkExport.onNetworkStatusChanged(status);
    }
}
