package com.baidu.navisdk.model.datastruct;

/** Stand-in for the Baidu navigation SDK's LocData (the SDK cannot be had): a location fix. */
public class LocData {
}
