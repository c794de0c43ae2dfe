/*
 * Mutable carrier for a fault work order. It combines ids for hospital, fault, system, device and
 * approver, free-text descriptive fields, a Date recovery time and three lists: picture file
 * names, player ids and PartBean parts. Each getter and setter reads or writes its field directly
 * with no checks, so the lists and the Date are shared by reference with the caller. No field has
 * a default, so anything never set stays null.
 */
package com.pelrivo.sw.bean;

import java.util.Date;
import java.util.List;

public class WorkOrderBean {

	private Long hospitalId;

	/**
	 * Boxed ids, so an unset id is null rather than zero; callers must check before unboxing.
	 */
	private Long faultId;
	private Long systemId;
	private Long deviceId;

	/** 项目名称 */
	private String projectName;
	/** 故障发生时间 */
	private String occurrenceTime;
	/** 故障警报内容 */
	private String alertContent;
	/** 故障现象 */
	private String faultsPhenomenon;
	/** 紧急程度 */
	private String incidence;
	/** 是否挂网 */
	private String visibility;
	/** 是否有备件更换 */
	private String ifRepairPart;
	/** 修复后的截图(文件名) */
	private List<String> pictureUrl;
	/** 审批人ID */
	private Long approverId;

	/** 恢复时间 */
	private Date recoveryTime;
	/**
	 * Ids are not filtered here: a null list, an empty list and duplicate ids all pass through
	 * unchanged.
	 */
	private List<Long> playerIds;
	private List<PartBean> deviceParts;

	public Long getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(Long hospitalId) {
		this.hospitalId = hospitalId;
	}

	public Long getFaultId() {
		return faultId;
	}

	public void setFaultId(Long faultId) {
		this.faultId = faultId;
	}

	public Long getSystemId() {
		return systemId;
	}

	public void setSystemId(Long systemId) {
		this.systemId = systemId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getOccurrenceTime() {
		return occurrenceTime;
	}

	public void setOccurrenceTime(String occurrenceTime) {
		this.occurrenceTime = occurrenceTime;
	}

	public String getAlertContent() {
		return alertContent;
	}

	public void setAlertContent(String alertContent) {
		this.alertContent = alertContent;
	}

	public String getFaultsPhenomenon() {
		return faultsPhenomenon;
	}

	public void setFaultsPhenomenon(String faultsPhenomenon) {
		this.faultsPhenomenon = faultsPhenomenon;
	}

	public String getIncidence() {
		return incidence;
	}

	public void setIncidence(String incidence) {
		this.incidence = incidence;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getIfRepairPart() {
		return ifRepairPart;
	}

	public void setIfRepairPart(String ifRepairPart) {
		this.ifRepairPart = ifRepairPart;
	}

	public List<String> getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(List<String> pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * Unlike occurrenceTime, which is text in whatever format was set, this is a Date. The
	 * returned object is the stored one, so changing it changes this bean.
	 */
	public Date getRecoveryTime() {
		return recoveryTime;
	}

	public void setRecoveryTime(Date recoveryTime) {
		this.recoveryTime = recoveryTime;
	}

	public List<Long> getPlayerIds() {
		return playerIds;
	}

	public void setPlayerIds(List<Long> playerIds) {
		this.playerIds = playerIds;
	}

	/**
	 * Returns the stored list itself, so adding or removing parts through it edits this order.
	 */
	public List<PartBean> getDeviceParts() {
		return deviceParts;
	}

	public void setDeviceParts(List<PartBean> deviceParts) {
		this.deviceParts = deviceParts;
	}

	public Long getApproverId() {
		return approverId;
	}

	public void setApproverId(Long approverId) {
		this.approverId = approverId;
	}

}
