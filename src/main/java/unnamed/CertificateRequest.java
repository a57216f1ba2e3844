/*
 * Write-only holder for an account, a password and a token; it has setters but no getters or other
 * methods.
 */
package unnamed;

public class CertificateRequest {
    private String account;
    private String password;
    private String token;

    public CertificateRequest(){
        super();
    }


    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
