// Stands in for the backend's room list, room creation and room search endpoints.
package backend;

public class RoomApi {
    public static void register(Backend b) {
    }
}
