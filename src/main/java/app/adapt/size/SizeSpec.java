package app.adapt.size;

public interface SizeSpec {
    /**
     * Return some views's real target sizeInDp, this size is scaled by the outer size.
     *
     * @return sizeInDp in unit dp,for example {@code View#setWidth}
     */
    float getSizeInDp();

    /**
     * Return {@code true} to tell {@link app.adapt.AdaptManager} adapt the view's size based on
     * width , otherwise will be adapted the view's size based on height
     *
     * @return based on width
     */
    boolean isBaseOnWidth();
}
