package unnamed;

public interface IconPagerAdapter {
    /** A drawable id, or the location of an image, for the page's tab. */
    Object getPageIcon(int position);

    int getCount();
}
