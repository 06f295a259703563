package sparkle.celebrityapps.selfiewithmouniroy.models;

/**
 * A frame overlay: its thumbnail drawable for the list and its full drawable for the photo.
 */
public class OverlayItem {
    private final int thumbId;
    private final int imageId;

    public OverlayItem(int thumbId, int imageId) {
        this.thumbId = thumbId;
        this.imageId = imageId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getImageId() {
        return imageId;
    }
}
