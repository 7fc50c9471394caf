/*
 * Holds one order's details (car, note, demand flags, chosen time, order type, pay state, route,
 * creation time, distance and amount) behind getters and setters, and derives two display strings
 * from them. getCommon fills in placeholder text when the note is empty, and getDemand builds a
 * summary from needPost and needForm. The static server* fields are shared by every instance,
 * while baseMoney, baseDistance and morePrice belong to each order. The constructor sets
 * orderIsWho from the engine's SecretKey.
 */
package com.dalrator.sdk.ui.module.suyun;

import com.dalrator.sdk.engine.SpotLiveEngine;

public class SuyunOrderInfoClass {

    private String carName ;
    private String common ;
    private boolean needPost ;
    private boolean needForm ;
    private String chooseTime ;
    private int orderType ;
    private int payState ;
    private SuyunRoute suyunRoute ;
    private String createTime ;

    private double totalDistance ;

    public static final int orderTypeUser = 1 ;
    public static final int orderTypeSiji = 2 ;

    public static final int payState_noPay = 1;
    public static final int payState_hasPay = 2;

    /**
     * Static, so one value is shared by all orders, unlike the per-instance baseMoney,
     * baseDistance and morePrice below.
     */
    public static double serverBaseMoney = 0.0 ;
    public static double serverBaseDistance = 0.0 ;
    public static double serverMorePrice = 0.0 ;
    public static String serverCarName = null ;
    
    public double baseMoney = 0.0 ;
    public double baseDistance = 0.0 ;
    public double morePrice = 0.0 ;
    /**
     * Holds orderIsSiji (1) or orderIsChengke (2); the constructor always overwrites this default.
     */
    public int orderIsWho = 2 ; // orderIsSiji / orderIsChengke

    private double moneyForOrder ;
    
	public static final int orderIsSiji = 1 ;
	public static final int orderIsChengke = 2 ;
    
    public boolean isUseCarSoon = true ;
    
    public SuyunOrderInfoClass(){
        // A key equal to this literal gives orderIsChengke (2), and any other key gives
        // orderIsSiji (1). SecretKey must be non-null, or equals throws a NullPointerException.
        if( SpotLiveEngine.SecretKey.equals( "YOUR_APP_SECRET_KEY" ) ){
            this.orderIsWho = 2 ;
        }else{
            this.orderIsWho = 1 ;
        }
    }

    public double getMoneyForOrder() {
		return moneyForOrder;
	}

	public void setMoneyForOrder(double moneyForOrder) {
		this.moneyForOrder = moneyForOrder;
	}

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public SuyunRoute getSuyunRoute() {
        return suyunRoute;
    }

    public void setSuyunRoute(SuyunRoute suyunRoute) {
        this.suyunRoute = suyunRoute;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCommon() {

        // A null or empty note is replaced by placeholder text and stored back into the field, so
        // later reads also return the placeholder.
        if( common == null || common.equals("") ){
            common = "暂无" ;
        }
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }


    public boolean isNeedPost() {
        return needPost;
    }

    public void setNeedPost(boolean needPost) {
        this.needPost = needPost;
    }

    public boolean isNeedForm() {
        return needForm;
    }

    public void setNeedForm(boolean needForm) {
        this.needForm = needForm;
    }

    public String getChooseTime() {
        return chooseTime;
    }

    public void setChooseTime(String chooseTime) {
        this.chooseTime = chooseTime;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
    /**
     * There are four cases: both flags give the two phrases joined by " , ", one flag gives its
     * phrase alone, and neither gives placeholder text. None of these fixed phrases has outer
     * whitespace, so trim leaves them unchanged.
     */
    public String getDemand(){
        StringBuffer sb = new StringBuffer() ;
        if( needPost ){
            if( needForm ){
                sb.append( "需要搬运 , " ) ;
                sb.append( "需要回单" ) ;
            }else{
                sb.append( "需要搬运" ) ;
            }
        }else{
            if( needForm ){
                sb.append( "需要回单" ) ;
            }else{
                sb.append("暂无");
            }
        }
        return sb.toString().trim();
    }
    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }
}
