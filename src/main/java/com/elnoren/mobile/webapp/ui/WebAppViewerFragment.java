/*
 * newInstance builds a fragment whose arguments carry one WebViewerParams, and view creation then
 * loads that params' URL into a new WebView.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * Shows the page of its WebViewerParams in a WebView.
 */
public class WebAppViewerFragment extends Fragment {

    private static final String ARG_PARAMS = "webViewerParams";

    /**
     * Stores the params in the arguments Bundle, so they survive the fragment being recreated;
     * putSerializable requires WebViewerParams to be Serializable.
     */
    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires creation through newInstance, because without those arguments getArguments()
        // returns null.
        WebViewerParams params = (WebViewerParams) getArguments().getSerializable(ARG_PARAMS);
        WebView webView = new WebView(getContext());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(params.getUrl());
        return webView;
    }
}
