/*
 * Declares an interface with no methods, so any class can implement it without adding code.
 */
package com.syvovio.activity.widget.other.photoview;

public interface PhotoTapCallback {

}
