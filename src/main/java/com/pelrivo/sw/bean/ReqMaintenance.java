/*
 * Mutable carrier for a maintenance request, with nine fields that are each read and written
 * through a plain getter and setter. No method validates, converts or defaults anything. Ids are
 * boxed Longs and the count is a boxed Integer, so a field never set stays null rather than zero.
 */
package com.pelrivo.sw.bean;

/**
 * 按计划保养入参
 */
public class ReqMaintenance {

	private Long hospitalId;

	private Long chargeUserId;

	private Long deviceId;

	private String maintenanceName;

	/**
	 * This time, the remind time and the cycle are plain strings; no parsing or format check
	 * happens here, so any text set passes through unchanged.
	 */
	private String maintenanceTime;

	private String maintenanceRemindTime;

	private String content;

	private String maintenanceCycle;

	/**
	 * Boxed, so an unset count is null; the setter accepts zero or negative values without checks.
	 */
	private Integer maintenanceTimes;

	public Long getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(Long hospitalId) {
		this.hospitalId = hospitalId;
	}

	public Long getChargeUserId() {
		return chargeUserId;
	}

	public void setChargeUserId(Long chargeUserId) {
		this.chargeUserId = chargeUserId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getMaintenanceName() {
		return maintenanceName;
	}

	public void setMaintenanceName(String maintenanceName) {
		this.maintenanceName = maintenanceName;
	}

	public String getMaintenanceTime() {
		return maintenanceTime;
	}

	public void setMaintenanceTime(String maintenanceTime) {
		this.maintenanceTime = maintenanceTime;
	}

	public String getMaintenanceRemindTime() {
		return maintenanceRemindTime;
	}

	public void setMaintenanceRemindTime(String maintenanceRemindTime) {
		this.maintenanceRemindTime = maintenanceRemindTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMaintenanceCycle() {
		return maintenanceCycle;
	}

	public void setMaintenanceCycle(String maintenanceCycle) {
		this.maintenanceCycle = maintenanceCycle;
	}

	public Integer getMaintenanceTimes() {
		return maintenanceTimes;
	}

	public void setMaintenanceTimes(Integer maintenanceTimes) {
		this.maintenanceTimes = maintenanceTimes;
	}

}
