/*
 * Stand-in for the voice chat service behind GmeChatService, written from the module's calls:
 * the rooms and their members, kept in memory. No audio travels through it.
 */
package voice;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class VoiceRooms {
    private static final Map<String, Set<String>> ROOMS = new HashMap<>();

    private VoiceRooms() {}

    /** Adds the member to the room; false for an empty room id or member. */
    public static synchronized boolean join(String roomId, String member) {
        if (roomId == null || roomId.isEmpty() || member == null || member.isEmpty()) {
            return false;
        }
        Set<String> members = ROOMS.get(roomId);
        if (members == null) {
            members = new LinkedHashSet<>();
            ROOMS.put(roomId, members);
        }
        members.add(member);
        return true;
    }

    /** Removes the member; false when it was not in the room. */
    public static synchronized boolean leave(String roomId, String member) {
        Set<String> members = ROOMS.get(roomId);
        return members != null && members.remove(member);
    }

    public static synchronized Set<String> members(String roomId) {
        Set<String> members = ROOMS.get(roomId);
        return members == null ? Collections.<String>emptySet() : new LinkedHashSet<>(members);
    }
}
