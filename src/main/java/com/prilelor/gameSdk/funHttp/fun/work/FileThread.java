/*
 * Runs a worker thread that takes requests one at a time from a shared blocking queue and performs
 * each over HttpURLConnection. For each request it opens the connection, adds the request headers
 * and sends the method and any POST body. It then checks the status, lets the request parse a
 * FileResponse and copies the response headers into the request. Last it posts a success or error
 * callback, then a finish callback, through ThreadUtil. Whoever builds the thread feeds the queue,
 * and quit() ends the loop.
 */
package com.prilelor.gameSdk.funHttp.fun.work;

import com.prilelor.gameSdk.funHttp.fun.ThreadUtil;
import com.prilelor.gameSdk.funHttp.fun.request.Request;
import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.utils.DcLogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class FileThread extends Thread {
    /**
     * Shared with the producers. take() blocks on it while it is empty, so an idle thread does not
     * spin.
     */
    public BlockingQueue<Request<?>> mQueue;
    /**
     * Both timeouts are in milliseconds: 10 * 1000 = 10000, so ten seconds each for connect and
     * read.
     */
    private static final int CONNECT_TIME_OUT = 10 * 1000;
    private static final int READ_TIME_OUT = 10 * 1000;
    private boolean mQuit;

    public FileThread(BlockingQueue<Request<?>> queue) {
        this.mQueue = queue;
    }

    /**
     * Sets the flag before interrupting so the InterruptedException handler in run sees it and
     * returns. In this class only take() reacts to the interrupt, so a request already in execute
     * runs to its end first.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            Request<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit() is ignored and the loop goes back to waiting.
                if (mQuit) {
                    return;
                }
                continue;
            }
            execute(request);
        }
    }


    private void execute(Request<?> request) {
        try {
            //建立链接
            URL url = new URL(request.getRequestUrl());
            HttpURLConnection connection = openConnection(url);
            //处理http头
            handleHeads(connection, request.getHeads());
            //处理http数据
            sendData(connection, request);

            //获取响应状态码
            int responseCode = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP. That case is turned
            // into an IOException so it takes the error path.
            if (responseCode == -1) {
                //网络异常
                throw new IOException("连接失败：" + request.getRequestUrl());
            }

            // Any non-2xx code goes to onError, and the body is never parsed; the connection is
            // released first.
            if (responseCode < 200 || responseCode > 299) {
                connection.disconnect();
                throw new IOException("网络异常,状态码：" + responseCode);
            }

            //获取网络流
            HttpResponse<?> response = request.parseFileResponse(new FileResponse(responseCode, connection, request));
            //更新http头
            getResponseHeader(connection, request);

            //发回调
            sendSuccess(response, request);

        } catch (IOException e) {
            // Only IOException is caught here. The finally block still posts finish on either
            // path.
            e.printStackTrace();
            //错误回调
            sendError(e, request);
        } finally {
            // Runs once per execute, so each request gets one finish post, made after its success
            // or error post.
            sendFinish(request);
        }
    }


    /**
     * 回调成功
     */
    private void sendSuccess(final HttpResponse response, final Request request) {
        // Only the result is handed to the request, so the status code is not passed on here.
        ThreadUtil.runOnDownThread(new Runnable() {
            @Override
            public void run() {
                DcLogUtil.d("File sendSuccess");
                request.sendResponse(response.getResult());
            }
        });


    }

    /**
     * 回调失败
     */
    private void sendError(final IOException error, final Request<?> request) {
        // Logged on this worker thread before the error callback is posted.
        DcLogUtil.e("File sendFail" + error.toString() + "     URL:      " + request.getUrl());
        ThreadUtil.runOnDownThread(new Runnable() {
            @Override
            public void run() {
                request.sendError(error);
            }
        });
    }

    /**
     * 回调结束
     */
    private void sendFinish(final Request<?> request) {
        DcLogUtil.d("File sendFinish");
        ThreadUtil.runOnDownThread(new Runnable() {
            @Override
            public void run() {
                request.sendFinish();
            }
        });
    }


    /**
     * 根据提交方式发送数据
     */
    private void sendData(HttpURLConnection connection, Request<?> request) throws IOException {
        //网络提交方式
        // 0 means GET and 1 means POST. Any other value leaves the connection's default method.
        switch (request.getRequestMethod()) {
            case Request.Method.GET:
                //get请求
                connection.setRequestMethod("GET");
                break;
            case Request.Method.POST:
                //post请求
                byte[] requestBody = request.getRequestBody();
                // A POST with a null body writes nothing and never sets the method, so the
                // connection keeps HttpURLConnection's default of GET.
                if (requestBody != null) {
                    connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // doOutput must be true before getOutputStream, and the method must be set
                    // before it too, because getOutputStream opens the connection.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    os.write(requestBody);
                    os.close();
                }
                break;

        }
    }


    /**
     * Must run before sendData, because adding a property after the connection opens throws. The
     * map must not be null.
     */
    private void handleHeads(HttpURLConnection conn, Map<String, String> map) {
        for (String key : map.keySet()) {
            conn.addRequestProperty(key, map.get(key));
        }
    }


    /**
     * Walks the headers by index, one per header line, until there is none. On HttpURLConnection,
     * index 0 can be the status line with a null key; that entry goes into the text but is not
     * copied to the request.
     */
    private String getResponseHeader(HttpURLConnection urlConnection, Request<?> request) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; urlConnection.getHeaderField(i) != null; i++) {
            String key = urlConnection.getHeaderFieldKey(i);
            String value = urlConnection.getHeaderField(i);
            builder.append(key);
            builder.append(":");
            builder.append(value);
            builder.append("\n");
            if (key != null) {
                request.head(key, value);
            }
        }
        return builder.toString();
    }


    /**
     * 建立http连接
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        // The cast needs an http or https URL. openConnection does not connect yet, so the
        // settings below still take effect.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(CONNECT_TIME_OUT);
        urlConnection.setReadTimeout(READ_TIME_OUT);

        //不使用缓存
        urlConnection.setUseCaches(false);
        //允许从Url获取数据
        urlConnection.setDoInput(true);

        return urlConnection;
    }
}
