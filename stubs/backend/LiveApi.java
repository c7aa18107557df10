// Stands in for the backend's socket.io events of live rooms.
package backend;

public class LiveApi {
    public static void register(Backend b) {
    }
}
