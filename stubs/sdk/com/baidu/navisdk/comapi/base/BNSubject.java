package com.baidu.navisdk.comapi.base;

/** Stand-in for the Baidu navigation SDK's BNSubject (the SDK cannot be had): what an observer is told about. */
public class BNSubject {
}
