/*
 * isAvailable only forwards to the inherited isConnected and adds no check of its own.
 */
package com.caishi.astraealib;

import com.caishi.astraealib.common.ConnectionChecker;

/** Connection state, as {@link ConnectionChecker}. */
public class NetworkStatus extends ConnectionChecker {
    public static boolean isAvailable() {
        return isConnected();
    }
}
