// Stand-in for the app's backend: checkout config, validation, placing orders and payments (J29-J32, J39).
package stubs.server;

/** Registers its endpoints on the {@link Backend} that makes it. */
final class Checkout {
    private final Backend backend;

    Checkout(Backend backend) {
        this.backend = backend;
    }
}
