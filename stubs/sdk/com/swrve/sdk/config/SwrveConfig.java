// Stand-in for the Swrve SDK, which is not served here: keeps and logs what the app gives it.
package com.swrve.sdk.config;

import com.swrve.sdk.SwrveNotificationConfig;

public class SwrveConfig {
    private SwrveStack selectedStack;
    private SwrveNotificationConfig notificationConfig;

    public void setSelectedStack(SwrveStack selectedStack) {
        this.selectedStack = selectedStack;
    }

    public void setNotificationConfig(SwrveNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    @Override
    public String toString() {
        return "stack " + selectedStack + ", " + notificationConfig;
    }
}
