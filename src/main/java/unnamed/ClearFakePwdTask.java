/*
 * Runnable queued after a successful password change; running it writes one info log line.
 */
package unnamed;

final class ClearFakePwdTask
    implements Runnable
{

    ClearFakePwdTask(AlterPwdRequest alterpwdrequest)
    {
        owner = alterpwdrequest;
    }

    public final void run()
    {
        Logger.logInfo("清空用户伪密码");
    }

    final AlterPwdRequest owner;
}
