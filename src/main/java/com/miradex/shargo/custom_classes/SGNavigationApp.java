package com.miradex.shargo.custom_classes;

/**
 * A navigation app with its name, icon and package name.
 */
public class SGNavigationApp {

    public String name;
    public int iconId;
    // Android package name of the app
    public String packageName;
    public boolean isSelected;

    public SGNavigationApp(String name, int iconId, String packageName) {
        this.name = name;
        this.iconId = iconId;
        this.packageName = packageName;
        // Every app starts unselected. isSelected is a public field that callers change directly.
        this.isSelected = false;
    }
}
