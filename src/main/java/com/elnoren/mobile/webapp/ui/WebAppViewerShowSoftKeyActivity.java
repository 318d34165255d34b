package com.elnoren.mobile.webapp.ui;

/**
 * The web page viewer for pages that take typed input (web logins).
 */
public class WebAppViewerShowSoftKeyActivity extends WebAppViewerActivity {
}
