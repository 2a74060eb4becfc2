package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMapOptions (the SDK cannot be had): the
 * options a MapView is built with; the code passes the defaults only.
 */
public class BaiduMapOptions {
}
