package com.caishi.astraealib.common;

/** Connection state, as {@link ConnectionChecker}. */
public class ConnectivityUtils extends ConnectionChecker {
}
