/*
 * Header holder for gift list sections, built on SectionView and keeping a link to its adapter.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.ActionBarPage;

final class GiftSectionHolder extends SectionView {
    final GiftListAdapter3 owner;

    public GiftSectionHolder(final GiftListAdapter3 owner, final ActionBarPage page) {
        super(page);
        this.owner = owner;
    }
}
