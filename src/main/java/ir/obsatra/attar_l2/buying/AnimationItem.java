/*
 * Pairs a display name with a layout-animation resource id; only the id can be read back, through
 * getResourceId.
 */
package ir.obsatra.attar_l2.buying;

/**
 * Names a layout animation: resourceId is the id of a layoutAnimation resource, ready for
 * AnimationUtils.loadLayoutAnimation.
 */
public class AnimationItem {
    private final String name;
    private final int resourceId;

    public AnimationItem(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
