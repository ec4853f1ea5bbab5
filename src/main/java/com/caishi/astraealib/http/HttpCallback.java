package com.caishi.astraealib.http;

/** The same callback as {@link com.caishi.astraealib.network.HttpCallback}, under the name this package's callers import. */
public abstract class HttpCallback<T> extends com.caishi.astraealib.network.HttpCallback<T> {
}
