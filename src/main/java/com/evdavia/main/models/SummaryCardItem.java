/*
 * Plain holder of one point's card type, title and description text.
 */
package com.evdavia.main.models;

/**
 * One point of a summary_points card.
 */
public class SummaryCardItem {

    public int cardtype;
    public String item_title;
    public String desc;
}
