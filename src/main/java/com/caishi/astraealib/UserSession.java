package com.caishi.astraealib;

/** Same state as {@link AuthState}. */
public class UserSession extends AuthState {
}
