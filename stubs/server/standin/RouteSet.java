/*
 * Test stand-in for the app's servers (not app code): a group of endpoints one app area adds.
 * Any class in package standin whose simple name ends in "Routes" and that implements this
 * interface (public, no-arg constructor) is found and registered by StandInServer.startDefault().
 */
package standin;

public interface RouteSet {
    void register(Routes routes);
}
