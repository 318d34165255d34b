/*
 * A TMsg whose payload is a list of T items.
 */
package com.fanzhou.to;

import java.util.List;

public class TMsgList<T> extends TMsg<List<T>> {
}
