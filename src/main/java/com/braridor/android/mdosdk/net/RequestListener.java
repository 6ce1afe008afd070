/*
 * Callback contract for a network request: one method for a finished response, one for an I/O
 * failure, one for a fee error.
 */
package com.braridor.android.mdosdk.net;

import com.braridor.android.mdosdk.utils.FeeException;

import java.io.IOException;

/**
 * 网络请求监听器
 * 
 */
public interface RequestListener {

    public void onComplete(String response);

    public void onIOException(IOException e);

    public void onError(FeeException e);

}
