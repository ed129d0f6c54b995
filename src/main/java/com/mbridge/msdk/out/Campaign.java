/*
 * A serializable bean for an ad's public fields; each field is set and read only through its
 * accessors, with no checks, so any value, null included, is kept as given.
 */
package com.mbridge.msdk.out;

import java.io.Serializable;

/** An ad as the app sees it: id, app name and package, images. */
public class Campaign implements Serializable {
    /**
     * All fields start null, or 0 for type, and none is required; because the class is
     * Serializable, renaming or retyping a field changes its serialized form.
     */
    private String id;
    private String appName;
    private String appDesc;
    private String packageName;
    private String iconUrl;
    private String imageUrl;
    private int type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppDesc() { return appDesc; }
    public void setAppDesc(String appDesc) { this.appDesc = appDesc; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
