/*
 * Shows the adapter's footer view when the last server result held exactly 20 messages, and hides
 * it otherwise.
 */
package unnamed;

final class EmptyViewUpdater
  implements Runnable
{
  final MessageListAdapter adapter;

  EmptyViewUpdater(MessageListAdapter paramMessageListAdapter)
  {
    this.adapter = paramMessageListAdapter;
  }

  @Override
  public final void run()
  {
    this.adapter.footerView.setVisibility(this.adapter.latestMessages.size() == 20 ? 0 : 8);
  }
}
