package com.obsazo.nymfz.model;

import java.util.List;

/**
 * Plain holder filled by setters; every field stays null until set, so readers must check.
 */
public class ContentData {
  private Info info;
  private Item item;
  /**
   * Raw lists hold unchecked elements; callers cast on read.
   */
  private List pictures;
  private List stories;
  private Tag tag;

    /**
     * Nested value types default every string to null rather than empty, so a missing field reads
     * as null.
     */
    public static class Detail
    {
        public String title = null;
        public String summary = null;
        public String url = null;
    }

    public static class Info
    {
        public String description = null;
        public String linkUrl = null;
        public String imageUrl = null;
    }
    public static class Item
    {
        public String thumbnail = null;
        public String name = null;
        public String description = null;
        public String url = null;
    }

    public static class Story
    {
        public String title = null;
        public String summary = null;
        public String url = null;
    }

    public static class Tag
    {
        public String label = null;
    }

    public Info getInfo() {
        return this.info;
    }
    public void setInfo(Info info_in) {
        this.info = info_in;
    }
    public void setItem(Item item_in) {
        this.item = item_in;
    }
    public void setTag(Tag tag_in) {
        this.tag = tag_in;
    }
    public void setStories(List stories_in) {
        this.stories = stories_in;
    }
    public Tag getTag() {
        return this.tag;
    }
    public void setPictures(List $pictures) {
        this.pictures = $pictures;
    }
    public List getStories() {
        return this.stories;
    }
    public List getPictures() {
        return this.pictures;
    }
    public Item getItem() {
        return this.item;
    }
}
