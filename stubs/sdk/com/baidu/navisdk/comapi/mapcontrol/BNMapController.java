package com.baidu.navisdk.comapi.mapcontrol;

/**
 * Stand-in for the Baidu navigation SDK's map controller (a renderer, not rebuilt): it keeps the
 * map's style mode.
 */
public class BNMapController {
	private static final BNMapController INSTANCE = new BNMapController();
	private int styleMode;

	public static BNMapController getInstance() {
		return INSTANCE;
	}

	public void setStyleMode(int styleMode) {
		this.styleMode = styleMode;
	}
}
