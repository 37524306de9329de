// Stand-in for the account library com.greengrowapps.jhiusers (not served by any registry).
package com.greengrowapps.jhiusers.dto;

/** The account as the server's /api/account gives and takes it. */
public class User {
    private String login;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
