// Stands in for the backend's private message, like and match endpoints and their socket.io events.
package backend;

public class MessageApi {
    public static void register(Backend b) {
    }
}
