package com.syvovio.service.periodic;

import android.os.Bundle;

import java.util.Date;

/**
 * Contract for jobs polled with the current time; reset() discards job state.
 */
public interface TimedTask {

    Bundle poll(Date date);

    void reset();
}
