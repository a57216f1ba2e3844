/*
 * Response holder carrying a result code, a list of certificates and a message.
 */
package unnamed;

import java.util.List;

public class CertificateListResult {
    private int  resultCode;
    private List<Certificate> certificates;
    private String message;


    public CertificateListResult(){

    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<Certificate> getCertificates() {
        return certificates;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getCertificates; before any call, the getter returns null.
     */
    public void setCertificates(List<Certificate> data) {
        this.certificates = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
