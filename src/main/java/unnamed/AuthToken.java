package unnamed;

import java.io.Serializable;

public class AuthToken implements Serializable {

    public String token;

    public String tokenType;

    public String scope;

    public ElementInfo account;

    /**
     * Instantiate auth token object.
     */
    public AuthToken() {

    }

    /**
     * Instantiate auth token object using token.
     *
     * @param token token
     */
    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


    public ElementInfo getAccount() {
        return account;
    }

    /**
     * True for any non-null, non-empty token, so a token made only of whitespace still counts.
     */
    public boolean hasToken() {
        return this.token != null && !this.token.isEmpty();
    }

}
