/*
 * A string-keyed map of task parameters, with getters that convert values through toString. getInt
 * and getDouble log and return -999 when the text does not parse: "12" gives 12, but "abc" gives
 * -999. getBoolean is true only for "true" in any letter case.
 */
package com.velronor.new_v4.common.task;

import com.velronor.new_v4.common.tools.DebugTool;

import java.util.HashMap;

/**
 * @desc  本地参数载体
 */
public class TaskParams {

	private HashMap<String, Object> params = null;

	public TaskParams() {
		params = new HashMap<String, Object>();
	}

	public Object get(String key) {
		return params.get(key);
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public String getString(String key) {
		// The key must be present: for a missing key, toString throws NullPointerException, which
		// the number getters' catch does not handle.
		return params.get(key).toString();
	}

	public boolean getBoolean(String key) {
		return "true".equalsIgnoreCase(params.get(key).toString());
	}

	public int getInt(String key) {
		String n = null;
		try {
			n = params.get(key).toString();
			return Integer.parseInt(n);
		} catch (NumberFormatException e) {
			DebugTool.error("NumberFormatException: " + n + " is not an int value...", e);
			return -999;
		}
	}
	public double getDouble(String key){
		String n=null;
		try {
			n=params.get(key).toString();
			return Double.parseDouble(n);
		} catch (NumberFormatException e) {
			DebugTool.error("NumberFormatException: " + n + " is not a double value...", e);
			return -999;
		}
	}
}
