/*
 * Receives the outcome of a request as plain Objects, so each implementation casts what it gets.
 */
package cn.torvetix.iqohx;

/**
 * Called on the main thread: onSuccess with the response body as a String, onFail with the exception.
 */
public interface HttpCallback {

    void onSuccess(Object result);

    void onFail(Object exception);
}
