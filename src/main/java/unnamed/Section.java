package unnamed;

import java.util.List;

/**
 * A titled group of list items; the type tells the groups apart (a sectioned list joins the items
 * of a next page into the last group when the types match).
 */
public class Section<E> {
    private final int type;
    private final String title;
    private final List<E> items;

    public Section(int type, String title, List<E> items) {
        this.type = type;
        this.title = title;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<E> getItems() {
        return items;
    }
}
