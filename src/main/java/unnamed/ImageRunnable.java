/*
 * Applies an icon handed to GiftItemHolder.onImageDisplayed once it is posted: sizes the drawable
 * to a 48 dp square and sets it as the row's icon background, skipping a null drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class ImageRunnable
  implements Runnable
{
  private final Drawable drawable;
  final GiftItemHolder holder;

  ImageRunnable(GiftItemHolder paramGiftItemHolder, Drawable paramDrawable)
  {
    this.holder = paramGiftItemHolder;
    this.drawable = paramDrawable;
  }

  @Override
  public final void run()
  {
    if (this.drawable != null)
    {
      this.drawable.setBounds(0, 0, SystemInfo.dipToPx(this.holder.adapter.proxy.getApplicationContext(), 48.0F), 
        SystemInfo.dipToPx(this.holder.adapter.proxy.getApplicationContext(), 48.0F));
      this.holder.iconView.setBackgroundDrawable(this.drawable);
    }
  }
}
