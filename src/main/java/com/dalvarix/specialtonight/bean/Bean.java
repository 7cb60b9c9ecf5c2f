/*
 * Common status and message fields that the Gson response beans extend.
 */
package com.dalvarix.specialtonight.bean;

import com.google.gson.annotations.Expose;

public class Bean {

	@Expose
	public String message;
	@Expose
	public int status;
}
