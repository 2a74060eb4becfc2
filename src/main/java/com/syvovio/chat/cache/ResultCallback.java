/*
 * A single-method callback through which lookups deliver one result of type T.
 */
package com.syvovio.chat.cache;

public interface ResultCallback<T> {
    public void onResult(T r);
}
