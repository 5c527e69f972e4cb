/*
 * Runs a worker thread that takes queued Request objects one at a time and performs each over
 * HttpURLConnection, retrying failed attempts. For each attempt, execute opens the connection,
 * adds headers, writes the body and checks the status. It then reads the body, has the request
 * parse it, copies response headers into the request, and posts the success, error and finish
 * callbacks to the UI thread through ThreadUtil. quit sets a flag and then interrupts, so the
 * blocking take can end the loop.
 */
package com.prilelor.gameSdk.funHttp.fun.work;

import com.prilelor.gameSdk.funHttp.fun.ThreadUtil;
import com.prilelor.gameSdk.funHttp.fun.request.Request;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.funHttp.fun.response.NetworkResponse;
import com.prilelor.gameSdk.utils.DcLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/**
 * 网路执行线程
 */

public class NetworkThread extends Thread {

    //链接超时
    private static final int CONNECT_TIME_OUT = 5 * 1000;
    //读取超时
    private static final int READ_TIME_OUT = 5 * 1000;

    //存放请求的队列
    public BlockingQueue<Request<?>> mQueue;

    //控制线程何时退出的变量
    private boolean mQuit;

    /**
     * The queue is kept by reference, so requests added to it later by other code are picked up by
     * run.
     */
    public NetworkThread(BlockingQueue<Request<?>> mQueue) {
        this.mQueue = mQueue;
    }

    /**
     * The flag is set before interrupting so that the InterruptedException raised in take sees
     * mQuit as true and run returns. An interrupt that arrives while a request is running is only
     * acted on at the next take or retry sleep.
     */
    public void quit(){
        mQuit=true;
        interrupt();
    }

    @Override
    public void run() {
        //保证线程一直存活
        while(true){
            Request<?> request;
            try{
                //take 获取队列里的内容  没有时会阻塞
                request = mQueue.take();
            }catch(InterruptedException e){
                // An interrupt without quit is ignored, and the thread goes back to waiting.
                if(mQuit){
                    return;
                }
                continue;
            }
            //拿到request了，执行一个网络请求，就去调用execute()
            execute(request);
        }
    }

