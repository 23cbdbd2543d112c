/*
 * Wraps a Holding with an int type meant to mark it as reservable or pre-lendable through the two
 * constants.
 */
package com.telrivo.yunspace.domain;

/**当前借阅的书目
 */
public class LoanHolding {

    public static final int CANRESERVATIONITEM = 1;
    public static final int CANPRELENDITEM = 2;

    private int type;
    private Holding holding;

    public LoanHolding() {
    }

    /**
     * Assigns through the setters, so a subclass overriding them also affects construction; the
     * type is not checked against the constants.
     */
    public LoanHolding(int type, Holding holding){
        this.setType(type);
        this.setHolding(holding);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Holding getHolding() {
        return holding;
    }

    public void setHolding(Holding holding) {
        this.holding = holding;
    }
}
