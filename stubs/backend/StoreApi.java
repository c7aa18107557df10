// Stands in for the backend's store, gold, profile, task and history endpoints.
package backend;

public class StoreApi {
    public static void register(Backend b) {
    }
}
