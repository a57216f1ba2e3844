/*
 * A Runnable whose run only writes one fixed info message through Logger.
 */
package unnamed;

final class ClearFakePasswordTask
  implements Runnable
{
  final ChangePasswordRequest request;

  ClearFakePasswordTask(ChangePasswordRequest request)
  {
    this.request = request;
  }

  @Override
  public final void run()
  {
    Logger.info("清空用户伪密码");
  }
}
