/*
 * Serializable holder for a list of device abilities, each nested entry pairing an integer device
 * id with five string attributes. The outer object only stores and returns the list reference, so
 * callers share that list with this model.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

public class ICSDeviceAbilities extends ICSBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter hands back this same list, so changes made through it show here.
	 */
	private List<ICSDeviceAbility> abilities;

	public List<ICSDeviceAbility> getAbilities() {
		return abilities;
	}

	public void setAbilities(List<ICSDeviceAbility> abilities) {
		this.abilities = abilities;
	}

	public static class ICSDeviceAbility implements Serializable {
		private static final long serialVersionUID = 1L;
		private String ability;
		/**
		 * Defaults to 0 until set; the string fields of an entry stay null until their setters
		 * run.
		 */
		private int devid;
		private String abilityType;
		private String type;
		private String sigtype;
		private String interval;

		public String getAbility() {
			return ability;
		}

		public void setAbility(String ability) {
			this.ability = ability;
		}

		public int getDevid() {
			return devid;
		}

		public void setDevid(int devid) {
			this.devid = devid;
		}

		public String getAbilityType() {
			return abilityType;
		}

		public void setAbilityType(String abilityType) {
			this.abilityType = abilityType;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSigtype() {
			return sigtype;
		}

		public void setSigtype(String sigtype) {
			this.sigtype = sigtype;
		}

		public String getInterval() {
			return interval;
		}

		public void setInterval(String interval) {
			this.interval = interval;
		}
	}
}
