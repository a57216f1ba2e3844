package unnamed;

/**
 * Holder of the page callback interfaces that the pages implement.
 */
public class ActivityBase {

    /** The new-user guide that NoticeManager hands to a page (ActionBarPage has the default). */
    public interface GuideListener {
        void handleGuideResult(int guideType, boolean show);

        void showGuideByType(int guideType);
    }
}
