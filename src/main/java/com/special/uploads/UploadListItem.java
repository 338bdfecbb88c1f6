/*
 * Holds one row of the group list: either resource ids for a built-in image and title, or a server
 * group id, image URL and title string.
 */
package com.special.uploads;

public class UploadListItem {
    private int  imageId,groupTitle;
    private String title,imageUrl,group_id;

    /**
     * The argument order differs from the field order: the id comes third, the URL fourth and the
     * title last.
     */
    public UploadListItem(int imageId,int groupTitle,String group_id, String imageUrl, String title) {
        this.title = title;
        this.imageId = imageId;
        this.groupTitle = groupTitle;
        this.imageUrl = imageUrl;
        this.group_id = group_id;
    }

    public int getgroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(int groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getGroup_id() {
        return this.group_id;
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * group_id() and getGroup_id() return the same field, as do imageUrl() and getimageUrl();
     * group_id has no setter, so it is fixed at construction.
     */
    public String group_id() {
        return this.group_id;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String imageUrl() {
        return this.imageUrl;
    }

    public void setUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getimageUrl() {
        return this.imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
