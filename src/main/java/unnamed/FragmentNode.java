/*
 * Plain data holder: two sibling links, an index, a fragment, start and end coordinates and a
 * child list.
 */
package unnamed;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

final class FragmentNode {
    FragmentNode left;
    FragmentNode right;
    int index;
    Fragment fragment;
    int startX;
    int startY;
    int endX;
    int endY;
    ArrayList children;
}
