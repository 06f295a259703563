package sparkle.celebrityapps.selfiewithmouniroy.models;

/**
 * An image under assets/; selected marks it to be added as a sticker.
 */
public class StickerItem {
    public String path;
    public boolean selected;
}
