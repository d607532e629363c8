/*
 * Serializable record of identifying details: manufacturer id, major and minor type codes, info
 * and code strings, and two dates.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.Date;

public class ICSInfo extends ICSBaseModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String manufacturerid;
	/**
	 * Both type codes default to 0 when unset.
	 */
	private int majortype;
	private int minortype;
	private String devinfo;
	private String devcode;
	/**
	 * Date is mutable and the getter returns this same instance, so a caller that changes the
	 * returned Date also changes this record; the same holds for usertime.
	 */
	private Date productdate;
	private Date usertime;
	
	public String getManufacturerid() {
		return manufacturerid;
	}
	public void setManufacturerid(String manufacturerid) {
		this.manufacturerid = manufacturerid;
	}
	
	public int getMajortype() {
		return majortype;
	}
	public void setMajortype(int majortype) {
		this.majortype = majortype;
	}
	
	public int getMinortype() {
		return minortype;
	}
	public void setMinortype(int minortype) {
		this.minortype = minortype;
	}
	public String getDevinfo() {
		return devinfo;
	}
	public void setDevinfo(String devinfo) {
		this.devinfo = devinfo;
	}
	public String getDevcode() {
		return devcode;
	}
	public void setDevcode(String devcode) {
		this.devcode = devcode;
	}
	public Date getProductdate() {
		return productdate;
	}
	public void setProductdate(Date productdate) {
		this.productdate = productdate;
	}
	public Date getUsertime() {
		return usertime;
	}
	public void setUsertime(Date usertime) {
		this.usertime = usertime;
	}	
}
