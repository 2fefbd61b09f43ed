/*
 * Tests JWTUtils with one RSA key pair shared by all tests. Signing then parsing gives back the
 * claims, with or without a "Bearer " prefix, and fills in an id and a ten-day lifetime when none
 * is set. A caller's own id and expiry are kept, tokens from another key or already expired are
 * rejected, and a line-broken PEM public key is read.
 */
package org.alfresco.deployment.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;

public class JWTUtilsTest {

    /**
     * Created once when the class loads, so a key generation failure stops every test in the
     * class.
     */
    private static final KeyPair KEYS = newKeyPair();

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            // Wraps the checked exceptions so the method can be called from a static field
            // initializer.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void roundTripGivesBackClaimsAndFillsIdAndDates() throws Exception {
        DBPClaims claims = new DBPClaims().setClientId("app").setUsername("jdoe")
                .setEmail("jdoe@example.com").setName("John").setLastname("Doe");
        String token = JWTUtils.buildJwt(claims, KEYS.getPrivate());

        // Parses with the jjwt API directly rather than parseJwt, to read the header and confirm
        // RS256 signing.
        assertEquals("RS256", Jwts.parser().setSigningKey(KEYS.getPublic())
                .parseClaimsJws(token).getHeader().getAlgorithm());
        DBPClaims read = JWTUtils.parseJwt("Bearer " + token, KEYS.getPublic());
        assertEquals("app", read.getClientId());
        assertEquals("jdoe", read.getUsername());
        assertEquals("jdoe@example.com", read.getEmail());
        assertEquals("John", read.getName());
        assertEquals("Doe", read.getLastname());
        assertFalse(read.getId().isEmpty());
        long seconds = (read.getExpiration().getTime() - read.getIssuedAt().getTime()) / 1000;
        // Ten days is 864000 seconds, and the delta allows one second of slack.
        assertEquals(10 * 24 * 60 * 60, seconds, 1);
    }

    @Test
    public void buildKeepsIdAndExpirySetByCaller() throws Exception {
        // Rounded down to whole seconds and set one minute ahead, because token dates hold seconds
        // only and leftover milliseconds would break equality with the parsed date.
        Date expiry = new Date((System.currentTimeMillis() / 1000 + 60) * 1000);
        DBPClaims claims = new DBPClaims();
        claims.setId("token-1").setExpiration(expiry);

        DBPClaims read = JWTUtils.parseJwt(JWTUtils.buildJwt(claims, KEYS.getPrivate()), KEYS.getPublic());
        assertEquals("token-1", read.getId());
        assertEquals(expiry, read.getExpiration());
    }

    @Test
    public void parseRefusesOtherKeyAndExpiredToken() {
        // Signed with a fresh, unrelated key pair, so verification against the shared public key
        // must fail.
        String foreign = JWTUtils.buildJwt(new DBPClaims(), newKeyPair().getPrivate());
        assertThrows(SignatureException.class, () -> JWTUtils.parseJwt(foreign, KEYS.getPublic()));

        DBPClaims claims = new DBPClaims();
        claims.setExpiration(new Date(System.currentTimeMillis() - 60000));
        // buildJwt accepts an expiry a minute in the past, and only parsing rejects it.
        String expired = JWTUtils.buildJwt(claims, KEYS.getPrivate());
        assertThrows(ExpiredJwtException.class, () -> JWTUtils.parseJwt(expired, KEYS.getPublic()));
    }

    @Test
    public void generatePublicKeyReadsPemWithLineBreaks() throws Exception {
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(KEYS.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        assertEquals(KEYS.getPublic(), JWTUtils.generatePublicKey(pem));
    }
}
