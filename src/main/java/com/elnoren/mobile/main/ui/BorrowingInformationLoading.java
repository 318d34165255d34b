package com.elnoren.mobile.main.ui;

import android.app.Activity;

/**
 * The library borrowing information screen.
 */
public class BorrowingInformationLoading extends Activity {
}
