package com.evroren.materialspace.bean;

/** The server's reply: errno 0 with its data, or an error number and message. */
public class HttpResult<T> {
    public int errno;
    public String errmsg;
    public T data;
}
