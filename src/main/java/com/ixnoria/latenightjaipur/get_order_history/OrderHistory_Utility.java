/*
 * Holds one order's summary as strings (ID, number, date, payment type, status and amount), set
 * once in the constructor and read through getters, with no setters.
 */
package com.ixnoria.latenightjaipur.get_order_history;

public class OrderHistory_Utility {
    String orderid, ordernumber, orderdate, orderpayment, orderstatus, orderamount;

    /**
     * The parameters map one to one, in order, onto the six fields; no value is checked or
     * converted.
     */
    public OrderHistory_Utility(String orderID, String orderNumber, String orderDate, String orderPaymentType, String orderStatus, String orderAmount) {
        this.orderid = orderID;
        this.ordernumber = orderNumber;
        this.orderdate = orderDate;
        this.orderpayment = orderPaymentType;
        this.orderstatus = orderStatus;
        this.orderamount = orderAmount;
    }

    public String getOrderId() {
        return orderid;
    }

    public String getOrderNumber() {
        return ordernumber;
    }

    public String getOrderDate() {
        return orderdate;
    }

    public String getOrderPayment() {
        return orderpayment;
    }

    public String getOrderStatus() {
        return orderstatus;
    }

    public String getOrderAmount() {
        return orderamount;
    }
}
