package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's error (com.tencent.tauth.UiError); the app reads none of its
 * details.
 */
public class UiError {
}
