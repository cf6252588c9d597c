/*
 * One top-up amount option: fixed options carry a price and a volume, while the no-argument form
 * marks the trailing free-amount entry and leaves both at 0.0.
 */
package com.obvotix.customer.bean;

/**
 * 充值金额选项：单价×数量；无参构造为最后一项"其他金额"
 */
public class PayItemBean {
    private double price;
    private double volume;
    private boolean isLast;

    public PayItemBean() {
        this.isLast = true;
    }

    public PayItemBean(double price, double volume) {
        this.price = price;
        this.volume = volume;
        this.isLast = false;
    }

    public double getPrice() {
        return price;
    }

    public double getVolume() {
        return volume;
    }

    public boolean isLast() {
        return isLast;
    }
}
