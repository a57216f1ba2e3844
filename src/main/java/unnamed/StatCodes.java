/*
 * Holds the event codes for business logging and sends log events off the calling thread. Each
 * code is a two-element int array passed to a BizLogRequest together with the activity and
 * optional numeric or text data. Every report method builds the request on the caller's thread and
 * runs its execute on TaskRunner, so callers do not wait for it and cannot see whether it
 * succeeded.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

/**
 * 日志统计码列表
 */
public class StatCodes
{
    /**
     * Each field holds the two numbers in its name in the same order, for example eventCode105_103
     * holds {105, 103}.
     */
    public static int[] eventCode100_100 = { 100, 100 };
    public static int[] eventCode100_101 = { 100, 101 };
    public static int[] eventCode101_100 = { 101, 100 };
    public static int[] eventCode101_101 = { 101, 101 };
    public static int[] eventCode102_100 = { 102, 100 };
    public static int[] eventCode103_100 = { 103, 100 };
    public static int[] eventCode103_101 = { 103, 101 };
    public static int[] eventCode104_100 = { 104, 100 };
    public static int[] eventCode104_101 = { 104, 101 };
    public static int[] eventCode105_100 = { 105, 100 };
    public static int[] eventCode105_101 = { 105, 101 };
    public static int[] eventCode105_102 = { 105, 102 };
    public static int[] eventCode105_103 = { 105, 103 };
    public static int[] eventCode105_104 = { 105, 104 };
    public static int[] eventCode105_105 = { 105, 105 };
    public static int[] eventCode105_106 = { 105, 106 };
    public static int[] eventCode105_107 = { 105, 107 };
    public static int[] eventCode105_108 = { 105, 108 };
    public static int[] eventCode105_109 = { 105, 109 };
    public static int[] eventCode105_110 = { 105, 110 };
    public static int[] eventCode105_111 = { 105, 111 };
    public static int[] eventCode105_112 = { 105, 112 };
    public static int[] eventCode106_101 = { 106, 101 };
    public static int[] eventCode106_102 = { 106, 102 };
    public static int[] eventCode106_103 = { 106, 103 };
    public static int[] eventCode106_104 = { 106, 104 };
    public static int[] eventCode107_101 = { 107, 101 };
    public static int[] eventCode107_102 = { 107, 102 };
    public static int[] eventCode108_101 = { 108, 101 };
    public static int[] eventCode108_102 = { 108, 102 };
    public static int[] eventCode108_103 = { 108, 103 };
    public static int[] eventCode108_104 = { 108, 104 };
    public static int[] eventCode108_105 = { 108, 105 };
    public static int[] eventCode108_108 = { 108, 108 };
    public static int[] eventCode110_100 = { 110, 100 };
    public static int[] eventCode110_101 = { 110, 101 };
    public static int[] eventCode110_102 = { 110, 102 };
    public static int[] eventCode110_103 = { 110, 103 };
    public static int[] eventCode118_100 = { 118, 100 };
    public static int[] eventCode119_100 = { 119, 100 };
    public static int[] eventCode108_109 = { 108, 109 };
    public static int[] eventCode108_110 = { 108, 110 };
    public static int[] eventCode120_100 = { 120, 100 };
    public static int[] eventCode121_100 = { 121, 100 };
    public static int[] eventCode121_101 = { 121, 101 };
    public static int[] eventCode121_102 = { 121, 102 };
    public static int[] eventCode121_103 = { 121, 103 };
    public static int[] eventCode121_104 = { 121, 104 };
    public static int[] eventCode122_100 = { 122, 100 };
    public static int[] eventCode122_101 = { 122, 101 };
    public static int[] eventCode123_100 = { 123, 100 };
    public static int[] eventCode124_100 = { 124, 100 };
    public static int[] eventCode116_100 = { 116, 100 };
    public static int[] eventCode116_101 = { 116, 101 };
    public static int[] eventCode116_102 = { 116, 102 };
    public static int[] eventCode116_103 = { 116, 103 };
    public static int[] eventCode116_104 = { 116, 104 };
    public static int[] eventCode115_100 = { 115, 100 };
    public static int[] eventCode115_101 = { 115, 101 };
    public static int[] eventCode115_102 = { 115, 102 };
    public static int[] eventCode125_100 = { 125, 100 };
    public static int[] eventCode126_100 = { 126, 100 };
    public static int[] eventCode127_100 = { 127, 100 };
    public static int[] eventCode127_101 = { 127, 101 };
    public static int[] eventCode128_100 = { 128, 100 };
    public static int[] eventCode128_101 = { 128, 101 };
    public static int[] eventCode129_100 = { 129, 100 };
    public static int[] eventCode129_101 = { 129, 101 };
    public static int[] eventCode130_100 = { 130, 100 };
    public static int[] eventCode130_101 = { 130, 101 };
    public static int[] eventCode130_102 = { 130, 102 };
    public static int[] eventCode130_103 = { 130, 103 };
    public static int[] eventCode130_104 = { 130, 104 };
    public static int[] eventCode131_100 = { 131, 100 };
    public static int[] eventCode131_101 = { 131, 101 };
    public static int[] eventCode132_100 = { 132, 100 };
    public static int[] eventCode400_100 = { 400, 100 };
    public static int[] eventCode430_101 = { 430, 101 };
    public static int[] eventCode430_102 = { 430, 102 };
    public static int[] eventCode150_100 = { 150, 100 };
    public static int[] eventCode150_101 = { 150, 101 };
    public static int[] eventCode150_102 = { 150, 102 };
    public static int[] eventCode150_103 = { 150, 103 };
    public static int[] eventCode150_104 = { 150, 104 };
    public static int[] eventCode150_105 = { 150, 105 };
    public static int[] eventCode151_100 = { 151, 100 };
    public static int[] eventCode151_101 = { 151, 101 };
    public static int[] eventCode152_101 = { 152, 101 };
    public static int[] eventCode152_102 = { 152, 102 };

