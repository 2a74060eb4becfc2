package com.baidu.navisdk.model.datastruct;

/** Stand-in for the Baidu navigation SDK's SensorData (the SDK cannot be had): a compass reading. */
public class SensorData {
}
