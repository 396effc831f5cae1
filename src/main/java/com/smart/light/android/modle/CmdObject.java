package com.smart.light.android.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON packet from a light. A field the packet lacks reads "", and data reads null; text that
 * is not a JSON object gives such an empty object, not an exception.
 */
public class CmdObject {
	private String manufacturer = "";
	private String direction = "";
	private String data;

	public static CmdObject initFromJson(String json) {
		CmdObject cmdObject = new CmdObject();
		try {
			JSONObject jo = new JSONObject(json);
			cmdObject.manufacturer = jo.optString("manufacturer");
			cmdObject.direction = jo.optString("direction");
			if (!jo.isNull("data")) {
				cmdObject.data = jo.optString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cmdObject;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getDirection() {
		return direction;
	}

	public String getData() {
		return data;
	}
}
