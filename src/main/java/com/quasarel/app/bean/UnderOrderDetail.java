/*
 * Result data holding an order id and a url string.
 */
package com.quasarel.app.bean;

public class UnderOrderDetail {
    public int orderId;
    public String url;
}
