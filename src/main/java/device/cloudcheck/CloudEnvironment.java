/*
 * Fixed environment switch whose isTest always answers false.
 */
package device.cloudcheck;

/**
 * 云控环境: the production config server is used.
 */
final class CloudEnvironment {
    private CloudEnvironment() {
    }

    static boolean isTest() {
        return false;
    }
}
