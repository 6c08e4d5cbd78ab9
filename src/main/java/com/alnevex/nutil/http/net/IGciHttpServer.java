/*
 * Abstract HTTP sender with async and sync entry points; getEnCodingString supplies the charset,
 * UTF-8 unless overridden.
 */
package com.alnevex.nutil.http.net;

/**
 * Http 通信接口
 */
public abstract class IGciHttpServer {

    //测试用数据
    public String testString;

    public abstract boolean SendMessage(String Url, Object base, HttpBaseServer.OnHttpResposeCallBack _res, int TimeOut);

    public abstract String SendMessageSync(String Url, Object base, int TimeOut);

    protected String getEnCodingString() {
        return "UTF-8";
    }
}
