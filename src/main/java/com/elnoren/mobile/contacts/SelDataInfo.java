/*
 * A raw list of selected items whose addItem skips null and any item equal to one already held.
 */
package com.elnoren.mobile.contacts;

import java.util.ArrayList;

/**
 * 数据选择器中已选择人的数据
 */
public class SelDataInfo extends ArrayList {

    /**
     * 添加已选择节点
     */
    public void addItem(Object item) {
        if (item == null)
            return;
        if (contains(item)) // 已存在
            return;
        add(item);
    }
}
