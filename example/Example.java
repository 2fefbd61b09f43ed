/*
 * Creates a fresh 2048-bit RSA key pair on each run, signs a token carrying five command-line
 * values with its private key, and verifies it with the public key read back from PEM text.
 */
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.alfresco.deployment.auth.DBPClaims;
import org.alfresco.deployment.auth.JWTUtils;

// Issues a token for the user named on the command line, then verifies and reads it back.
public class Example {

    public static void main(String[] args) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // Wraps the X.509-encoded public key as base64 in 64-character lines between PEM markers,
        // which is the text form generatePublicKey is given below.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";

        // Needs at least five arguments in this order, or indexing args throws.
        DBPClaims claims = new DBPClaims().setClientId(args[0]).setUsername(args[1])
                .setEmail(args[2]).setName(args[3]).setLastname(args[4]);
        String token = JWTUtils.buildJwt(claims, keys.getPrivate());

        // The "Bearer " prefix mimics an Authorization header value.
        DBPClaims read = JWTUtils.parseJwt("Bearer " + token, JWTUtils.generatePublicKey(pem));
        System.out.println("client_id: " + read.getClientId());
        System.out.println("username:  " + read.getUsername());
        System.out.println("email:     " + read.getEmail());
        System.out.println("name:      " + read.getName());
        System.out.println("lastname:  " + read.getLastname());
        System.out.println("id:        " + read.getId());
        System.out.println("expires:   " + read.getExpiration());
    }
}
