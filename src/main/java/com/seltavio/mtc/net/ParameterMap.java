package com.seltavio.mtc.net;

import java.util.HashMap;

/**
 * The ParameterMap holds request parameters by name.
 */
public class ParameterMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
