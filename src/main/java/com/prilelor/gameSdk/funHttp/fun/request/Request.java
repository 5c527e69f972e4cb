/*
 * Builds one HTTP request from a URL, a method, ordered parameters, headers and a result listener,
 * then hands itself to HttpImpl's worker queue through execute. Parameters are URL-encoded once as
 * key=value pairs, and the same encoding serves as a POST body or as a query string for other
 * methods. Subclasses turn raw or file responses into typed results, and the send methods pass
 * each stage on to the listener, doing nothing when none is set. Cache rules are parsed from the
 * headers on first request and then kept.
 */
package com.prilelor.gameSdk.funHttp.fun.request;

import com.prilelor.gameSdk.funHttp.fun.HttpFileImpl;
import com.prilelor.gameSdk.funHttp.fun.HttpImpl;
import com.prilelor.gameSdk.funHttp.fun.response.CacheControl;
import com.prilelor.gameSdk.funHttp.fun.response.FileResponse;
import com.prilelor.gameSdk.funHttp.fun.response.HttpResponse;
import com.prilelor.gameSdk.funHttp.fun.response.NetworkResponse;
import com.prilelor.gameSdk.funHttp.httputil.HttpContract;
import com.prilelor.gameSdk.utils.DcLogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Request<T> {
    //参数的编码方式
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private int mRequestMethod;

    private String mUrl;

    /**
     * An ordered singly linked list is used rather than a map, so parameters keep insertion order
     * and duplicate keys are all sent; headers, by contrast, live in a map.
     */
    private LinkedList mParams;

    private Map<String, String> mHeads;

    private HttpResponse.Listener<T> mResponseListener;

    /**
     * Filled lazily by cacheControl() from mHeads, so headers added after the first call to
     * cacheControl() are not reflected in it.
     */
    private volatile CacheControl cacheControl;

    public Request(String url, int method) {
        this.mUrl = url;
        this.mRequestMethod = method;
        mParams = new LinkedList();
        mHeads = new HashMap<>();
    }

    public Request(String url) {
        this(url, Method.GET);
    }

    public String getUrl() {
        return mUrl;
    }
    /**
     * 获取请求方式<p/>
     * {@linkplain Method}
     *
     * @return 请求方式
     */
    public int getRequestMethod() {
        return mRequestMethod;
    }
    /**
     * 获取请求体数据
     *
     * @return 请求体数据
     */
    public byte[] getRequestBody() {
        // Returns null, not an empty array, when there are no params; buildUrl calls this only
        // after checking the list is non-empty.
        if (mParams.isEmpty()) {
            return null;
        }
        try {
            StringBuilder encodedParams = new StringBuilder();
            for (Node node : mParams) {
                encodedParams.append(URLEncoder.encode(node.key, DEFAULT_PARAMS_ENCODING));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(node.value, DEFAULT_PARAMS_ENCODING));
                // Every pair, the last included, is followed by '&'; for params a=1 and b="x y"
                // the body is "a=1&b=x+y&", since URLEncoder turns a space into '+'.
                encodedParams.append('&');
            }
            // After URLEncoder the text is pure ASCII, so these UTF-8 bytes match the characters
            // one for one.
            return encodedParams.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("UTF-8", uee);
        }
    }

    /**
     * 获取请求地址，非POST请求时拼接参数
     *
     * @return 请求地址
     */
    public String getRequestUrl() {
        // POST keeps the bare URL because its params travel in the body; any other method, not
        // only GET, gets them appended as a query.
        if (mParams.isEmpty() || mRequestMethod == Method.POST) {
            return mUrl;
        } else {
            return buildUrl();
        }
    }

    /**
     * 给请求插入实体参数
     *
     * @param key   key
     * @param value value
     * @return Request，用于链式调用
     */
    public Request<T> param(String key, String value) {
        // Nulls are rejected here so that URLEncoder never meets a null later when the body is
        // built.
        if (key == null || value == null) {
            throw new NullPointerException("key：" + key + " value：" + value);
        }
        mParams.add(new Node(key, value));
        return this;
    }

    /**
     * 给请求添加头
     *
     * @param key   key
     * @param value value
     * @return Request，用于链式调用
     */
    public Request<T> head(String key, String value) {
        if (key == null || value == null) {
            throw new NullPointerException("key：" + key + " value：" + value);
        }
        // A second header with the same key replaces the first.
        mHeads.put(key, value);
        return this;
    }

    public CacheControl cacheControl() {
        CacheControl result = cacheControl;

        // The field is read once into a local so the null check and the returned value agree.
        return result != null ? result : (cacheControl = CacheControl.parse(mHeads));
    }
    /**
     * 获取请求头信息
     *
     * @return Map
     */
    public Map<String, String> getHeads() {
        return mHeads;
    }

    public String convertString(byte[] data) {
        try {
            // Decodes response bytes with the same UTF-8 charset used to encode the params.
            return new String(data, DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8", e);
        }
    }

    /**
     * 设置请求结果的回调
     *
     * @return Request，用于链式调用
     */
    public Request<T> response(HttpResponse.Listener<T> listener) {
        this.mResponseListener = listener;
        return this;
    }

    public void sendStart() {
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    public void sendResponse(T response) {
        if (mResponseListener != null) {
            mResponseListener.onResponse(response);
        }
    }
    public void sendError(IOException error) {
        if (mResponseListener != null) {
            mResponseListener.onError(error);
        }
    }
    public void sendFinish() {
        if (mResponseListener != null) {
            mResponseListener.onFinish();
        }
    }

    public abstract HttpResponse<T> parseNetworkResponse(NetworkResponse response);

    public abstract HttpResponse<T> parseFileResponse(FileResponse fileResponse);

    public String buildUrl() {
        StringBuilder encodedParams = new StringBuilder();
        // URLs containing either HttpContract marker get the params joined with '&' instead of
        // starting a new query with '?'.
        if (mUrl.contains(HttpContract.SDK_GETIDCHECK)||mUrl.contains(HttpContract.SDK_AdCSJTT)){
            encodedParams.append(mUrl).append("&");
        }else {
            encodedParams.append(mUrl).append("?");
        }

        // The query is getRequestBody's encoded pairs (plain ASCII). With no params the result
        // ends in the bare separator, e.g. "url?".
        if (!mParams.isEmpty()) {
            encodedParams.append(new String(getRequestBody(), StandardCharsets.US_ASCII));
        }
        return encodedParams.toString();
    }

    public void execute() {
        // Other failures while queuing are logged, not thrown; a full queue reaches the listener's
        // onError. FileExecute has no such guard.
        try {
            HttpImpl.execute(this);
        }catch (Exception e){
            DcLogUtil.e("NetworkInfo error=>"+e.getMessage());
            e.printStackTrace();
        }
    }

    public void FileExecute() {
        HttpFileImpl.execute(this);
    }

    @Override
    public String toString() {
        String result = "";
        // A method other than GET or POST leaves the prefix empty, giving "==>" plus the URL.
        switch (mRequestMethod) {
            case Method.GET:
                result = "GET";
                break;
            case Method.POST:
                result = "POST";
                break;
        }
        // buildUrl is used even for POST, so logged POST params appear in query form although
        // getRequestUrl sends them in the body.
        result += "==>" + buildUrl();
        return result;
    }
    public interface Method {
        /**
         * Get
         */
        int GET = 0;
        /**
         * Post
         */
        int POST = 1;

    }
    /**
     * add walks from head to the tail each time, so adding n params costs O(n²) steps; the
     * iterator's next assumes hasNext returned true.
     */
    private static class LinkedList implements Iterable<Node> {
        public Node head;

        public void add(Node node) {
            if (head == null) {
                head = node;
            } else {
                Node temp = head;
                while (temp.next != null) {
                    temp = temp.next;
                }
                temp.next = node;
            }
        }

        public boolean isEmpty() {
            return head == null;
        }

        @Override
        public Iterator<Node> iterator() {
            return new Iterator<Node>() {

                Node temp = head;

                @Override
                public boolean hasNext() {
                    return temp != null;
                }

                @Override
                public Node next() {
                    Node old = temp;
                    temp = temp.next;
                    return old;
                }
            };
        }
    }

    private static class Node {
        String key;
        String value;

        /**
         * Link to the following param, null at the tail.
         */
        Node next;

        public Node(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
