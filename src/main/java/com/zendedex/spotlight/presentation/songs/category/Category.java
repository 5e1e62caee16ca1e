package com.zendedex.spotlight.presentation.songs.category;

/** A category of tracks (GET tracks/categories), shown in its display order. */
public class Category {
    private int id;
    private String name;
    private String imageUrl;
    private int displayOrder;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getImageUrl() { return imageUrl; }

    public int getDisplayOrder() { return displayOrder; }
}
