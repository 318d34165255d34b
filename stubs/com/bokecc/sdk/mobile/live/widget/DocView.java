package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.view.View;

/** Stand-in for the CC live SDK (com.bokecc, not served): the view that shows the class document. */
public class DocView extends View {
    public DocView(Context context) {
        super(context);
    }
}
