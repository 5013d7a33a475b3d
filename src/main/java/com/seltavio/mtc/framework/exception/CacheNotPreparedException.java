/*
 * Unchecked exception, so callers need not declare it; its message comes from a localized string
 * resource.
 */
package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

public class CacheNotPreparedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

    @Override
	public String getMessage() {
		return MTCApp.getResString(R.string.exception_cache_not_prepared);
	}
}
