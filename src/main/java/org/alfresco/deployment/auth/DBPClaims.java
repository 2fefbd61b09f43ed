/*
 * Holds JWT claims as typed accessors over the claim map, adding client_id, username, email, name
 * and lastname to the standard claims; every setter returns the same object, so calls can be
 * chained.
 */
package org.alfresco.deployment.auth;

import io.jsonwebtoken.impl.DefaultClaims;

public class DBPClaims extends DefaultClaims {

    public String getClientId() {
        return getString("client_id");
    }

    /**
     * Each getter reads back the key its setter writes; these claim names must match those on any
     * token passed through parseJwt.
     */
    public DBPClaims setClientId(String clientId) {
        setValue("client_id", clientId);
        return this;
    }

    public String getUsername() {
        return getString("username");
    }

    public DBPClaims setUsername(String username) {
        setValue("username", username);
        return this;
    }

    public String getEmail() {
        return getString("email");
    }

    public DBPClaims setEmail(String email) {
        setValue("email", email);
        return this;
    }

    public String getName() {
        return getString("name");
    }

    public DBPClaims setName(String name) {
        setValue("name", name);
        return this;
    }

    public String getLastname() {
        return getString("lastname");
    }

    public DBPClaims setLastname(String lastname) {
        setValue("lastname", lastname);
        return this;
    }
}
