package com.prirera.li_fox.bean;

/**
 * Reply carrying only a success flag, false unless the parsed data sets it.
 */
public class SubmitCommend {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
