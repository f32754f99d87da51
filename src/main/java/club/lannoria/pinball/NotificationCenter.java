/*
 * Passes in-process notifications keyed by an int id through one shared instance: observers
 * register for an id, and a post calls each observer of that id in the order it was added, on the
 * posting thread. Adding and removing lock the instance. A post holds that lock only while it
 * copies the observer list, so delegates run unlocked and may change registrations while they are
 * being called.
 */
package club.lannoria.pinball;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process notifications by numeric id; TPAdsManager posts the splash steps (1 loaded, 2 shown,
 * 3 clicked, 4 finished) and MainActivity observes them.
 */
public class NotificationCenter {

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * Created eagerly when the class loads, so every getInstance caller, from any thread, gets the
     * same registry.
     */
    private static final NotificationCenter instance = new NotificationCenter();
    /**
     * A list is created for an id on its first add and stays in the map after its last observer is
     * removed; an empty list makes a post do nothing.
     */
    private final Map<Integer, List<NotificationCenterDelegate>> observers = new HashMap<>();

    public static NotificationCenter getInstance() {
        return instance;
    }

    public synchronized void addObserver(NotificationCenterDelegate delegate, int id) {
        List<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // Duplicates are checked with equals, so a delegate added twice for one id is kept once
        // and hears each post once.
        if (!list.contains(delegate)) {
            list.add(delegate);
        }
    }

    public synchronized void removeObserver(NotificationCenterDelegate delegate, int id) {
        List<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(delegate);
        }
    }

    /**
     * The args array is handed unchanged to every observer of the id; an id nobody registered for
     * produces no calls.
     */
    public void postNotificationName(int id, Object... args) {
        List<NotificationCenterDelegate> targets;
        // A copy, so an observer may add or remove observers while it is being told.
        synchronized (this) {
            List<NotificationCenterDelegate> list = observers.get(id);
            targets = list == null ? new ArrayList<NotificationCenterDelegate>() : new ArrayList<>(list);
        }
        // Because the copy was taken first, an observer removed by an earlier observer during this
        // loop is still called for this post, and one added during it is not.
        for (NotificationCenterDelegate delegate : targets) {
            delegate.didReceivedNotification(id, args);
        }
    }
}
