/*
 * Holds scoring weights and a load threshold parsed from JSON. isValid clamps ping, loss, load,
 * isp and loadThreshold to zero or above in place; loss2 and lossScale are left as parsed.
 */
package com.sybetro.model;

import validation.Validatable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config implements Validatable {

	@Expose
	@SerializedName("ping")
	public int ping;

	@Expose
	@SerializedName("load")
	public int load;

	@Expose
	@SerializedName("loss")
	public int loss;

	@Expose
	@SerializedName("loss2")
	public int loss2;

	@Expose
	@SerializedName("loss_scale")
	public int lossScale;

	@Expose
	@SerializedName("isp")
	public int isp;

	@Expose
	@SerializedName("load_threshold")
	public float loadThreshold;


	@Override
	public boolean isValid() {
		if (ping < 0) {
			ping = 0;
		}
		if (loss < 0) {
			loss = 0;
		}
		if (load < 0) {
			load = 0;
		}
		if (isp < 0) {
			isp = 0;
		}
		if (loadThreshold < 0) {
			loadThreshold = 0;
		}

		// Accepts only a threshold below 1 after clamping. For example, 0.8 passes, 1.0 fails, and
		// -0.5 becomes 0 and passes.
		return !(loadThreshold >= 1);
	}
}
