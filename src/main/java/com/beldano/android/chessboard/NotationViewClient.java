/*
 * Passes the WebView's page-finished event on to an optional NotationCallback, so its owner learns
 * when the notation page has loaded.
 */
package com.beldano.android.chessboard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NotationViewClient extends WebViewClient
{
    private final NotationCallback mCallback;

    public NotationViewClient (NotationCallback callback)
    {
        mCallback = callback;
    }

    @Override
    public void onPageFinished (WebView view, String url)
    {
        super.onPageFinished(view, url);
        if (null != mCallback)
        {
            mCallback.onNotationInitialized();
        }
    }
}
