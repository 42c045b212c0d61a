package unnamed;

public interface OnNavigationItemListener {
    /**
     * @param source 1 tool strip, 2 bottom bar, 3 edit options, 4 sticker pages
     * @param id     the tapped item's id (a drawable id for tools and edit options, a position for
     *               stickers)
     */
    void onNavigationItemClick(int source, int id);
}
