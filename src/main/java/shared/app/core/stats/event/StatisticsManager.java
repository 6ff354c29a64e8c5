package shared.app.core.stats.event;

import android.util.Log;

// Stand-in for the analytics service, which is not rebuilt: each event is logged.
public class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        Log.i("StatisticsManager", eventId);
    }

    public void onEventWithLabel(String eventId, String label) {
        Log.i("StatisticsManager", eventId + " " + label);
    }
}
