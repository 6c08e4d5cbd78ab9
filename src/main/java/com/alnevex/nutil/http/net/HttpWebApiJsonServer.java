/*
 * Sends an object as a JSON POST body and reads the reply on the calling thread. The object is
 * serialized with the inherited gson in the charset from getEnCodingString. The reply comes back
 * as status code, "=>", then the body text.
 */
package com.alnevex.nutil.http.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web API JSON 模式：请求对象以 JSON 提交
 */
public class HttpWebApiJsonServer extends HttpBaseServer {

    /**
     * 同步Http请求
     * @return 响应码=>响应内容，异常时返回"Error:"，请求对象为null时返回null
     */
    @Override
    public String SendMessageSync(String Url, Object base, int TimeOut) {
        // A null body object returns null, which callers must tell apart from "Error:".
        if (base == null) {
            return null;
        }
        // Stays "Error:" unless the whole exchange succeeds, so any exception yields exactly this
        // string.
        String returnStr = "Error:";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Url).openConnection();
            // Milliseconds, applied to connecting and separately to each read.
            connection.setReadTimeout(TimeOut);
            connection.setConnectTimeout(TimeOut);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=" + getEnCodingString());
            connection.setRequestProperty("Accept", "application/json");
            OutputStream outStream = connection.getOutputStream();
            outStream.write(gson.toJson(base).getBytes(getEnCodingString()));
            outStream.flush();
            outStream.close();
            int res = connection.getResponseCode();
            // Status 400 or above is read from the error stream, which may be null: a 500 with no
            // body returns "500=>".
            InputStream urlStream = res < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (urlStream != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = urlStream.read(buffer)) != -1) {
                    answer.write(buffer, 0, len);
                }
                urlStream.close();
            }
            // For example status 200 with body abc gives "200=>abc".
            returnStr = res + "=>" + answer.toString(getEnCodingString());
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return returnStr;
    }
}
