/*
 * Declares the user-info source a chat layer relies on: display-name lookup, either returned
 * directly or delivered through a callback, avatar loading, user removal, and a contacts map with
 * a sync flag.
 */
package com.syvovio.chat.cache;

import android.graphics.drawable.Drawable;

import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public interface ChatProvider {
    public void resolveDisplayName(String userId, ResultCallback<String> callback);

    public String getDisplayName(String userId);

    public boolean loadAvatar(String userId, ResultCallback<Drawable> callback);

    public void removeUser(String userId);
    
    public Map<String, User> getContacts();

    public boolean isContactsSynced();
}
