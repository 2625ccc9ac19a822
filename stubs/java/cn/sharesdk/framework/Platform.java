// Stand-in for ShareSDK's Platform: the share target, known by name.
package cn.sharesdk.framework;

public abstract class Platform {
    private final String name;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
