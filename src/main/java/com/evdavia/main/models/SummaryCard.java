/*
 * Holds every field any card type may need in one flat class: text cards use description, image
 * cards the file fields, point cards point_1 to point_7 or Items. Fields a type does not use stay
 * at their defaults, null or 0.
 */
package com.evdavia.main.models;

import java.util.List;

/**
 * One card of a summary stack as the card screens show it. cardType: 1 summary_text,
 * 2 summary_image_text, 3 summary_points, 5 cover image, 6 summary_bullets, 7 end placeholder,
 * 8 summary_image_bullets, 9 summary_image.
 */
public class SummaryCard {

    public int cardType;
    public int priority;
    public int showDisplayName;
    public String nodeid;
    public String title;
    public String leadline;
    public String type;
    public String description;
    public String fileId;
    public String filename;
    public String filepath;
    public String filesize;
    public String point_1;
    public String point_2;
    public String point_3;
    public String point_4;
    public String point_5;
    public String point_6;
    public String point_7;
    public List<SummaryCardItem> Items;
}