    //执行封装数据的请求，失败时最多重试3次
    private void execute(Request<?> request){
        // Three attempts in total: retry counts down on each IOException, and the loop stops on
        // the first success or at 0. For example, fail, fail, succeed gives two logged errors, no
        // sendError and one sendSuccess.
        int retry=3;
        boolean success=false;
        while(retry>0&&!success){
            HttpURLConnection conn;
            try {
                //1.打开一个链接
                conn = openConnection(new URL(request.getRequestUrl()));
                //2.添加请求头
                handleHeads(conn,request.getHeads());
                //3.发送数据
                sendData(conn,request);
                //4.返回响应
                int code = conn.getResponseCode();
                // getResponseCode returns -1 when the reply is not valid HTTP; turning it into an
                // IOException makes it count as a failed attempt.
                if(code==-1){
                    throw new IOException("连接失败："+request.getRequestUrl());
                }
                // Any status outside 200 to 299, such as 404 or 500, is also a failed attempt and
                // is retried; its body is never read.
                if(code<200||code>299){
                    conn.disconnect();
                    throw new IOException("网络异常,状态码："+code);
                }
                //5.处理解析
                final HttpResponse response = request.parseNetworkResponse(new NetworkResponse(code, readData(conn)));
                //6.获取响应头信息
                getResponseHeader(conn,request);
                //7.请求成功
                sendSuccess(response,request);
                //网络请求完成退出循环
                success=true;
            }catch(final IOException e){
                DcLogUtil.d("net error="+e.getMessage());
                e.printStackTrace();
                retry--;
                // Waits one second after every failed attempt, including the third, before the
                // error callback is posted.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    // Keeps the interrupt, so a quit() during the sleep ends the thread at take().
                    interrupt();
                }
                //重试次数用完后回调错误
                if(retry == 0) {
                    // Only the last attempt's exception reaches the request; earlier ones are only
                    // logged.
                    sendError(e, request);
                }
            }finally {

                // finally runs for each attempt, so sendFinish is posted once per attempt, after
                // any sendSuccess or sendError posted for that attempt.
                sendFinish(request);
            }
        }
    }

    /**
     * 处理请求成功
     * @param response 主线程回调时需要的参数
     * @param request 封装了自己回调接口的请求
     */
    private void sendSuccess(final HttpResponse response, final Request request) {
        // response.getResult() is evaluated inside the runnable on the UI thread, not on this
        // worker thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.sendResponse(response.getResult());
            }
        });
    }

    /**
     * 每次请求尝试结束后回调，无论成功或失败
     * @param request
     */
    private void sendFinish(final Request<?> request) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.sendFinish();
            }
        });
    }

    /**
     * 处理请求错误
     * @param error 错误代码
     * @param request 封装了回调接口的请求
     */
    private void sendError(final IOException error, final Request<?> request) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Errors for request URLs containing "event." are not delivered; if getUrl
                    // throws, the error is delivered anyway.
                    if(!request.getUrl().contains("event.")) {
                        request.sendError(error);
                    }
                }catch (Exception e){
                    request.sendError(error);
                }
            }
        });
    }

    //读取服务器返回的数据
    private byte[] readData(HttpURLConnection conn) throws IOException {
        InputStream in=null;
        ByteArrayOutputStream baos=null;
        try {
            in = conn.getInputStream();
            baos = new ByteArrayOutputStream();
            // Copies the body in 1 KB chunks until read returns -1, so the whole body is held in
            // memory; both streams are closed in finally even when reading fails.
            byte[] buffer=new byte[1024];
            int len;
            while((len=in.read(buffer,0,buffer.length))!=-1){
                baos.write(buffer,0,len);
            }
            return baos.toByteArray();
        }finally{
            if (in != null) {
                in.close();
            }
            if (baos != null) {
                baos.close();
            }
        }
    }

    //发送数据
    private void sendData(HttpURLConnection conn, Request<?> request) throws IOException {
        // Only GET and POST are handled. Any other method code, or a POST with a null body, leaves
        // the connection's default method, GET, with no body written.
        switch (request.getRequestMethod()) {
            case Request.Method.GET:
                conn.setRequestMethod("GET");
                break;
            case Request.Method.POST:
                byte[] body = request.getRequestBody();
                if(body!=null){
                    conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // getOutputStream connects, so headers from handleHeads must already be set by
                    // this point; closing the stream finishes the body.
                    DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
                    writer.write(body);
                    writer.close();
                }
        }
    }

    //装载请求头部信息
    private void handleHeads(HttpURLConnection conn, Map<String,String> heads){
        // addRequestProperty adds rather than replaces, so a header also added in sendData, such
        // as Content-Type, is sent with both values.
        Set<String> keySet = heads.keySet();
        Iterator<String> iterator = keySet.iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            String value = heads.get(key);
            conn.addRequestProperty(key,value);
        }
    }

    private String getRequestHeader(HttpURLConnection conn){
        // getRequestProperties is only allowed before the connection is made; afterwards it throws
        // IllegalStateException.
        Map<String, List<String>> requestProperties = conn.getRequestProperties();
        Iterator<String> itr = requestProperties.keySet().iterator();
        StringBuilder sb=new StringBuilder();
        while(itr.hasNext()){
            String key = itr.next();
            String value = conn.getRequestProperty(key);
            sb.append(key).append(":").append(value).append("\n");
        }
        return sb.toString();
    }

    private String getResponseHeader(HttpURLConnection conn, Request<?> request){
        StringBuilder sb=new StringBuilder();
        // One index per header line, so a repeated name is walked as often as it is sent.
        for(int i=0;conn.getHeaderField(i)!=null;i++){
            String key = conn.getHeaderFieldKey(i);
            String value = conn.getHeaderField(i);
            sb.append(key).append(":").append(value).append("\n");
            // Index 0 is normally the status line, whose key is null; it goes into the text but is
            // not passed to request.head.
            if(key!=null){
                request.head(key,value);
            }
        }
        return sb.toString();
    }

    //打开链接(只能在网络环境下使用)
    private HttpURLConnection openConnection(URL url) throws IOException {
        // Only configures the connection; nothing is sent until the output stream or the response
        // is requested. Both timeouts are 5000 ms.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(CONNECT_TIME_OUT);
        urlConnection.setReadTimeout(READ_TIME_OUT);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        return urlConnection;
    }
}
