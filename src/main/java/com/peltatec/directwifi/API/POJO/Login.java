package com.peltatec.directwifi.API.POJO;

/**
 * Request body of the password calls: {"login": {...}}.
 */
public class Login {
    private LoginDetails login;

    public Login(LoginDetails login) {
        this.login = login;
    }
}
