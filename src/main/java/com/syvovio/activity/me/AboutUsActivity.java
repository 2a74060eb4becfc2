package com.syvovio.activity.me;

import com.syvovio.activity.NetworkActivity;

/**
 * About us, opened from the settings: shows the about_us_activity layout (the app's name and what
 * it is for).
 */
public class AboutUsActivity extends NetworkActivity {
}
