/*
 * An empty Serializable base class with a fixed serialization version id.
 */
package com.syvovio.util;

import java.io.Serializable;

public class SerializableModel implements Serializable {
	private static final long serialVersionUID = -7995717179024306707L;
}
