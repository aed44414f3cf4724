// Stand-in for the app's backend: sign-up, password reset, profile, password change and saved addresses (J7-J15).
package stubs.server;

/** Registers its endpoints on the {@link Backend} that makes it. */
final class Accounts {
    private final Backend backend;

    Accounts(Backend backend) {
        this.backend = backend;
    }
}
