package mm.purchasesdk;

/**
 * The request that asked for a phone authorization. AuthDialog hands it back, unchanged, to the
 * caller's handler when the authorization succeeds.
 */
public class AuthRequest {
}
