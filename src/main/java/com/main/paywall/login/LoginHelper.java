/*
 * Carries a sign-in or registration request: the provider, plus the e-mail fields when the user
 * signs in or registers by e-mail. The constructors chain, so each e-mail form sets the provider
 * to EMAIL.
 */
package com.main.paywall.login;

/**
 * What a sign-in or registration form hands on: the provider and, for e-mail, the fields.
 */
public class LoginHelper {

    public enum Provider {
        EMAIL, FB, TWITTER, GOOGLE
    }

    public Provider provider;
    public String emailId;
    public String password;
    public String firstName;
    public String lastName;
    public String zipCode;

    public LoginHelper(Provider provider) {
        this.provider = provider;
    }

    public LoginHelper(String emailId, String password) {
        this(Provider.EMAIL);
        this.emailId = emailId;
        this.password = password;
    }

    /**
     * Goes through the two-argument constructor, so a registration is also an EMAIL request with
     * the e-mail and password set.
     */
    public LoginHelper(String firstName, String lastName, String emailId, String password, String zipCode) {
        this(emailId, password);
        this.firstName = firstName;
        this.lastName = lastName;
        this.zipCode = zipCode;
    }
}
