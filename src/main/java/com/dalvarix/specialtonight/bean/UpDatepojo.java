/*
 * Update-check response carrying version number, description and url beside status and message.
 */
package com.dalvarix.specialtonight.bean;

import com.google.gson.annotations.Expose;

public class UpDatepojo extends Bean{

	@Expose
	public String description;
	@Expose
	public String url;
	@Expose
	public int ver;
}
