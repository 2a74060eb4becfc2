/*
 * Passes a resolved display name to the wrapped callback, replacing null with the requested key.
 * For example, null for "u42" delivers "u42".
 */
package com.syvovio.chat.cache;

class FallbackCallback implements ResultCallback<String> {
    final String key;
    final ChatProviderCache cache;
    final ResultCallback callback;

    FallbackCallback(ChatProviderCache cache, String key, ResultCallback callback) {
        this.cache = cache;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onResult(String r) {
        r = r != null ? r : key;
        callback.onResult(r);
    }
}
