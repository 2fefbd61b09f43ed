/*
 * Issues and reads RS256-signed JWTs carrying DBPClaims. buildJwt fills in an id, issue time and
 * expiry only where the caller left them unset, then signs; parseJwt verifies a token with the
 * matching public key and copies its claims into a fresh DBPClaims. generatePublicKey builds that
 * verifying key from PEM-style text.
 */
package org.alfresco.deployment.auth;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.DefaultClaims;
import io.jsonwebtoken.impl.DefaultJwsHeader;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class JWTUtils {

    public static String buildJwt(DBPClaims dbpClaims, Key signingKey) {
        // These defaults are written into the caller's object, which therefore keeps the generated
        // values.
        if (StringUtils.isEmpty(dbpClaims.getId())) {
            dbpClaims.setId(UUID.randomUUID().toString());
        }

        if (dbpClaims.getIssuedAt() == null) {
            dbpClaims.setIssuedAt(new Date());
        }

        if (dbpClaims.getExpiration() == null) {
            // 1000 * 60 * 60 * 24 * 10 = 864,000,000 ms, ten days; this fits in an int, so the
            // product does not overflow.
            dbpClaims.setExpiration(new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 10)));
        }

        return Jwts.builder()
                .setClaims(dbpClaims)
                .setHeaderParam("typ", "JWT")
                .signWith(SignatureAlgorithm.RS256, signingKey)
                .compact();
    }

    public static DBPClaims parseJwt(String token, PublicKey signingKey) throws Exception {
        // Parsing throws if the signature check fails or the token is expired.
        Jws<Claims> parsedJwt = Jwts.parser().setSigningKey(signingKey)
                .parseClaimsJws(token.replace("Bearer ", ""));

        DBPClaims claims = new DBPClaims();
        claims.putAll(setToMap(parsedJwt.getBody().entrySet()));
        return claims;
    }

    private static Map<String, Object> setToMap(Set<Map.Entry<String, Object>> entryset) {
        Map<String, Object> mapFromSet = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : entryset) {
            mapFromSet.put(entry.getKey(), entry.getValue());
        }
        return mapFromSet;
    }

    public static PublicKey generatePublicKey(String publicKeyString) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // With the markers removed, Commons Codec's decoder skips any leftover line breaks while
        // decoding the Base64 body.
        publicKeyString = publicKeyString
                .replaceAll("-----BEGIN PUBLIC KEY-----", "")
                .replaceAll("-----END PUBLIC KEY-----", "");

        byte[] publicKeyBytes = Base64.decodeBase64(publicKeyString);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }
}
