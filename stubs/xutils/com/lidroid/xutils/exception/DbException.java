// Stand-in for the xUtils 2 library (not served by any registry): a database error of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	/**
	 * This stub has only the cause constructor.
	 */
	public DbException(Throwable cause) {
		super(cause);
	}
}
