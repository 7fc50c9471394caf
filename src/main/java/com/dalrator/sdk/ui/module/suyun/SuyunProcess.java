package com.dalrator.sdk.ui.module.suyun;

/**
 * One row of an order's step list: the shipment state (orderState) at stop pathStep, whether it
 * is done, when, its text and, for an unloading step, the photo the driver must add.
 */
public class SuyunProcess {
	public int orderState;
	public int pathStep;
	public String inTransit;
	public boolean hasComplete;
	public String time;
	public String processDesc;
	public boolean needUploadImg;
	public String imgPath;
}
