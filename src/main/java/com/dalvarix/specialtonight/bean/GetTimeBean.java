/*
 * Gson target adding date, time-difference and start/stop fields to the shared status and message.
 */
package com.dalvarix.specialtonight.bean;

import com.google.gson.annotations.Expose;

public class GetTimeBean extends Bean {

	@Expose
	public String datetime;
	@Expose
	public int diff;
	@Expose
	public int start;
	@Expose 
	public String timestamp;
	@Expose 
	public int starttime;
	@Expose 
	public int stoptime;
}
