// Stand-in for the app's backend: category lists, search, favourites and the inbox (J17-J21).
package stubs.server;

/** Registers its endpoints on the {@link Backend} that makes it. */
final class Discovery {
    private final Backend backend;

    Discovery(Backend backend) {
        this.backend = backend;
    }
}
