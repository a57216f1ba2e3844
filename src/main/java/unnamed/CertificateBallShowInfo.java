/*
 * Value object that pairs a message id and a p id with a show-off flag; it can be built empty and
 * filled through setters, or built in one step by the three-argument constructor.
 */
package unnamed;

public class CertificateBallShowInfo {
    private String messageId;
    private boolean isShowOff;
    private String pId;

    public CertificateBallShowInfo() {

    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public boolean isShowOff() {
        return isShowOff;
    }

    public void setShowOff(boolean showOff) {
        isShowOff = showOff;
    }

    /**
     * Prints all three fields, and a null string appears as the text null.
     */
    @Override
    public String toString() {
        return "CertificateBallShowInfo{" +
                "messageID='" + messageId + '\'' +
                ", pID='" + pId + '\'' +
                ", isShowOff=" + isShowOff +
                '}';
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    /**
     * Arguments go in the order message id, p id, flag.
     */
    public CertificateBallShowInfo(String messageID, String pID, boolean isShowOff) {
        this.messageId = messageID;
        this.pId = pID;
        this.isShowOff = isShowOff;
    }
}
