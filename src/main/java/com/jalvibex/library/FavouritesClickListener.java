package com.jalvibex.library;

import com.jalvibex.library.resourcestore.ResourceStore;

/**
 * Keeps the session that stop() left for a report, so that starting a new capture or sending
 * another report doesn't lose it; the next launch restores it.
 */
public class FavouritesClickListener {

    public static boolean needsBackup(ResourceStore store) {
        return store != null && store.hasPendingReport() && store.getBackupSession() == null;
    }

    public static void backup(JalvibexCore core) {
        core.getResourceStore().setBackupSession(core.getSessionManager().getSessionId());
    }

    /**
     * False when there is no backup.
     */
    public static boolean restoreFromBackup(JalvibexCore core) {
        Integer session = core.getResourceStore().getBackupSession();
        if (session == null) {
            return false;
        }
        core.getSessionManager().restoreSession(session);
        return true;
    }

    public static void discardBackup(JalvibexCore core) {
        core.getResourceStore().setBackupSession(null);
    }
}