    /**
     * 报告事件
     * 
     * @param activity
     * @param eventCode
     */
    public static void reportEvent(MainActivityProxy activity, int[] eventCode)
    {
        // The request is built here on the caller's thread, so the activity and code are read now;
        // only execute runs in the background.
        final BizLogRequest logReq = new BizLogRequest(activity, eventCode);
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Any result or error from execute is not seen by the caller of reportEvent.
                logReq.execute();
            }
        });
    }

    /**
     * 报告事件，包含数值
     * 
     * @param activity
     * @param eventCode
     * @param eventValue
     */
    public static void reportEventWithValue(MainActivityProxy activity, final int[] eventCode, final long eventValue)
    {
        // eventValue is declared long, so even an int argument passed here selects the long-valued
        // BizLogRequest constructor, unlike reportEventWithCode.
        final BizLogRequest logReq = new BizLogRequest(activity, eventCode, eventValue);
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                logReq.execute();
            }
        });
    }

    /**
     * 报告事件，有数值和扩展数据
     * 
     * @param activity
     * @param eventCode
     * @param eventValue
     * @param eventText
     */
    public static void reportEventWithValueText(MainActivityProxy activity, final int[] eventCode, final long eventValue, final String eventText)
    {
        // Combines the long value with one text field in a single request.
        final BizLogRequest logReq = new BizLogRequest(activity, eventCode, eventValue, eventText);
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                logReq.execute();
            }
        });
    }

    /**
     * 报告事件，附带一个整数值
     * 
     * @param activity
     * @param eventCode
     * @param td
     */
    public static void reportEventWithCode(MainActivityProxy activity, final int[] eventCode, final int td)
    {
        // td is an int, so this selects the int-valued BizLogRequest constructor; the same number
        // passed to reportEventWithValue would be widened to long and take the other constructor.
        final BizLogRequest logReq = new BizLogRequest(activity, eventCode, td);
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                logReq.execute();
            }
        });
    }

    /**
     * 报告事件，附带一个整数值和扩展段
     * 
     * @param activity
     * @param eventCode
     * @param td
     * @param eventText
     */
    public static void reportEventWithCodeText(MainActivityProxy activity, final int[] eventCode, final int td, final String eventText)
    {
        // Int value and text together, built before the task is queued like the other report
        // methods.
        final BizLogRequest logReq = new BizLogRequest(activity, eventCode, td, eventText);
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                logReq.execute();
            }
        });
    }

    /**
     * 报告事件，整数值默认为0，附带扩展段
     * 
     * @param activity
     * @param eventCode
     * @param eventText
     */
    public static void reportEventWithText(MainActivityProxy activity, final int[] eventCode, final String eventText)
    {
        // Delegates with td 0, so a text-only event is sent as an int-valued event with value 0.
        reportEventWithCodeText(activity, eventCode, 0, eventText);
    }

    /**
     * 报告事件，附带四个扩展段
     * 
     * @param activity
     * @param eventCode
     * @param eventTextA
     * @param eventTextB
     * @param eventTextC
     * @param eventTextD
     */
    public static void reportEventWithFields(MainActivityProxy activity, final int[] eventCode, final String eventTextA, final String eventTextB, final String eventTextC,
            final String eventTextD)
    {
        // The four texts are passed positionally, so argument order decides which field each text
        // fills.
        final BizLogRequest logReq = new BizLogRequest(activity, eventCode, eventTextA, eventTextB, eventTextC, eventTextD);
        TaskRunner.execute(new Runnable()
        {
            @Override
            public void run()
            {
                logReq.execute();
            }
        });
    }
}
