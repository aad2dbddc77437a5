/*
 * Wraps HttpURLConnection for two request styles: doGet runs a GET on a new background thread and
 * reports the body or an error through an IVerifyTicketListener, while doPost blocks the caller
 * and returns the body as a string. When the server answers 301, doGet uses getRedirectUrl to read
 * the Location header through a second connection, then starts a new doGet on that URL. The
 * methods share no state, and each call opens and disconnects its own connection.
 */
package com.ralsatec.channel.huawei;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 请求工具类
 */
public class HttpRequestUtil {

    /**
     * Returns at once, and the listener callbacks run on the worker thread rather than the
     * caller's, so a listener that touches UI must switch threads itself. Only 301 is followed;
     * any other non-200 status reaches onFail as "code:" plus the number, e.g. "code:404".
     */
    public static void doGet(final String httpUrl, final String charset, final IVerifyTicketListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                BufferedReader br = null;
                try {
                    Log.d("ralsatec.huawei.url", "url:" + httpUrl);
                    connection = (HttpURLConnection) new URL(httpUrl).openConnection();
                    connection.setRequestMethod("GET");// 设置请求方式
                    // Only a read timeout is set here; unlike doPost, no connect timeout is
                    // configured.
                    connection.setReadTimeout(15000);// 设置读取超时
                    connection.connect();
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {// 成功访问
                        is = connection.getInputStream();// 获得返回结果
                        if (is != null) {// 不等于null时
                            StringBuilder sbu = new StringBuilder();
                            String temp = null;
                            // Lines are decoded with the caller's charset and joined without
                            // separators, so a body "a\nb" is delivered as "ab".
                            br = new BufferedReader(new InputStreamReader(is, charset));
                            while ((temp = br.readLine()) != null) {
                                Log.d("ralsatec.huawei.hru", "temp: " + temp);
                                sbu.append(temp);// 迭代字符串接口
                            }
                            listener.onSuccess(sbu.toString());// 注意这里只是传递结果
                        }
                    } else {
                        // https 301重定向
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                            // The recursive doGet starts yet another thread, so a chain of 301s
                            // uses one thread per hop.
                            String redirectUrl = getRedirectUrl(httpUrl);
                            doGet(redirectUrl, charset, listener);
                        } else {
                            listener.onFail("code:" + code);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connection and read failures, including the read timeout, reach onFail as
                    // the exception's text.
                    listener.onFail(e.toString());
                } finally {
                    if (br != null) {// 关闭相应资源
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect(); // 关闭连接
                    }

                }
            }
        }).start();
    }

    /**
     * Runs on the calling thread and can block for up to both timeouts. Any non-200 status or I/O
     * error yields an empty string, because those cases only print a stack trace.
     */
    public static String doPost(String url, String param) {
        StringBuffer stringBuffer = new StringBuffer();
        OutputStream outputStream = null;
        BufferedReader in = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");// 设置请求方式
            connection.setConnectTimeout(15000);// 设置连接超时
            connection.setReadTimeout(15000);// 设置读取超时
            connection.setDoOutput(true);// 设置是否向connection输出
            connection.setDoInput(true);// 设置是否从connection读入
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // The body is written as UTF-8 only when param is non-empty; with null or "" nothing
            // is written, and getResponseCode below still sends the request.
            if (param != null && !param.isEmpty()) {
                outputStream = connection.getOutputStream();
                outputStream.write(param.getBytes(StandardCharsets.UTF_8));
            }
            Log.d("ralsatec", "connection code " + connection.getResponseCode());
            // HttpURLConnection caches the status, so this second getResponseCode does not repeat
            // the request.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 成功
                inputStream = connection.getInputStream();
            }
            if (inputStream != null) {
                in = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                String tempLine = null;
                while ((tempLine = in.readLine()) != null) {
                    stringBuffer.append(tempLine);
                    // A CRLF follows each line, so lines "a" and "b" become "a\r\nb\r\n"; doGet,
                    // in contrast, drops line breaks.
                    stringBuffer.append("\r\n");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Redirects are not followed, so the 301 response itself is read. getHeaderField implicitly
     * sends a default GET and returns the Location value, or null if the header is absent.
     */
    public static String getRedirectUrl(String httpUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(httpUrl).openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 设置不可自动重定向
        conn.setInstanceFollowRedirects(false);
        //设置请求超时时间为5秒
        conn.setConnectTimeout(5 * 1000);
        // 获取重定向返回头信息
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        return location;
    }
}
