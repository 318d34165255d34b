package com.elnoren.mobile.contacts;

import android.content.Context;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpUtils;

/**
 * Loads a list reply of the server: {"result":1,"msg":[...]} with items of the given class (T
 * where the caller names it; a chained call on a new loader infers none).
 */
public class ListLoader<T> {

    private Context context;

    public ListLoader(Context context) {
        this.context = context;
    }

    /**
     * Blocking; a failed request or an unreadable reply gives an error result (result 0).
     */
    public <E> TMsgList<E> load(String url, Class<E> itemClass) {
        String json = HttpUtils.getResponse(url);
        // E is erased at runtime, so the item class is passed in to let the parser build TMsgList
        // items of that class.
        TMsgList<E> msgList = JsonHelper.getInstance().fromJson(json,
                ContactTask.parameterizedType(TMsgList.class, itemClass));
        // Callers never get null. An unparsed reply becomes an empty TMsgList.
        if (msgList == null) {
            msgList = new TMsgList<>();
        }
        return msgList;
    }
}
