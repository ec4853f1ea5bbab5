/*
 * Response envelope whose data wraps a result of type T, plus an attached value of type A.
 */
package com.belnonor.ciyuanbi.model.bean;

public class RespInfo<T, A> {

    public long requestStartTime;
    public int   code;
    public A     attached;
    public Data<T> data;

    public static class Data<T> {
        public T result;
    }
}
