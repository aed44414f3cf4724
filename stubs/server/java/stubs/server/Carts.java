// Stand-in for the app's backend: restaurant details, menus and the per-user carts (J22-J28).
package stubs.server;

/** Registers its endpoints on the {@link Backend} that makes it. */
final class Carts {
    private final Backend backend;

    Carts(Backend backend) {
        this.backend = backend;
    }
}
