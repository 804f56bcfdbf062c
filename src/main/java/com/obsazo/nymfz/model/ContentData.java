/*
 * Holds one content record made of an Info, an Item and a Tag, plus actors and roles lists with no
 * declared element type, each reached through plain getters and setters. The nested static classes
 * are bare holders whose string fields start as null.
 */
package com.obsazo.nymfz.model;

import java.util.List;

public class ContentData {
  private Info info;
  private Item item;
  private List actors;
  private List roles;
  private Tag tag;

    /**
     * Detail and Story back no field of this class; each offers only image, name and link slots.
     */
    public static class Detail
    {
        public String imageUrl = null;
        public String name = null;
        public String linkUrl = null;
    }

    public static class Info
    {
        public String description = null;
        public String linkUrl = null;
        public String imageUrl = null;
    }
    public static class Item
    {
        public String playUrl = null;
        public String imageUrl = null;
        public String name = null;
        public String credits = null;
    }

    public static class Story
    {
        public String linkUrl = null;
        public String name = null;
        public String imageUrl = null;
    }

    public static class Tag
    {
        public String label = null;
    }

    public Info getInfo() {
        return this.info;
    }
    public void setInfo(Info info) {
        this.info = info;
    }
    public void setItem(Item item) {
        this.item = item;
    }
    public void setTag(Tag tag) {
        this.tag = tag;
    }
    public void setRoles(List roles) {
        this.roles = roles;
    }
    public Tag getTag() {
        return this.tag;
    }
    public void setActors(List actors) {
        this.actors = actors;
    }
    public List getRoles() {
        return this.roles;
    }
    public List getActors() {
        return this.actors;
    }
    public Item getItem() {
        return this.item;
    }
}
