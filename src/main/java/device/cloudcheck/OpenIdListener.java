package device.cloudcheck;

/**
 * OpenID监听
 */
public interface OpenIdListener {
}
