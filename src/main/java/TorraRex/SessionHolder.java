/*
 * Keeps sessions in one static list shared across the class.
 */
package TorraRex;

import java.util.ArrayList;

class SessionHolder {
    private static ArrayList<Session> sessions = new ArrayList<Session>();

    public static void add(Session session) {
        sessions.add(session);
    }

    /**
     * Returns the earliest added session, or null when none has been added.
     */
    public static Session first() throws Exception {
        if (sessions.size() > 0) {
            return sessions.get(0);
        }

        return null;
    }
}
