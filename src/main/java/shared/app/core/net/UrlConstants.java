/*
 * BASE_URL is mutable and read at each request, but both page URLs are fixed from its value when
 * the class loads.
 */
package shared.app.core.net;

public class UrlConstants {

    public static String BASE_URL = "http://localhost:8080/";

    public static final String USER_AGREEMENT_URL = BASE_URL + "h5/user_agreement.html";

    public static final String PRIVACY_POLICY_URL = BASE_URL + "h5/privacy_policy.html";

    public static final String OTHER_LOGIN = "user/otherLogin";
}
