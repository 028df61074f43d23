/*
 * Carries one prize's title, image and description, set together by the constructor and read back
 * by the getters; the public fields can still be reassigned directly afterwards.
 */
package com.evdavia.main.models;

/**
 * One league prize as the prize list shows it.
 */
public class PrizeViewModelClass {

    public String title, image, description;

    public PrizeViewModelClass(String title, String image, String description) {
        this.title = title;
        this.image = image;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
