/*
 * A SectionView built on the given ActionBarPage that also holds a reference to its
 * GiftListAdapter.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.ActionBarPage;

final class SectionHolder extends SectionView
{
  final GiftListAdapter adapter;

  public SectionHolder(GiftListAdapter paramGiftListAdapter, ActionBarPage paramActionBarPage)
  {
    super(paramActionBarPage);
    this.adapter = paramGiftListAdapter;
  }
}
