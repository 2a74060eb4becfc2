package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's call state listener, which the app registers with CallContext.
 */
public interface CallStateListener extends ConnectionConstants {
}
