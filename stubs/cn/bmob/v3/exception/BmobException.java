/*
 * Stand-in for the Bmob cloud SDK's error type (the Bmob backend is not rebuilt here).
 */
package cn.bmob.v3.exception;

public class BmobException extends Exception {

	public BmobException(String message) {
		super(message);
	}
}
