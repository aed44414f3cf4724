// Stand-in for the app's backend: order history, details, cancelling, tips, reorder and ratings (J33-J38, J41).
package stubs.server;

/** Registers its endpoints on the {@link Backend} that makes it. */
final class Orders {
    private final Backend backend;

    Orders(Backend backend) {
        this.backend = backend;
    }
}
