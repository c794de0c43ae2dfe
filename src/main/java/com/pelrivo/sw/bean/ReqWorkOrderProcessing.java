/*
 * Holds four values, each read and written only through its getter and setter. There are no checks
 * or defaults, so any value may be null.
 */
package com.pelrivo.sw.bean;

import java.util.List;

/**
 * 工单处理入参（审批、反馈、验收）
 */
public class ReqWorkOrderProcessing {

	/**
	 * A boxed Long, so an id that was never set stays null rather than 0.
	 */
	private Long workOrderId;

	/** 处理内容 */
	private String content;

	/** 图片地址 */
	private List<String> pictureUrls;

	/** 处理状态 */
	private String procStatus;

	public Long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(Long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPictureUrls() {
		return pictureUrls;
	}

	public void setPictureUrls(List<String> pictureUrls) {
		this.pictureUrls = pictureUrls;
	}

	public String getProcStatus() {
		return procStatus;
	}

	public void setProcStatus(String procStatus) {
		this.procStatus = procStatus;
	}
}
