package com.syvovio.service.periodic;

import android.os.Bundle;

import java.util.Date;

/**
 * Contract for jobs polled with the current time; reset() discards job state, onStop() releases
 * what the job holds when polling stops.
 */
public interface TimedTask {

    Bundle poll(Date date);

    void reset();

    void onStop();
}
