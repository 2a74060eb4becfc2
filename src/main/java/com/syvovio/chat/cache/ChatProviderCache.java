/*
 * Puts a fallback behind every lookup through a lazily created singleton. A caller takes the
 * singleton, may install a delegate with setProvider, and each lookup is then passed to that
 * delegate, with any exception it throws caught and dropped. With no delegate, or a failing one,
 * names fall back to the user id, contacts fall back to a shared empty map and boolean queries
 * return false.
 */
package com.syvovio.chat.cache;

import android.graphics.drawable.Drawable;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

public class ChatProviderCache implements ChatProvider {

    private static ChatProviderCache instance;

    /**
     * The second null check inside the lock stops two first callers who race here from each
     * building an instance.
     */
    public static ChatProviderCache getInstance() {
        if (instance == null) {
            synchronized (ChatProviderCache.class) {
                if (instance == null) {
                    instance = new ChatProviderCache();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so getContacts hands out the same fallback map on every call instead of building a
     * new one each time.
     */
    private static Map<String, User> users;

    private ChatProvider provider;

    private ChatProviderCache() {
    }

    public void setProvider(ChatProvider provider) {
        // Passing the singleton as its own delegate would make each call forward to itself without
        // end.
        if (provider instanceof ChatProviderCache) {
            throw new IllegalArgumentException("Bad ChatProvider.");
        }
        this.provider = provider;
    }

    @Override
    public void resolveDisplayName(String username, ResultCallback<String> callback) {
        // A null username returns at once and the callback is never called.
        if (username != null) {
            if (provider != null) {
                try {
                    // The wrapper swaps a null name for the username. If the delegate throws, the
                    // callback never fires.
                    provider.resolveDisplayName(username, new FallbackCallback(this, username, callback));
                } catch (Exception e) {
                    // do nothing
                }
            } else {
                // With no delegate, the username itself is delivered at once as the display name.
                callback.onResult(username);
            }
        }
    }

    @Override
    public String getDisplayName(String userId) {
        String displayName = null;
        if (userId != null) {
            if (provider != null) {
                try {
                    displayName = provider.getDisplayName(userId);
                } catch (Exception e) {
                    // do nothing
                }
            }
            // This covers a missing delegate, a throwing one, or one that returned null. For
            // example, id "u42" with no delegate yields "u42". A null id returns null.
            if (displayName == null) {
                displayName = userId;
            }
        }
        return displayName;
    }

    @Override
    public boolean loadAvatar(String userId, ResultCallback<Drawable> callback) {
        // False unless a delegate exists and reports true without throwing.
        boolean r = false;
        if (provider != null) {
            try {
                r = provider.loadAvatar(userId, callback);
            } catch (Exception e) {
                // do nothing
            }
        }
        return r;
    }

    @Override
    public void removeUser(String userId) {
        if (provider != null) {
            try {
            	provider.removeUser(userId);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    @Override
    public Map<String, User> getContacts() {
        Map<String, User> r = null;
        if (provider != null) {
            try {
                r = provider.getContacts();
            } catch (Exception e) {
                // do nothing
            }
        }
        // A missing delegate, one that throws, or one that returns null all lead to the shared
        // map, so callers never get null.
        if (r == null) {
            if (users == null) {
                users = new HashMap<String, User>(0);
            }
            r = users;
        }
        return r;
    }

    @Override
    public boolean isContactsSynced() {
        boolean r = false;
        if (provider != null) {
            try {
                r = provider.isContactsSynced();
            } catch (Exception e) {
                // do nothing
            }
        }
        return r;
    }
}
