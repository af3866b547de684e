/*
 * Carries the name, email and phone of a sign-up as plain strings; it has only setters, so it is
 * filled field by field and then passed on whole.
 */
package org.brirelia.presentation.ui.transport.api;

/**
 * Body of POST train/order/user/signup/.
 */
public class RegisterUserRequest {

    private String name;
    private String email;
    private String phone;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
