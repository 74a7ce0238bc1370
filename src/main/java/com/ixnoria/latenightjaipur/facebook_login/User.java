/*
 * Plain public-field holder for a user's Facebook ID, email, gender and name.
 */
package com.ixnoria.latenightjaipur.facebook_login;

public class User
{
    public String facebookID;
    public String email;
    public String gender;
    public String name;
}
