// Stand-in for the gift-wall library's callback (loader.AppWallCallback); no offers are served.
package loader;

/**
 * Told by the gift data source when the offers changed and when an update starts and ends.
 */
public interface AppWallCallback {

    void notifyDataChanged();

    void notifyUpdateStart();

    void notifyUpdateEnd();
}
