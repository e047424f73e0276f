/*
 * Wraps a single success flag; callers compare getIsSucess() with 1.
 */
package com.garravel.app.entity;

/**
 * 服务器的操作结果。IsSucess 为 1 时表示成功。
 */
public class Response {

	/**
	 * 是否成功
	 */
	private int IsSucess;
	public int getIsSucess() {
		return IsSucess;
	}
}
