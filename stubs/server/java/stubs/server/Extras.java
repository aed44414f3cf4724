// Stand-in for the app's backend: the More tab's pages, app feedback, AR coupons, shake to win and live streams (J42-J46).
package stubs.server;

/** Registers its endpoints on the {@link Backend} that makes it. */
final class Extras {
    private final Backend backend;

    Extras(Backend backend) {
        this.backend = backend;
    }
}
